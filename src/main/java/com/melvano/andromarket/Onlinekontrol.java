/*
 * Reports the device as online to the server, with its location unless location sharing is turned
 * off. It runs as an IntentService: onStartCommand builds a Handler on the main thread, and
 * onHandleIntent, which runs on the worker thread, posts the real work back to that Handler. There
 * the server address, session values and location setting are read from the "gabileapk"
 * preferences. A form body is built from them and handed to the Veriupdate task, which posts it to
 * veriupdate.asp in the background.
 */
package com.melvano.andromarket;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Onlinekontrol extends IntentService {
	private Handler handler;
	/**
	 * Default server address, replaced by the stored "pageurl" value each time the check runs.
	 */
	String pageurl = "https://www.marketplace.example";
	private SharedPreferences prefSettings;
	private String mysecure, mysifre;
	private String myveri;
	GPSTracker gps;
	private LocationManager locationmanager; 
	/**
	 * Text forms of the coordinates as they go into the form body; the double fields below hold
	 * the raw values.
	 */
	private String lat="0.0", lon="0.0";
	double lat1=0.0,lon1=0.0;
	// use http connection for push/pull all messages
	final DefaultHttpClient httpclient = new DefaultHttpClient(
			new BasicHttpParams());

	/**
	 * A constructor is required, and must call the super IntentService(String)
	 * constructor with a name for the worker thread.
	 */
	public Onlinekontrol() {
		super("Onlinekontrol");
	}

	/**
	 * 
	 * İnternete erişim kontrolü.
	 */
	public boolean internetErisimi() {
		// True only when an active network exists and reports both available and connected; with
		// no active network getActiveNetworkInfo returns null and the method returns false.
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
	public int onStartCommand(Intent intent, int flags, int startId) {
		// created on the main thread so that posted work runs there
		handler = new Handler();
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * The IntentService calls this method from the default worker thread with
	 * the intent that started the service. When this method returns, IntentService
	 * stops the service, as appropriate.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		// handler is assigned in onStartCommand before super queues the intent, so it is set by
		// the time this runs. Posting moves the work to the main thread, where the AsyncTask below
		// is started.
		handler.post(new Runnable() {
			@Override
			public void run() {
				// With no network nothing is sent and this run ends silently.
				if (internetErisimi()) {
			 		Log.e("mcontext","online kontrol");
			 		prefSettings = getBaseContext().getSharedPreferences(
							"gabileapk", MODE_PRIVATE);
					pageurl = prefSettings.getString("pageurl", "https://www.marketplace.example");
					// account information	
					 	mysifre = prefSettings.getString("mysifre", "0");
				    	mysecure = prefSettings.getString("mysecure", "0");
				    	gps = new GPSTracker(getBaseContext());
						// When no location is available both coordinates fall back to 0, sent as
						// "0.0".
						if (gps.canGetLocation()) {
							
					lat1    = gps.getLatitude();
					lon1    = gps.getLongitude();
						} else {
							lat1=0;
							lon1=0;
						}
						lat=String.valueOf(lat1); 
						lon=String.valueOf(lon1); 
				 
					// A "konumbilgisi" value of "0" turns location sharing off, and the form then
					// carries lat=-1 and lon=-1 instead of coordinates. A missing setting counts
					// as "1", so coordinates are sent by default.
					int konumbilgisi=Integer.parseInt(prefSettings.getString("konumbilgisi", "1"));
					if(konumbilgisi==0){
						// The session values go through Uri.encode so that characters such as & or
						// = in them cannot split the form fields.
						new Veriupdate().execute(new String[] { "git=online&mysecure="+Uri.encode(mysecure)+"&mysifre="+Uri.encode(mysifre)+"&lat=-1&lon=-1"});
					}else{
						// Example body with a fix at 41.0, 29.0:
						// git=online&mysecure=...&mysifre=...&lat=41.0&lon=29.0.
						new Veriupdate().execute(new String[] { "git=online&mysecure="+Uri.encode(mysecure)+"&mysifre="+Uri.encode(mysifre)+"&lat="+lat+"&lon="+lon});	
					}
					
				}
			}
		});
	}
	private class Veriupdate extends AsyncTask<String, Void, String> {
   		@Override
    		   	protected void onPreExecute() {
    		            super.onPreExecute();
    		            
    		         }

   		@Override
   	protected String doInBackground(String... args) {
   		  myveri=args[0];
   		  List<Cookie> cookies = httpclient.getCookieStore().getCookies();
   		  // The address ends in "?" but carries no query; every field travels in the POST body.
   		  String url= pageurl+"/mobil_app/veriupdate.asp?";
   		  HttpPost httppost = new HttpPost(url);
   		  // Reply returned when the request throws, shaped like a server answer so onPostExecute
   		  // can still parse it.
   		  String sonuc="{'sonuc':'0','uid':'','bilgi':'basarisiz'}";
   		  try {
   		   // the session, the password and the location go in the body, not in the address
   		   StringEntity form = new StringEntity(myveri);
   		   form.setContentType("application/x-www-form-urlencoded");
   		   httppost.setEntity(form);
   		   HttpResponse response = httpclient.execute(httppost);
   		   sonuc = EntityUtils.toString(response.getEntity());
   		  } catch (Exception e) {
   		  }
   		 return sonuc;
   		}

   		@Override
   		protected void onPostExecute(String sonuc) {
   			try{
	   			// Reads "sonuc" from the reply; a reply that is not JSON or lacks that key ends in
	   			// the empty JSONException handler.
	   			JSONObject jObject = new JSONObject(sonuc);
				sonuc=jObject.getString("sonuc");
   		int sonuc1=Integer.parseInt(sonuc);
   			}catch(JSONException e){
   				
   			}
   			

   		}

   		}
}
