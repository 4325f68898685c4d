/*
 * Keeps two background checks running on a timer. Each start schedules repeating alarms that
 * launch the message check service and the Onlinekontrol online report. The intervals are read
 * from the "gabileapk" preferences when the service is created, and onDestroy cancels both alarms.
 */
package com.melvano.andromarket;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.os.SystemClock;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONObject;

public class Onlineservis extends Service {
	private SharedPreferences prefSettings;
	private AlarmManager alarmmesaj;
	private AlarmManager alarmonline;
	private PendingIntent pendingmesaj;
	private PendingIntent pendingonline;
	private String mysecure, myrumuz;
	JSONObject user_data;
	private int mesajtime,updatetime;
	@Override
	public IBinder onBind(Intent intent) {
		// Started-only service; returning null refuses binding.
		return null;
	}
	final DefaultHttpClient httpclient = new DefaultHttpClient(
			new BasicHttpParams());
	/**
	 * 
	 * İnternete erişim kontrolü.
	 */
	 public boolean internetErisimi() {
		  ConnectivityManager connectivity = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		  if (connectivity.getActiveNetworkInfo() != null
		    && connectivity.getActiveNetworkInfo().isAvailable()
		    && connectivity.getActiveNetworkInfo().isConnected()) {
		   return true;
		  } else {
		   return false;
		  }

		 }
	protected void onHandleIntent(Intent intent) {

	}

	@Override
	public void onCreate() {

		super.onCreate();

		Context mcontext= getApplicationContext();
	   	prefSettings = mcontext.getSharedPreferences("gabileapk",MODE_PRIVATE);

    	mysecure = prefSettings.getString("mysecure", "0");
    	myrumuz = prefSettings.getString("myrumuz", "0");
    	// Interval defaults in milliseconds: 60*2*1000 = 120000, two minutes, for the online
    	// report, and 60*1000 = 60000, one minute, for the message check.
    	updatetime = prefSettings.getInt("updatetime", 60*2*1000);
		mesajtime = prefSettings.getInt("mesajtime", 60*1000);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// Runs on every start; setRepeating with an equal PendingIntent replaces the earlier
		// alarm, so repeated starts do not stack alarms.
		onlineislemler();		
	}

	/**
	 * onDestroy is where you should stop and cancel any other timers / threads
	 * etc. Basicly this should destroy anything you do onCreate / onStart.
	 */
	@Override
	public void onDestroy() {
		
		super.onDestroy();
		// The alarm managers and pending intents are set only in onlineislemler, so this relies on
		// onStart having run first.
		alarmmesaj.cancel(pendingmesaj);
		alarmonline.cancel(pendingonline);
	}
	public void onlineislemler(){
			// repeating alarms that start the message check and the online check services
			pendingmesaj = PendingIntent.getService(this, 0,
				    new Intent(this, Mesajkontrol.class), 0); 
			  alarmmesaj = (AlarmManager)getSystemService(ALARM_SERVICE); 
			// ELAPSED_REALTIME_WAKEUP counts time since boot, including sleep, and wakes the
			// device; the first message check fires 2 seconds from now, then every mesajtime ms.
			alarmmesaj.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 2000,
					mesajtime, pendingmesaj);  
			
			// Request code 1 differs from the 0 used above; the online report first fires after 1
			// second, then every updatetime ms.
			pendingonline = PendingIntent.getService(this, 1,
				    new Intent(this, Onlinekontrol.class), 0); 
			  alarmonline = (AlarmManager)getSystemService(ALARM_SERVICE); 
			alarmonline.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1000,
					updatetime, pendingonline); 
	 }

	public void onPause() {

	}

	public void onStop() {

	}

}
