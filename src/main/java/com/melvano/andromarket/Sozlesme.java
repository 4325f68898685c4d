/*
 * Shows the server page at the stored base URL plus /mobil_app/sozlesme.asp, with the device
 * language as lang, in a JavaScript-enabled WebView under a header of navigation controls. An
 * AVLoadingIndicatorView becomes visible in onCreate and is hidden when the page finishes; a load
 * error replaces the page with the sayfayuklenemedi string. The logo, menu button, menubutton1 and
 * the toplammesaj text open other screens or the menu dialog, and onNewIntent cancels a
 * notification by the id in its extras. onStart, onDestroy, onResume and onPause only call the
 * superclass.
 */
package com.melvano.andromarket;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

import java.util.Locale;

public class Sozlesme extends Activity implements DialogInterface.OnClickListener {
	Activity activity = this;
	WebView webView;
	/**
	 * Set from the launching intent's veri extra when present; otherwise left empty.
	 */
	String veri = "";
	/**
	 * Built on first use and then shared by the menu button and the Menu key.
	 */
	Menu MenuDialog ;
	String lang = "en";
	private SharedPreferences prefSettings;
	String pageurl = "https://www.mobilportal.example";
	private AVLoadingIndicatorView avi;
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.web_browser);
		
		avi = (AVLoadingIndicatorView) findViewById(R.id.avi);
		// Shown before the page load starts; onPageFinished hides it again.
		avi.setVisibility(View.VISIBLE);
		
		lang = Locale.getDefault().getLanguage();
		
		prefSettings =getSharedPreferences("gabileapk",  Context.MODE_PRIVATE); 
		pageurl = prefSettings.getString("pageurl", "https://www.mobilportal.example");
		
		Bundle extras = getIntent().getExtras();
		
		if (extras != null && extras.containsKey("veri"))
		{
			veri = extras.getString("veri");
		}
		
	    webView = (WebView) findViewById(R.id.webView1);
	    WebSettings webSettings = webView.getSettings(); 
	  
	    webSettings.setSaveFormData(false);
	    webSettings.setJavaScriptEnabled(true);
	    webSettings.setSupportZoom(false);
	    webSettings.setLoadWithOverviewMode(true);
	    webSettings.setUseWideViewPort(true); 
	    webSettings.setJavaScriptCanOpenWindowsAutomatically(false); 
	     
	    webView.loadUrl(pageurl+"/mobil_app/sozlesme.asp?lang="+lang);
	    webView.addJavascriptInterface(new JavascriptWebApp(this), "Android");
	    
		webView.setWebViewClient(new SayfaIstemcisi(pageurl) {
			public void onPageFinished(WebView  view, String url) {
				// INVISIBLE hides the indicator but keeps its space, so the surrounding layout
				// does not shift.
				avi.setVisibility(View.INVISIBLE);
			}
			
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// On a load failure the page becomes the sayfayuklenemedi string rendered as HTML.
				webView.loadData(getResources().getString(R.string.sayfayuklenemedi), "text/html", "utf-8");
			}
		});

		
		ImageView logo = (ImageView) findViewById(R.id.logo);
		logo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(activity, Ayarlar.class);
				// REORDER_TO_FRONT moves an existing Ayarlar instance to the front of the task
				// instead of creating another.
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("veri", "xx");
				activity.startActivity(intent);		
			}
		});
		Button menubutton = (Button) findViewById(R.id.menubutton);
		menubutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(MenuDialog==null)
    			{
					MenuDialog	= new Menu(activity);
    			}
				MenuDialog.show();		
			}
		});
		
		Button menubutton1 = (Button) findViewById(R.id.menubutton1);
		menubutton1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(activity, Gelenkutusu.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("veri", "xx");
				activity.startActivity(intent);		
			}
		});
		
		TextView toplammesaj = (TextView) findViewById(R.id.toplammesaj);
		// Tapping the count opens Gelenkutusu, the same target as menubutton1; this activity never
		// sets the count's text or visibility.
		toplammesaj.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(activity, Gelenkutusu.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("veri", "xx");
				activity.startActivity(intent);		
			}
		});

	}
    
	
	@Override
	public void onStart() {
	    super.onStart();
	    
	    
	}
	
	@Override
	public void onNewIntent(final Intent intent) 
	{//bildirim iptali icin
		Bundle extras = intent.getExtras();
		// Without a NotifID extra the intent is ignored; otherwise the notification with that id
		// is cancelled.
		if (extras != null && extras.containsKey("NotifID"))		
    	{
			int notifID = extras.getInt("NotifID");

			final String ns = Context.NOTIFICATION_SERVICE;
			NotificationManager mNotificationManager;
			mNotificationManager = (NotificationManager) getSystemService(ns);	    			
			mNotificationManager.cancel(notifID);
    	 }

	}
	public boolean onKeyUp(int keyCode, KeyEvent event) { 
		// The Menu key shows the shared menu dialog and returns true to consume the event; other
		// keys fall through to default handling.
		if(keyCode==KeyEvent.KEYCODE_MENU)
		{
			if(MenuDialog==null)
			{
				MenuDialog	= new Menu(activity);
			}
			MenuDialog.show();
			return true;
		}
		
	    return super.onKeyUp(keyCode, event); 
       
	}
	
	@Override
	public void onDestroy() {
	    super.onDestroy();
	    
	   
	}

	@Override	
	public void onResume() {
	    super.onResume();
	    
	    
	}
	
	
	@Override
	public void onPause() 
	{
	    super.onPause();    
	   

	}

	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}

}
