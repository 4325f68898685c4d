/*
 * Shows the server page at the stored base URL plus /mobil_app/sifremiunuttum.asp, with the device
 * language as lang, in a JavaScript-enabled WebView using the sifre_uyelik layout. A progress
 * dialog covers the load until the page finishes, and a load error replaces the page with the
 * sayfayuklenemedi string. Its other lifecycle overrides only call the superclass.
 */
package com.melvano.andromarket;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.Locale;

public class Sifremiunuttum extends Activity implements DialogInterface.OnClickListener {
	Activity activity = this;
	WebView webView;
	/**
	 * Filled from the launching intent's veri extra when present; otherwise it stays empty.
	 */
	String veri = "";
	ProgressDialog pDialog;
	Menu MenuDialog ;
	String lang = "en";
	private SharedPreferences prefSettings;
	String pageurl = "https://www.mobilportal.example";
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sifre_uyelik);
		
		lang = Locale.getDefault().getLanguage();
		
		prefSettings =getSharedPreferences("gabileapk",  Context.MODE_PRIVATE); 
		// Falls back to the same default base URL when the pageurl preference has never been
		// saved.
		pageurl = prefSettings.getString("pageurl", "https://www.mobilportal.example");
		
		Bundle extras = getIntent().getExtras();

		if (extras != null && extras.containsKey("veri"))
		{
			veri = extras.getString("veri");
		}
	
		pDialog = new ProgressDialog(activity);
	    pDialog.setMessage(getResources().getString(R.string.yukleniyor));
	    pDialog.setIndeterminate(true);
	    pDialog.setCancelable(true);
	    // Cancelable, so Back can close it; onPageFinished dismisses it otherwise.
	    pDialog.show();
	    
	    webView = (WebView) findViewById(R.id.webView1);
	    WebSettings webSettings = webView.getSettings(); 
	  
	    webSettings.setSaveFormData(false);
	    webSettings.setJavaScriptEnabled(true);
	    webSettings.setSupportZoom(false);
	    webSettings.setLoadWithOverviewMode(true);
	    webSettings.setUseWideViewPort(true); 
	    webSettings.setJavaScriptCanOpenWindowsAutomatically(false); 
	     
	    webView.loadUrl(pageurl+"/mobil_app/sifremiunuttum.asp?lang="+lang);
	    // Page scripts reach a JavascriptWebApp bound to this activity through the global name
	    // Android.
	    webView.addJavascriptInterface(new JavascriptWebApp(this), "Android");
	    
		webView.setWebViewClient(new SayfaIstemcisi(pageurl) {
			public void onPageFinished(WebView  view, String url) {
				pDialog.dismiss();
			}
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
	
	/**
	 * Present only to satisfy DialogInterface.OnClickListener; it does nothing.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}

}
