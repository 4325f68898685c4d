/*
 * Dialog hosting a WebView that loads the server's nearby-filter settings page, passing the device
 * language, session token and current filter in the query string. JavaScript is enabled and a
 * JavascriptWebApp is exposed to the page as "Android", so the page can call back into the app. If
 * loading fails, the content is replaced with a local message, and the menu key closes the dialog.
 */
package com.melvano.andromarket;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.Locale;

@SuppressWarnings("deprecation")
public class CevremdekilerAyarlar extends Dialog {
	
	/**
	 * Replaced in the constructor by the device's current language code.
	 */
	String lang="en";
	String pageurl = "https://www.appserver.example";
	WebView webView;
	@SuppressWarnings("unchecked")
	
	public CevremdekilerAyarlar(Activity activity)
	{
		super(activity); 
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ayar_browser);  
		lang = Locale.getDefault().getLanguage();
		SharedPreferences prefSettings=getContext().getSharedPreferences("gabileapk",Activity.MODE_PRIVATE);
		pageurl=prefSettings.getString("pageurl", "https://www.appserver.example");
		
		final String mysecure = prefSettings.getString("mysecure", "0");
		final String cevremdekilerfiltre = prefSettings.getString("cevremdekilerfiltre", "0|18|75|0");
		
		webView = findViewById(R.id.webView1);
		
		WebSettings webSettings = webView.getSettings();		
		webSettings.setSaveFormData(false);
		// JavaScript must be enabled for the page to reach the "Android" interface added below.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
		
		webView.addJavascriptInterface(new JavascriptWebApp(activity), "Android");
		// All three values are read once when the dialog is built; reshowing the same instance
		// does not reload the page.
		webView.loadUrl(pageurl+"/mobil_app/cevremdekilerayarlar.asp?lang="+lang+"&mysecure="+mysecure+"&cevremdekilerfiltre="+cevremdekilerfiltre);

		// The SayfaIstemcisi subclass receives the server URL; onPageFinished is overridden to do
		// nothing.
		webView.setWebViewClient(new SayfaIstemcisi(pageurl) {
		    @Override
		    public void onPageFinished(WebView view, String url)
		    { }
		    @Override
		    public void onReceivedError(WebView view, int errorCode,
		            String description, String failingUrl) { 
		    	// Replaces the failed page with the string resource's HTML.
		    	webView.loadData(getContext().getResources().getString(R.string.sayfayuklenemedi), "text/html", "utf-8");
		    }
		});
	}
	
	public boolean onKeyUp(int keyCode, KeyEvent event) 
    {
        // The menu key closes the dialog and consumes the event.
        if( keyCode == KeyEvent.KEYCODE_MENU ){dismiss(); Log.e("ccc", "basildi");return true;}
        return super.onKeyUp( keyCode, event );
    }


}
