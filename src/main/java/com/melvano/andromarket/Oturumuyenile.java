/*
 * Renews the user's session with the server and lets the user retry or move on. onCreate shows a
 * progress dialog and, if a network is up, starts Giriskontrol, which posts the stored nickname,
 * password and member type to oturumuyenile.asp off the main thread. On a reply with logincnt 2,
 * the new session value and member type are saved to the "gabileapk" preferences and the button
 * offers to continue. Any other reply, a failed request or a missing network leaves the button
 * offering a retry.
 */
package com.melvano.andromarket;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Oturumuyenile extends Activity implements
		DialogInterface.OnClickListener {
	final Context context = this;
	Activity activity = this;
	Button button;
	Button girisbutton;
	Button buttonx;
	TextView textView1;
	String mysecure = "";
	SharedPreferences prefSettings;
	String mysifre, myrumuz, myuyetipi, bilgi;
	ProgressDialog pDialog;
	JSONArray jArray;
	/**
	 * Default server address, replaced in onCreate by the stored "pageurl".
	 */
	String pageurl = "https://www.marketplace.example";

	// use http connection for push/pull all messages
	final DefaultHttpClient httpclient = new DefaultHttpClient(
			new BasicHttpParams());

	/**
	 * Required by the DialogInterface.OnClickListener interface; does nothing.
	 */
	public void onClick(DialogInterface dialogInterface, int i) {
	}

	public boolean internetErisimi() {
		ConnectivityManager connectivity = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity.getActiveNetworkInfo() != null
				&& connectivity.getActiveNetworkInfo().isAvailable()
				&& connectivity.getActiveNetworkInfo().isConnected()) {
			return true;
		} else {
			return false;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// A window feature has to be requested before setContentView, while the custom title
		// layout can only be set after the content exists.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.giris);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_menu);

		prefSettings = getSharedPreferences("gabileapk", MODE_PRIVATE);
		pageurl = prefSettings
				.getString("pageurl", "https://www.marketplace.example");
		pDialog = new ProgressDialog(activity);
		pDialog.setMessage(" Üyelik durumunuz güncelleniyor ");
		pDialog.setIndeterminate(true);
		// Cancelable, so the back key can dismiss the dialog while the request is still pending.
		pDialog.setCancelable(true);
		pDialog.show();
		textView1 = (TextView) findViewById(R.id.textViewRum);
		button = (Button) findViewById(R.id.goldbutton);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The button's label selects the action. "Yenile", set after a failure, relaunches
				// this activity and repeats the whole renewal. Any other label, such as "Devam"
				// after success, opens Giris. finish() then removes this screen so back does not
				// return to it.
				if (button.getText().equals("Yenile")) {
					Intent intent = new Intent(activity, Oturumuyenile.class);

					// Send some data to the activity we'll be going to.
					intent.putExtra("veri", "xx");

					activity.startActivity(intent);
					finish();
				} else {
					Intent intent = new Intent(activity, Giris.class);
					intent.putExtra("veri", "xx");
					activity.startActivity(intent);
					finish();
				}
			}
		});
		if (internetErisimi()) {
			// Both arguments are ignored; doInBackground reads its inputs from the preferences.
			new Giriskontrol().execute(new String[] { "", "" });
		} else {
			Toast.makeText(activity, "İnternet problemi var", Toast.LENGTH_SHORT).show();
			
			textView1.setText("\nİnternet bağlantınız yok\nlütfen kontrol ediniz.");
				pDialog.cancel();
				button.setText("Yenile");
				button.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	private class Giriskontrol extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... sifre) {
			// The credentials are read at request time, so the values saved most recently are the
			// ones sent.
			myrumuz = prefSettings.getString("myrumuz", "");
			mysifre = prefSettings.getString("mysifre", "");
			myuyetipi = prefSettings.getString("myuyetipi", "");
			String responseText = "";
			String url = pageurl + "/mobil_app/oturumuyenile.asp?";
			HttpPost httppost = new HttpPost(url);
			try {

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						1);
				nameValuePairs.add(new BasicNameValuePair("rumuz", myrumuz));
				nameValuePairs.add(new BasicNameValuePair("sifre", mysifre));
				nameValuePairs.add(new BasicNameValuePair("myuyetipi",myuyetipi));

				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

				HttpResponse response = httpclient.execute(httppost);

				HttpEntity entity = response.getEntity();
				responseText = EntityUtils.toString(entity);

			} catch (Exception e) {
				// something went wrong. connection with the server error
			}
			// On any exception the reply stays "", which new JSONObject rejects, so onPostExecute
			// takes its JSONException path and offers a retry.
			return responseText;
		}

		// display server response
		@Override
		protected void onPostExecute(String result) {
			try {
				JSONObject json_data = new JSONObject(result);
				// logincnt arrives as a string and is parsed to int; a missing "logincnt" or
				// "bilgi" key also throws JSONException.
				int logincnt = Integer.parseInt(json_data.getString("logincnt"));
				String bilgi = json_data.getString("bilgi");

				switch (logincnt) {
				// Only 2 counts as success: logincnt "2" stores the new values, while "0" or "1",
				// for example, falls to the default branch.
				case 2:
					mysecure = json_data.getString("mysecure");
					String uyetipi = json_data.getString("myuyetipi");
					Editor editor = prefSettings.edit();
					editor.putString("mysecure", mysecure);
					editor.putString("myuyetipi", uyetipi);

					// commit writes synchronously, so the new session value is stored before the
					// button offers to continue.
					editor.commit(); // Bilgileri kaydediyoruz.
					textView1.setText("\n"+ bilgi);
					pDialog.cancel();
					button.setText("Devam");
					button.setVisibility(View.VISIBLE);
					break;
				default:
					Toast.makeText(activity, "bir sorun mevcut",
							Toast.LENGTH_SHORT).show();
					textView1.setText("\n"+ bilgi);
					pDialog.cancel();
					button.setText("Yenile");
					button.setVisibility(View.VISIBLE);
					break;
				}

			} catch (JSONException e) {

				Toast.makeText(activity, "intertle ilgili bir sorun algılandı",
						Toast.LENGTH_SHORT).show();
				pDialog.cancel();
				button.setText("Yenile");
				button.setVisibility(View.VISIBLE);
			}

		}

	}

}
