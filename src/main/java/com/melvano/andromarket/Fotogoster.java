package com.melvano.andromarket;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

// Photos, one under the other: the extra foto (one photo URL), or rumuz and resimler (a member's photo URLs joined by "|")
public class Fotogoster extends Activity {

	ImageLoader yukleyici() {
		return new ImageLoader(getApplicationContext());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout liste = new LinearLayout(this);
		liste.setOrientation(LinearLayout.VERTICAL);

		String rumuz = getIntent().getStringExtra("rumuz");
		if (rumuz != null) {
			TextView baslik = new TextView(this);
			baslik.setText(rumuz);
			baslik.setTextSize(20);
			baslik.setPadding(16, 16, 16, 16);
			liste.addView(baslik);
		}

		String foto = getIntent().getStringExtra("foto");
		String resimler = getIntent().getStringExtra("resimler");
		String[] fotolar = foto != null ? new String[] { foto } : resimler == null ? new String[0] : resimler.split("\\|");
		ImageLoader imageLoader = yukleyici();
		for (String url : fotolar) {
			if (url.trim().isEmpty()) continue;
			ImageView image = new ImageView(this);
			image.setAdjustViewBounds(true);
			image.setPadding(0, 8, 0, 8);
			liste.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			imageLoader.DisplayImage(url.trim(), image);
		}

		ScrollView scroll = new ScrollView(this);
		scroll.addView(liste);
		setContentView(scroll);
	}
}
