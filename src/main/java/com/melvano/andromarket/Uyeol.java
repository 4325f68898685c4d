package com.melvano.andromarket;

import android.os.Bundle;

// sign-up: Sifremiunuttum's screen with the page uyeol.asp (which ends in Android.cevremdekiler)
public class Uyeol extends Sifremiunuttum {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView.loadUrl(pageurl + "/mobil_app/uyeol.asp?lang=" + lang);
	}
}
