/*
 * Shows a dialog with a text field and a button that sends the text as a message to another
 * member. The button starts a Mesajgonder task with the receiver's id, name and message, then
 * dismisses the dialog. The task shows a ProgressDialog, reads session values from the "gabileapk"
 * shared preferences and POSTs them with the message to an endpoint under pageurl through
 * JSONParser. It maps the numeric "sonuc" field of the reply to a toast, one of three follow-up
 * alert dialogs or, on success, a start of the SocketConnect service. pDialog is shared between
 * the task and those alert dialogs.
 */
package com.melvano.andromarket;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MesajDialog extends Dialog {

	/**
	 * Created in onPreExecute and cancelled in every branch of onPostExecute; the alert dialogs'
	 * buttons later call dismiss on the same instance.
	 */
	ProgressDialog pDialog;
	JSONParser jsonParser = new JSONParser();
	/**
	 * Overwritten with the device locale's language code inside each request, so this value holds
	 * only until the first request runs.
	 */
	String lang = "tr";
	/**
	 * Replaced in doInBackground by the "pageurl" preference, which falls back to this same
	 * default.
	 */
	String pageurl = "https://www.datingsite.example";
	
	/**
	 * uid and rumuz are captured by the click listener and passed to Mesajgonder, in that order,
	 * as the receiver's id and name.
	 */
	MesajDialog(Context context, final String uid, final String rumuz) {
		super(context);
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.mesajdialog_menu, null);
		setContentView(layout);
		final EditText mesajtext = (EditText) findViewById(R.id.editText2);
		Button goldbutton = (Button) findViewById(R.id.goldbutton);
		goldbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
        		String mesaj = mesajtext.getText().toString();
                // The three values arrive as args[0..2] in doInBackground. This dialog is
                // dismissed right away, so the progress dialog and result dialogs appear over the
                // caller.
                new Mesajgonder().execute(uid,rumuz,mesaj);
				dismiss();
            }
        });
	}

	/**
	 * Lets the hardware menu key close this dialog; any other key gets the default handling.
	 */
	@Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch(keyCode)
        {
        case KeyEvent.KEYCODE_MENU:
                dismiss();
                return true;

        }
        return super.onKeyUp(keyCode, event);
    }
    
	/**
	 * Shown for sonuc 1 with the gunlukmesajlimitidoldu text. The positive button starts Paygold,
	 * and the negative button only closes the alert.
	 */
	private void confirm() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(getContext().getResources().getString(R.string.uyeligiyukselt));
		builder.setIcon(R.drawable.uyeligiyukselt);
		builder.setMessage(getContext().getResources().getString(R.string.gunlukmesajlimitidoldu))
				.setCancelable(false)
				.setPositiveButton(getContext().getResources().getString(R.string.evet),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Intent intent = new Intent(getContext(), Paygold.class);
								intent.putExtra("veri", "xx");
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								getContext().startActivity(intent);
								pDialog.dismiss();
							}
						})
				.setNegativeButton(getContext().getResources().getString(R.string.hayir),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		builder.create().show();
		
	}

	/**
	 * Shown for sonuc 15 with the server's bilgi text; its positive button opens Paygold, just
	 * like confirm.
	 */
	private void aktivasyon(String getmesaj) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(getContext().getResources().getString(R.string.bilgimesaji));
		builder.setIcon(R.drawable.menu_info);
		builder.setMessage(getmesaj).setCancelable(false)
				.setPositiveButton(getContext().getResources().getString(R.string.evet),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Intent intent = new Intent(getContext(), Paygold.class);
								intent.putExtra("veri", "xx");
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								getContext().startActivity(intent);
								pDialog.dismiss();
							}
						})
				.setNegativeButton(getContext().getResources().getString(R.string.hayir),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		builder.create().show();

	}
	

	/**
	 * Shown for sonuc 20 and 100. It is not cancelable, so the only way out is the button, which
	 * starts Giris with login set to true and then ends the process.
	 */
	private void oturumkontrol(String getmesaj) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(getContext().getResources().getString(R.string.bilgimesaji));
		builder.setIcon(R.drawable.menu_info);
		builder.setMessage(getmesaj)
				.setCancelable(false)
				.setPositiveButton(getContext().getResources().getString(R.string.tamam),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								pDialog.dismiss();
				             	Intent intent = new Intent(getContext(), Giris.class);
				             	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.putExtra("login", true);
				             	getContext().startActivity(intent);	
				             	System.exit(0);
							}
						});

		builder.create().show();

	}

	private class Mesajgonder extends AsyncTask<String, Void, JSONObject> {

		
		private String mysecure;
		private String myuyetipi;
		private String myrumuz;
		private String gonderen;
		private String alanid;
		private String alan;
		private String mesaj;
		

		@Override
		protected void onPreExecute() {
			pDialog = new ProgressDialog(getContext());
			pDialog.setMessage(getContext().getResources().getString(R.string.mesajgonderiliyor));
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		@Override
		protected JSONObject doInBackground(String... args) {

			// Read on the background thread. Missing keys yield empty strings, and pageurl falls
			// back to the field's default.
			SharedPreferences settings = getContext().getSharedPreferences(
					"gabileapk", Context.MODE_PRIVATE);
			myrumuz = settings.getString("myrumuz", "");
			pageurl = settings.getString("pageurl", "https://www.datingsite.example");
			mysecure = settings.getString("mysecure", "");
			myuyetipi = settings.getString("myuyetipi", "");
			// Same order as the execute call in the constructor: receiver id, receiver name,
			// message.
			alanid = args[0];
			alan = args[1];
			mesaj = args[2];
			JSONObject json = null;

			try {
				lang = Locale.getDefault().getLanguage();

				String url = pageurl + "/mobil_app/yazsend.asp?";
				HashMap<String, String> params = new HashMap<String, String>();

				params.put("mysecure", mysecure);
				params.put("myrumuz", myrumuz);
				params.put("myuyetipi", myuyetipi);
				params.put("alanid", alanid);
				params.put("alan", alan);
				params.put("mesaj", mesaj);
				params.put("lang", lang);

				// Any exception thrown in the try block is caught and ignored, leaving json null,
				// which onPostExecute reports with the "Problem" toast.
				json = jsonParser.makeHttpRequest(url, "POST", params);

			} catch (Exception e) {
			}

			return json;
		}

		@Override
		protected void onPostExecute(JSONObject json) {

			// No response from the server
			if (json == null) {
				pDialog.cancel();
				Toast.makeText(getContext(), "Problem", Toast.LENGTH_SHORT).show();
				return;
			}

			try {
				// Reading sonuc, bilgi and gonderen requires all three to be present; a missing
				// one throws JSONException and ends in the "Problem" toast. For example, a reply
				// with sonuc "2" takes the success branch.
				String sonuc = json.getString("sonuc");
				int sonucint = Integer.parseInt(sonuc);
				String bilgi = json.getString("bilgi");
				gonderen = json.getString("gonderen");

				// 0 shows the failure string with bilgi appended, 1 opens confirm, 15 opens
				// aktivasyon, 20 and 100 open oturumkontrol, and 2 reports success. Any other code
				// shows "Problem".
				if (sonucint == 0) {
					pDialog.cancel();
					Toast.makeText(
							getContext(),
							getContext().getResources().getString(R.string.mesajgonderilemedi)
									+ bilgi, Toast.LENGTH_SHORT).show();
				}

				else if (sonucint == 1) {
					pDialog.cancel();
					confirm();
				}

				else if (sonucint == 20) {
					pDialog.cancel();
					oturumkontrol(bilgi);
				}
				
				else if (sonucint == 15){
					pDialog.cancel();
					aktivasyon(bilgi);
				}
				
				else if (sonucint == 100) {
					pDialog.cancel();
					
					oturumkontrol(bilgi);
				}

				else if (sonucint == 2) {
					pDialog.cancel();
					Toast.makeText(getContext(),getContext().getResources().getString(R.string.islemtamam)
													+ bilgi, Toast.LENGTH_SHORT).show();
		

					// On success, starts SocketConnect with the action mesajgonder, the receiver
					// name taken from the task's args and the sender name taken from the reply.
					Intent intent = new Intent(getContext(), SocketConnect.class);
					intent.setAction("mesajgonder");
					intent.putExtra("alan", alan);
					intent.putExtra("gonderen", gonderen);
					getContext().startService(intent);
					
				}

				else {
					pDialog.cancel();
					Toast.makeText(getContext(), "Problem", Toast.LENGTH_SHORT).show();
				}

			} catch (JSONException e1) {
				pDialog.cancel();
				Toast.makeText(getContext(), "Problem", Toast.LENGTH_SHORT).show();
			}
		}
	}

}
