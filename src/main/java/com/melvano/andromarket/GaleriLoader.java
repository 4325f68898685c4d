package com.melvano.andromarket;

import android.content.Context;

// the ImageLoader of the gallery, with a cache folder of its own
class GaleriLoader extends ImageLoader {

	GaleriLoader(Context context) {
		super(context, "galeri");
	}
}
