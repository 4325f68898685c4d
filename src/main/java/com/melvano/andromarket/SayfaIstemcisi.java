package com.melvano.andromarket;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

// The app's pages (under pageurl) stay in the WebView, where they may call the Android bridge; any other address opens in the browser
class SayfaIstemcisi extends WebViewClient {
	private final String pageurl;

	SayfaIstemcisi(String pageurl) {
		this.pageurl = pageurl;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith(pageurl + "/")) {
			return false;
		}
		view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		return true;
	}
}
