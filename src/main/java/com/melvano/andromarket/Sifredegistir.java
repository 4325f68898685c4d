/*
 * Shows a server page in a full-screen WebView, under a header of navigation buttons and an
 * unread-count badge. The page address is the stored base URL plus /mobil_app/sifredegistir.asp,
 * with the device language as lang. onCreate wires the buttons, starts a 10-second timer that
 * refreshes the badge from shared preferences, and loads the page behind a progress dialog that
 * the WebView client dismisses. onPause blanks the page and sets sayfatemizlendi, and onResume
 * reloads the page only when that flag is set. onDestroy cancels the timer.
 */
package com.melvano.andromarket;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class Sifredegistir extends Activity implements DialogInterface.OnClickListener {
	Activity activity = this;
	WebView webView;
	ProgressDialog pDialog;
	Timer timer;
	/**
	 * Set once onPause has replaced the page with empty content, so the first onResume after
	 * onCreate does not load the page a second time.
	 */
	boolean sayfatemizlendi = false;
	/**
	 * Created on first use by the menu button or the Menu key, then reused so both open the same
	 * dialog.
	 */
	Menu MenuDialog ;
	String lang = "en";
	private SharedPreferences prefSettings;
	String pageurl = "https://www.mobilportal.example";
	CevremdekilerAyarlar CevremdekilerAyarmenu;
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.web_browser);
		
		// Two-letter code of the device locale's language, such as "en", sent to the page as the
		// lang query parameter.
		lang = Locale.getDefault().getLanguage();
		
		prefSettings =getSharedPreferences("gabileapk",  Context.MODE_PRIVATE); 
		pageurl = prefSettings.getString("pageurl", "https://www.mobilportal.example");
		
		timer = new Timer();
		// Created here on the UI thread, so runnables posted to it run there; the TimerTask itself
		// runs on the Timer's background thread, where views must not be touched.
		final Handler handler = new Handler();
		// refresh the unread message badge every 10 seconds on the UI thread
		timer.schedule(new TimerTask() {                
		         @Override
		         public void run() {
		              handler.post(new Runnable() {
		                  public void run() {                       
		                	  toplammesajkontrol();
		            }
		          });
		         }
		   }, 0, 10000);
		         

		ImageView logo = (ImageView) findViewById(R.id.logo);
		logo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(activity, Ayarlar.class);
				// REORDER_TO_FRONT brings an existing Ayarlar instance forward instead of stacking
				// a new one.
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
		toplammesaj.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(activity, Gelenkutusu.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("veri", "xx");
				activity.startActivity(intent);		
			}
		});
		
		Button ayarbutton = (Button) findViewById(R.id.ayarbutton);
		ayarbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(CevremdekilerAyarmenu==null)
    			{
					CevremdekilerAyarmenu	= new CevremdekilerAyarlar(activity);
    			}
				CevremdekilerAyarmenu.show();		
			}
		});
		
		Button refreshbutton = (Button) findViewById(R.id.refreshbutton);
		refreshbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(activity, Cevremdekiler.class);
		 		// CLEAR_TOP finishes activities above an existing Cevremdekiler instance in the
		 		// task, returning to it rather than adding another.
		 		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		 		intent.addCategory(Intent.CATEGORY_HOME);
		 		intent.putExtra("veri", "xx");
		 		activity.startActivity(intent);		
			}
		});
		
		// Shown before the load starts and dismissed in onPageFinished; it is cancelable, so Back
		// closes it if loading stalls.
		pDialog = new ProgressDialog(activity);
	    pDialog.setMessage(getResources().getString(R.string.yukleniyor));
	    pDialog.setIndeterminate(true);
	    pDialog.setCancelable(true);
	    pDialog.show();
	    
	    webView = (WebView) findViewById(R.id.webView1);
	    WebSettings webSettings = webView.getSettings(); 
	  
	    // JavaScript is on for the page and its bridge; wide viewport with overview mode fits the
	    // page to the screen width, and scripts cannot open windows by themselves.
	    webSettings.setSaveFormData(false);
	    webSettings.setJavaScriptEnabled(true);
	    webSettings.setSupportZoom(false);
	    webSettings.setLoadWithOverviewMode(true);
	    webSettings.setUseWideViewPort(true); 
	    webSettings.setJavaScriptCanOpenWindowsAutomatically(false); 
	     
	    webView.loadUrl(pageurl+"/mobil_app/sifredegistir.asp?lang="+lang);
	    webView.addJavascriptInterface(new JavascriptWebApp(this), "Android");
	    
		webView.setWebViewClient(new SayfaIstemcisi(pageurl) {
			public void onPageFinished(WebView  view, String url) {
				pDialog.dismiss();
			}
			// On a load failure the content becomes the sayfayuklenemedi string rendered as HTML.
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				webView.loadData(getResources().getString(R.string.sayfayuklenemedi), "text/html", "utf-8");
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
		// Only intents that carry NotifID cancel the notification with that id; other intents are
		// ignored.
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
		// The Menu key opens the shared menu dialog, and returning true consumes the event; other
		// keys go to the default handling.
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
	    // Stops the badge refresh; otherwise the Timer thread keeps posting refreshes after the
	    // activity is gone.
	    timer.cancel();
	}

	@Override	
	public void onResume() {
	    super.onResume();
	    if (sayfatemizlendi)
	    	webView.loadUrl(pageurl+"/mobil_app/sifredegistir.asp?lang="+lang);
	    // Updates the badge at once instead of waiting up to 10 seconds for the next tick.
	    toplammesajkontrol();
	}
	
	
	/**
	 * Reads the count stored under toplammesaj, defaulting to 0. A count of 3 shows "3" and makes
	 * the badge visible, while 0 or less hides it with GONE so it takes no layout space.
	 */
	public void toplammesajkontrol()
	{
		TextView okunmamesajlar = (TextView) findViewById(R.id.toplammesaj);
		
		int toplammesaj = prefSettings.getInt("toplammesaj", 0);
		if(toplammesaj >0)
		{
			okunmamesajlar.setText(String.valueOf(toplammesaj));
			okunmamesajlar.setVisibility(View.VISIBLE);
		}
		else
		{
			okunmamesajlar.setVisibility(View.GONE);
		}
	}
	
	
	@Override
	public void onPause() 
	{
	    super.onPause();  
	    // Blanks the page while the activity is in the background and records that onResume must
	    // reload it.
	    webView.loadData("", "text/html", "utf-8");
	    sayfatemizlendi = true;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}

}
