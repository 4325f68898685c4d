package com.melvano.andromarket;

import android.content.Intent;
import android.os.Bundle;

// Photoupload's pick-and-upload of a photo for the conversation (extras uyeid, mysecure): fotonumber "mesaj<uyeid>"
// sends it to that member, then pref privatefoto=1 makes Yanitlaweb show it when the conversation comes back
public class Fotografyuklemesaj extends Photoupload {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("fotonumber", "mesaj" + getIntent().getStringExtra("uyeid"));
		super.onCreate(savedInstanceState);
	}

	// when the upload is done Photoupload opens Fotograflarim and finishes: this one goes back to the conversation
	@Override
	public void startActivity(Intent intent) {
		if (intent.getComponent() != null && Fotograflarim.class.getName().equals(intent.getComponent().getClassName())) {
			getSharedPreferences("gabileapk", MODE_PRIVATE).edit().putInt("privatefoto", 1).apply();
		} else {
			super.startActivity(intent);
		}
	}
}
