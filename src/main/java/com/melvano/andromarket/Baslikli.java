package com.melvano.andromarket;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.util.Locale;

// A screen with the common header: logo -> Ayarlar, menu, inbox with the unread badge, nearby filter, refresh
public abstract class Baslikli extends Activity implements View.OnClickListener {
	static final int[] BASLIK = { R.id.logo, R.id.menubutton, R.id.menubutton1, R.id.toplammesaj, R.id.ayarbutton, R.id.refreshbutton };

	Activity activity = this;
	Menu MenuDialog;
	CevremdekilerAyarlar CevremdekilerAyarmenu;
	SharedPreferences prefSettings;
	String pageurl = "https://www.marketplace.example";
	String lang = "en";
	private final Handler handler = new Handler();
	// refreshes the unread message badge every 10 seconds
	private final Runnable rozet = new Runnable() {
		public void run() {
			toplammesajkontrol();
			handler.postDelayed(this, 10000);
		}
	};

	abstract int layout();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layout());
		lang = Locale.getDefault().getLanguage();
		prefSettings = getSharedPreferences("gabileapk", MODE_PRIVATE);
		pageurl = prefSettings.getString("pageurl", pageurl);
		for (int id : BASLIK) {
			findViewById(id).setOnClickListener(this);
		}
		handler.post(rozet);
		onNewIntent(getIntent());
	}

	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.logo) {
			ac(Ayarlar.class);
		} else if (id == R.id.menubutton) {
			menu();
		} else if (id == R.id.ayarbutton) {
			if (CevremdekilerAyarmenu == null) {
				CevremdekilerAyarmenu = new CevremdekilerAyarlar(activity);
			}
			CevremdekilerAyarmenu.show();
		} else if (id == R.id.refreshbutton) {
			Intent intent = new Intent(activity, Cevremdekiler.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.putExtra("veri", "xx");
			activity.startActivity(intent);
		} else { // menubutton1, toplammesaj
			ac(Gelenkutusu.class);
		}
	}

	private void ac(Class<?> ekran) {
		Intent intent = new Intent(activity, ekran);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("veri", "xx");
		activity.startActivity(intent);
	}

	private void menu() {
		if (MenuDialog == null) {
			MenuDialog = new Menu(activity);
		}
		MenuDialog.show();
	}

	// a notification that opened this screen is cancelled (its id comes as an int or as a String)
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Bundle extras = intent.getExtras();
		if (extras != null && extras.containsKey("NotifID")) {
			NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			manager.cancel(Integer.parseInt(String.valueOf(extras.get("NotifID"))));
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			menu();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		toplammesajkontrol();
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(rozet);
		super.onDestroy();
	}

	public void toplammesajkontrol() {
		TextView toplammesaj = (TextView) findViewById(R.id.toplammesaj);
		int toplammesajlar = prefSettings.getInt("toplammesaj", 0);
		if (toplammesajlar > 0) {
			toplammesaj.setText(String.valueOf(toplammesajlar));
			toplammesaj.setVisibility(View.VISIBLE);
		} else {
			toplammesaj.setVisibility(View.GONE);
		}
	}
}
