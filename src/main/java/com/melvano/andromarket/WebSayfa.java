package com.melvano.andromarket;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.wang.avi.AVLoadingIndicatorView;

import java.util.Locale;

// A header over a WebView that shows the backend page named after the screen: Profili -> /mobil_app/profili.asp
public abstract class WebSayfa extends Baslikli {
	WebView webView;
	AVLoadingIndicatorView avi;

	@Override
	int layout() {
		return R.layout.web_browser;
	}

	// the page with the screen's String extras: veri as it is ("id=.."), the others as name=value; "xx" and "" carry nothing
	String adres() {
		StringBuilder adres = new StringBuilder(pageurl + "/mobil_app/"
				+ getClass().getSimpleName().toLowerCase(Locale.ROOT) + ".asp?lang=" + lang);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			for (String key : extras.keySet()) {
				Object deger = extras.get(key);
				if (deger instanceof String && !"".equals(deger) && !"xx".equals(deger) && !key.equals("NotifID")) {
					adres.append('&').append(key.equals("veri") ? deger : key + "=" + Uri.encode((String) deger));
				}
			}
		}
		return adres.toString();
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		avi = (AVLoadingIndicatorView) findViewById(R.id.avi);
		avi.setVisibility(View.VISIBLE);

		webView = (WebView) findViewById(R.id.webView1);
		WebSettings webSettings = webView.getSettings();
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
		webView.addJavascriptInterface(new JavascriptWebApp(this), "Android");
		webView.setWebViewClient(new SayfaIstemcisi(pageurl) {
			@Override
			public void onPageFinished(WebView view, String url) {
				avi.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				webView.loadData(getResources().getString(R.string.sayfayuklenemedi), "text/html", "utf-8");
			}
		});
		webView.loadUrl(adres());
	}
}
