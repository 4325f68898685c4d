package com.melvano.andromarket;

// shown instead of the nearby members while my location sharing is off (pref konumbilgisi "0")
public class konumkapali extends Baslikli {

	@Override
	int layout() {
		return R.layout.konumbilgisikapali;
	}
}
