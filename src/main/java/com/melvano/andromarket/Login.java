/*
 * Logs a user in by sending the trimmed username, password and last known coordinates to the
 * server, then acts on the JSON reply. onCreate first clears any session cookies, reads a location
 * from GPSTracker, and resets the message and location-prompt counters in the "gabileapk"
 * preferences. The login button runs Giriskontrol, which posts the form in the background and
 * dispatches on the reply's logincnt code. On success it restarts the MsgKontrol service, sets new
 * session cookies for pageurl, opens Cevremdekiler and persists the profile through SaveLogin.
 * Other codes store blanked profile values and show the server's message.
 */
package com.melvano.andromarket;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.format.Time;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends Activity implements DialogInterface.OnClickListener {
    
    String lang = "en";
    
    ProgressDialog pDialog;
	
	/**
	 * Used only for the Accept-Charset request header; getPostDataString encodes the form body
	 * with UTF-8 on its own.
	 */
	String charset = "UTF-8";
    /**
     * The connection, writer, response buffer, URL and params are instance fields that the
     * background task assigns, not locals of doInBackground.
     */
    HttpURLConnection conn;	
    DataOutputStream wr;
    StringBuilder result;
    URL urlObj;	
    StringBuilder sbParams;
	String paramsString;
	
	Activity activity = this;
	
	/**
	 * Filled from the server reply on a successful login and then persisted by SaveLogin.
	 */
	String myid, myrumuz, mysifre, mysecure, myuyetipi, myyas, mycinselno, myresimilk;	// anasayfa
	String sesliuyari, titresimuyari, bildirimler; // ayarlar
	
	String bilgi;
	
	String pageurl = "https://www.shop.example";
	
	private SharedPreferences prefSettings;
	
	private EditText rumuz;
	private EditText sifre;
	Button girisbutton;
    GPSTracker gps;
    
    /**
     * These stay "0.0" when no location is available, because onCreate converts the default 0
     * doubles with String.valueOf.
     */
    private String lat = "0.0";
    private String lon = "0.0";
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        
		super.onCreate(savedInstanceState);
        
        setContentView(R.layout.login);
        
        lang = Locale.getDefault().getLanguage();
        
        prefSettings = this.getSharedPreferences("gabileapk", MODE_PRIVATE);
        pageurl = prefSettings.getString("pageurl", "https://www.shop.example");
        
        CookieSyncManager.createInstance(activity);        
        CookieManager cookieManager = CookieManager.getInstance();        
        // Each of these three cookies is overwritten with an empty value and an expiry already in
        // the past, which clears the session of an earlier login; lang is set without an expiry.
        cookieManager.setCookie(pageurl, "mysecure=;expires=Mon, 17 Oct 2011 10:47:11 UTC;");        
        cookieManager.setCookie(pageurl, "myuyetipi=;expires=Mon, 17 Oct 2011 10:47:11 UTC;");        
        cookieManager.setCookie(pageurl, "myrumuz=;expires=Mon, 17 Oct 2011 10:47:11 UTC;");
        cookieManager.setCookie(pageurl, "lang="+ lang);
        // From Lollipop on, CookieManager persists cookies through flush; older releases need
        // CookieSyncManager, which is why createInstance is called above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        	CookieManager.getInstance().flush();
            else CookieSyncManager.getInstance().sync();
        
        // KODUMUZ KONUM ALMA İŞLEMLERİ ///////////////////////////////////////////////////////////////////////////////////////
    	// GPS KONUM BULMA BÖLÜMÜ - Implementation class in GPSTracker.java
        gps = new GPSTracker(activity);

        double latitude = 0;
        double longitude = 0;

        // check if GPS enabled		
        if(gps.canGetLocation()){
        	
        	latitude = gps.getLatitude();
        	longitude = gps.getLongitude();
                
        }
        
        lat=String.valueOf(latitude);
        lon=String.valueOf(longitude);
   		
   		prefSettings = this.getSharedPreferences("gabileapk", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefSettings.edit();
		// Resetting ayartekrarsorma to 0 makes Konumalinamadi show its location prompt again, even
		// if the user had earlier chosen not to be asked.
		editor.putInt("mesajid", 0);					// öncelikle mesajları sıfırla
		editor.putInt("ayartekrarsorma", 0);
		editor.apply();
   		
        // KODUMUZ KONUM ALMA İŞLEMLERİ BİTİŞ ///////////////////////////////////////////////////////////////////////////////////
        
       
        	
        	rumuz = (EditText) findViewById(R.id.rumuz);
        	sifre = (EditText) findViewById(R.id.sifre);
            
            girisbutton = (Button) findViewById(R.id.giris);
            girisbutton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						
						if (v.getId() == R.id.giris) {
							// Both inputs are trimmed, so leading or trailing spaces in the
							// username or password are never sent.
							myrumuz = rumuz.getText().toString().trim();
				        	mysifre = sifre.getText().toString().trim();
											
							new Giriskontrol().execute(myrumuz,mysifre);
							
						}
					  }
					});
            
            TextView sifremi_unuttum = (TextView) findViewById(R.id.sifremi_unuttum);
            sifremi_unuttum.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					
					if (v.getId() == R.id.sifremi_unuttum) {
						Intent intent = new Intent(Login.this, Sifremiunuttum.class);
						startActivity(intent);
					}				
				}
			});  
            
            TextView uye_ol = (TextView) findViewById(R.id.uye_ol);
            uye_ol.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					
					if (v.getId() == R.id.uye_ol) {
						Intent intent = new Intent(Login.this, Uyeol.class);
						startActivity(intent);
					}				
				}
			}); 
		
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	/**
	 * Writes every session value through one editor and apply, and zeroes mesajid again. The
	 * failure branches of the login task pass empty strings here to blank the stored profile while
	 * still keeping the server's timing values.
	 */
	private void SaveLogin(String myid, String myrumuz, String myuyetipi, String myyas, String mycinselno, String myresimilk, String mysifre, String mysecure, String sesliuyari, String titresimuyari, String bildirimler, int updatetime, int mesajtime){
 	   // Bugünü bul
		Time today = new Time(Time.getCurrentTimezone());
           today.setToNow();
           // Formats today as four year digits, two month digits and two day digits and parses
           // them as one eight-digit integer, so a later day always gives a larger number.
           int gunkayit = Integer.parseInt(today.format("%Y%m%d"));
		prefSettings = this.getSharedPreferences("gabileapk", MODE_PRIVATE);		
		SharedPreferences.Editor editor = prefSettings.edit();
		editor.putString("myid", myid);
        editor.putString("myrumuz", myrumuz);
        editor.putString("myuyetipi", myuyetipi);
        editor.putString("myyas", myyas);
        editor.putString("mycinselno", mycinselno);
        editor.putString("myresimilk", myresimilk);
        editor.putString("mysifre", mysifre);
        editor.putString("mysecure", mysecure);
        editor.putString("sesliuyari", sesliuyari);
        editor.putString("titresimuyari", titresimuyari);
        editor.putString("bildirimler", bildirimler);
        editor.putInt("mesajid", 0);
        editor.putInt("updatetime", updatetime);
        editor.putInt("mesajtime", mesajtime);
        editor.putInt("gunkayit", gunkayit);
        editor.apply();
 	}
	/**
	 * Returns true when any running service of this package is found, not MsgKontrol in
	 * particular; the caller uses the answer to decide between restarting and just starting
	 * MsgKontrol.
	 */
	private boolean servisKontrol() {
	    ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
	    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
	        if (getPackageName().equals(service.service.getPackageName())) {
	            return true;
	        }
	    }
	    return false;
	}
	
	/**
	 * Joins the object's entries in keys() iteration order as URL-encoded key=value pairs
	 * separated by "&". For example, {"rumuz":"a b","sifre":"x&y"} becomes rumuz=a+b&sifre=x%26y,
	 * and an empty object gives an empty string.
	 */
	public String getPostDataString(JSONObject params) throws Exception {

	    StringBuilder result = new StringBuilder();
	    boolean first = true;

	    Iterator<String> itr = params.keys();

	    while(itr.hasNext()){

	        String key= itr.next();
	        Object value = params.get(key);

	        if (first)
	            first = false;
	        else
	            result.append("&");

	        result.append(URLEncoder.encode(key, "UTF-8"));
	        result.append("=");
	        result.append(URLEncoder.encode(value.toString(), "UTF-8"));

	    }
	    return result.toString();
	}
		
	
	///-----------------------------------------------------------------------------------------
	///--------------------------- GİRİŞ BÖLÜMÜ ------------------------------------------------
	///-----------------------------------------------------------------------------------------
	
	private class Giriskontrol extends AsyncTask<String, Void, String> {
		
		/**
		 * Runs on the UI thread before the request. The dialog is cancelable, but cancelling it
		 * does not stop the background task.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog
			
			pDialog = new ProgressDialog(Login.this.activity);
			pDialog.setMessage(getResources().getString(R.string.oturumkontrolediliyor));
			pDialog.setIndeterminate(true);
	        pDialog.setCancelable(true);
			pDialog.show();
			
		}

		protected String doInBackground(String... args) {
			   
			
			// Reassigns the activity fields from the task arguments; these are the same trimmed
			// strings the click handler has already stored.
			myrumuz = args[0];
	        mysifre = args[1];	     
	        
	        try {
				//connect
				urlObj = new URL(pageurl+"/mobil_app/logincnt.asp?");
	      	  JSONObject postDataParams = new JSONObject();
	      	  postDataParams.put("rumuz", myrumuz);
	      	  postDataParams.put("sifre", mysifre);
	      	  postDataParams.put("lat", lat);
	      	  postDataParams.put("lon", lon);

	            conn =(HttpURLConnection) urlObj.openConnection();
	            conn.setDoOutput(true);
	            conn.setDoInput(true);
	            
              	conn.setRequestMethod("POST");
	            conn.setRequestProperty("Accept-Charset", charset);
	            // Timeouts are in milliseconds: 15 seconds to connect, then 10 seconds for each
	            // read.
	            conn.setReadTimeout(10000);
	            conn.setConnectTimeout(15000);
			    	
				conn.connect();
				
	            paramsString = getPostDataString(postDataParams);
				
				//put all the data
				wr = new DataOutputStream(conn.getOutputStream());
				wr.writeBytes(paramsString);
				wr.flush();
				wr.close();

				// streams
				BufferedInputStream inputStream = new BufferedInputStream(
						conn.getInputStream());

				// read the response
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(inputStream));
				result = new StringBuilder();
				String inputStr;
				// readLine drops line breaks, so a reply spread over several lines is joined into
				// one string before JSON parsing.
				while ((inputStr = reader.readLine()) != null)
					result.append(inputStr);
			} catch (Exception e) {
				// On any failure this returns text starting with "Exception:". That text is not
				// JSON, so onPostExecute falls into its JSONException branch and shows the network
				// toast.
				return "Exception: " + e.getMessage();
			} finally {
				// Runs on both the success path and the error path, so the connection is released
				// either way.
				if (conn != null) conn.disconnect();
			}
	        
	        return result.toString();
	       
		}
		

		/**
		 * Dispatches on the server's logincnt: 0 and 1 show the server's bilgi text in a
		 * non-cancelable dialog, 2 completes the login, and any other number shows a generic
		 * toast. The reply must contain numeric updatetime and mesajtime fields before any branch
		 * is reached.
		 */
		protected void onPostExecute(String result) {
			
			try {
				JSONObject jObject = new JSONObject(result);
				int logincnt = Integer.parseInt(jObject.getString("logincnt"));
				int updatetime = Integer.parseInt(jObject.getString("updatetime"));
				int mesajtime = Integer.parseInt(jObject.getString("mesajtime"));
				
				
				bilgi = jObject.getString("bilgi");
				
				if(logincnt==0) {
					pDialog.cancel();
					// Blanks every stored profile field but still saves the server's updatetime
					// and mesajtime.
					SaveLogin("" ,"" ,"" ,"" ,"" ,"" ,"" ,"" ,"", "", "", updatetime, mesajtime);
					AlertDialog.Builder builder = new AlertDialog.Builder(Login.this.activity);
					builder.setTitle(getResources().getString(R.string.bilgimesaji));
				    builder.setIcon(R.drawable.logo2); //My uygulama ikonu icon olarak belirlendi. Herhangi bir icon da olabilir.
					
					builder.setMessage(bilgi)
					       .setCancelable(false)
					       .setPositiveButton(getResources().getString(R.string.tamam), new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int id) {
					        	   pDialog.dismiss();
					           }
					       });
					AlertDialog building = builder.create();
	
					building.show();
				}		
				else if(logincnt==1) {
					pDialog.cancel();
					// Passes the current myid and myrumuz fields and blanks the remaining profile
					// values.
					SaveLogin(myid ,myrumuz ,"" ,"" ,"" ,"" ,"" ,"" ,"", "", "", updatetime, mesajtime);	
					AlertDialog.Builder builder = new AlertDialog.Builder(Login.this.activity);
					builder.setTitle(getResources().getString(R.string.bilgimesaji));
				    builder.setIcon(R.drawable.logo2); //My uygulama ikonu icon olarak belirlendi. Herhangi bir icon da olabilir.
					
					builder.setMessage(bilgi)
					       .setCancelable(false)
					       .setPositiveButton(getResources().getString(R.string.tamam), new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int id) {
					        	   pDialog.dismiss();
					           }
					       });
					AlertDialog building = builder.create();
	
					building.show();
				}
				else if(logincnt==2) {
					
					myid = jObject.getString("myid");
					myrumuz = jObject.getString("myrumuz");
					myuyetipi = jObject.getString("myuyetipi");
					myyas = jObject.getString("myyas");
					mycinselno = jObject.getString("mycinselno");
					myresimilk = jObject.getString("myresimilk");
					mysecure = jObject.getString("mysecure");
					
					sesliuyari = jObject.getString("sesliuyari");
					titresimuyari = jObject.getString("titresimuyari");
					bildirimler = jObject.getString("bildirimler");
					
					// If a service of this package is running, MsgKontrol is stopped and started
					// again so it picks up the new session; otherwise it is simply started. Each
					// intent carries an action string for the service.
					boolean servisvarmi = servisKontrol();
					if(servisvarmi) {
						Intent intent = new Intent(getBaseContext(), MsgKontrol.class);
						intent.setAction("stopservice");
						getBaseContext().stopService(intent);
						intent.setAction("startservice");
						getBaseContext().startService(intent);
					} else {
						Intent intent = new Intent(getBaseContext(), MsgKontrol.class);
						intent.setAction("startservice");
						getBaseContext().startService(intent);
					}
					
					CookieSyncManager.createInstance(activity); 
				    CookieManager cookieManager = CookieManager.getInstance();
				    // These cookies replace the ones cleared in onCreate, so web pages under
				    // pageurl see the new session.
				    cookieManager.setCookie(pageurl, "mysecure="+mysecure);
				    cookieManager.setCookie(pageurl, "myuyetipi="+myuyetipi);
				    cookieManager.setCookie(pageurl, "myrumuz="+myrumuz);
				    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
				    	CookieManager.getInstance().flush();
			            else CookieSyncManager.getInstance().sync();
	
					Intent intent = new Intent(Login.this, Cevremdekiler.class);
					intent.putExtra("mysecure", mysecure);
					intent.putExtra("lat", "" + lat);
					intent.putExtra("lon", "" + lon);
					startActivity(intent);
					pDialog.dismiss();
					// Finishing removes Login from back navigation. SaveLogin still runs
					// afterward, because finish only schedules destruction, so the full profile is
					// stored even though the next screen is already launching.
					Login.this.finish();
					SaveLogin(myid ,myrumuz ,myuyetipi ,myyas ,mycinselno ,myresimilk ,mysifre ,mysecure ,sesliuyari, titresimuyari, bildirimler, updatetime, mesajtime);
				
					
					//------------------------Giriş başarılı------------------------
				} else {	
					Toast.makeText(Login.this, "Bir problem var", Toast.LENGTH_SHORT).show();
					pDialog.dismiss();
				}
			
			} catch (JSONException e) {
				Toast.makeText(Login.this.activity, "internet problem", Toast.LENGTH_SHORT).show();
				pDialog.dismiss();
			}
			
		}
			
	}
	
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		
	}
		
	
}
