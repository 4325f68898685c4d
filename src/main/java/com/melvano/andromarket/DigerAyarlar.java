package com.melvano.andromarket;

import android.app.Activity;

// the "other settings" dialog: CevremdekilerAyarlar's dialog with the page digerayarlar.asp
class DigerAyarlar extends CevremdekilerAyarlar {

	DigerAyarlar(Activity activity) {
		super(activity);
		String mysecure = getContext().getSharedPreferences("gabileapk", Activity.MODE_PRIVATE).getString("mysecure", "0");
		webView.loadUrl(pageurl + "/mobil_app/digerayarlar.asp?lang=" + lang + "&mysecure=" + mysecure);
	}
}
