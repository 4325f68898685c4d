package com.melvano.andromarket;

import android.os.Bundle;
import android.view.View;

// shows the page of the url extra; sitil "0" shows it without the header
public class UrlAc extends WebSayfa {
	private boolean basliksiz;

	@Override
	String adres() {
		return getIntent().getStringExtra("url");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		basliksiz = "0".equals(getIntent().getStringExtra("sitil"));
		if (basliksiz) {
			for (int id : BASLIK) {
				findViewById(id).setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void toplammesajkontrol() {
		if (!basliksiz) {
			super.toplammesajkontrol();
		}
	}
}
