package com.melvano.andromarket;

import android.content.Intent;

// Photoupload's pick-and-upload for a private photo slot (extras fotonumber, mysecure)
public class Ozelfotograflarimyukle extends Photoupload {

	// when the upload is done Photoupload opens Fotograflarim: a private photo returns to Ozelfotograflarim instead
	@Override
	public void startActivity(Intent intent) {
		if (intent.getComponent() != null && Fotograflarim.class.getName().equals(intent.getComponent().getClassName())) {
			intent.setClass(this, Ozelfotograflarim.class);
		}
		super.startActivity(intent);
	}
}
