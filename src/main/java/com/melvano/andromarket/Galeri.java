package com.melvano.andromarket;

// a member's photos (rumuz, resimler) as Fotogoster shows them, cached by the GaleriLoader
public class Galeri extends Fotogoster {

	@Override
	ImageLoader yukleyici() {
		return new GaleriLoader(getApplicationContext());
	}
}
