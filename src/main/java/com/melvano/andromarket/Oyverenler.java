/*
 * Shows the server's oyverenler.asp page in a WebView, addressed with the device's coordinates and
 * language, beneath a fixed bar of navigation buttons. A Timer and onResume keep an unread-message
 * badge in step with the "toplammesaj" count in the "gabileapk" preferences. The menu and settings
 * dialogs are built on first use and then reused, while the other buttons open settings, the inbox
 * or the Cevremdekiler screen.
 */
package com.melvano.andromarket;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class Oyverenler extends Activity implements
		DialogInterface.OnClickListener {
	Menu MenuDialog;
	CevremdekilerAyarlar CevremdekilerAyarmenu;
	Activity activity = this;
	String lang = "en";
	GPSTracker gps;
	String pageurl = "https://www.marketplace.example";
	private SharedPreferences prefSettings;
	private String mylat = "0.0", mylon = "0.0";
	double mylat1 = 0.0, mylon1 = 0.0;
	WebView webView;
	/**
	 * Drives the periodic badge refresh; cancelled in onDestroy.
	 */
	Timer timer1;
	private com.wang.avi.AVLoadingIndicatorView avi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.web_browser);
		avi = (com.wang.avi.AVLoadingIndicatorView) findViewById(R.id.avi);
		avi.setVisibility(View.VISIBLE);
		// getLanguage gives a lowercase code such as "tr" or "en", which is passed to the page as
		// lang.
		lang = Locale.getDefault().getLanguage();
		prefSettings = getSharedPreferences("gabileapk", MODE_PRIVATE);
		pageurl = prefSettings.getString("pageurl", "https://www.marketplace.example");
		timer1 = new Timer();
		// Created on the main thread, so Runnables posted to it from the Timer's own thread run
		// where views may be touched.
		final Handler handler1 = new Handler();
		// refresh the message counter every 10 seconds on the main thread
		timer1.schedule(new TimerTask() {

			@Override
			public void run() {
			   
				// The Timer thread must not touch views directly, so it hands the refresh to
				// handler1; the delay of 0 makes the first run immediate.
				handler1.post(new Runnable() {
					@Override
					public void run() {
						toplammesajkontrol();

					}
				});
				
			}
		}, 0, 1000 * 10);
		final ImageView logo = (ImageView) findViewById(R.id.logo);

		logo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(activity, Ayarlar.class);
				// REORDER_TO_FRONT brings an existing Ayarlar instance forward instead of stacking
				// a new one; the inbox buttons below use the same flag.
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

				//
				// Send some data to the activity we'll be going to.
				//
				intent.putExtra("veri", "xx");
				activity.startActivity(intent);

			}

		});
		Button menubutton = (Button) findViewById(R.id.menubutton);
		menubutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Built once and reused on later clicks, and also by the menu key in onKeyUp.
				if (MenuDialog == null) {
					MenuDialog = new Menu(activity);
				}
				MenuDialog.show();
			}
		});
		Button menubutton1 = (Button) findViewById(R.id.menubutton1);
		menubutton1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(activity, Gelenkutusu.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

				// Send some data to the activity we'll be going to.
				//
				intent.putExtra("veri", "xx");
				activity.startActivity(intent);

			}
		});
		TextView toplammesaj = (TextView) findViewById(R.id.toplammesaj);
		toplammesaj.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(activity, Gelenkutusu.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("veri", "xx");
				activity.startActivity(intent);
				
			}
		});
		Button ayarbutton = (Button) findViewById(R.id.ayarbutton);
		ayarbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (CevremdekilerAyarmenu == null) {
					CevremdekilerAyarmenu = new CevremdekilerAyarlar(activity);
				}
				CevremdekilerAyarmenu.show();
			}
		});
		Button refreshbutton = (Button) findViewById(R.id.refreshbutton);
		refreshbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(activity, Cevremdekiler.class);

				// CLEAR_TOP reuses an existing Cevremdekiler in the task and finishes every
				// activity above it.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addCategory(Intent.CATEGORY_HOME);
				//
				// Send some data to the activity we'll be going to.
				intent.putExtra("veri", "xx");
				activity.startActivity(intent);

			}
		});
		// Without a location fix both coordinates become 0, sent as "0.0".
		gps = new GPSTracker(activity);
		// check if GPS enabled
		if (gps.canGetLocation()) {

			mylat1 = gps.getLatitude();
			mylon1 = gps.getLongitude();

		} else {

			mylat1 = 0;
			mylon1 = 0;
		}
		mylat = String.valueOf(mylat1);
		mylon = String.valueOf(mylon1);

		webView = (WebView) findViewById(R.id.webView1);
		// Example: at 41.01, 28.97 with language "tr", the address is pageurl +
		// "/mobil_app/oyverenler.asp?mylat=41.01&mylon=28.97&lang=tr".
		String adres = pageurl + "/mobil_app/oyverenler.asp?mylat=" + mylat
				+ "&mylon=" + mylon + "&lang=" + lang;
		WebSettings webSettings = webView.getSettings();
		webSettings.setSaveFormData(false);
		// JavaScript is enabled so the page can run scripts and reach the object exposed below
		// under the name "Android".
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
		webView.loadUrl(adres);
		webView.addJavascriptInterface(new JavascriptWebApp(this), "Android");

		webView.setWebViewClient(new SayfaIstemcisi(pageurl) {
			public void onPageFinished(WebView view, String url) {

				// Hides the loading indicator, shown at the start of onCreate, once a page load
				// ends.
				avi.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// On a load error the page is replaced with the sayfayuklenemedi string resource,
				// rendered as HTML.
				webView.loadData(activity.getResources().getString(
								R.string.sayfayuklenemedi), "text/html", "utf-8");
			}

		});

	}

	@Override
	public void onStart() {
		super.onStart();

	}

	// When using the ACTION_NOTIFICATION_CLICKED, use this to capture it when
	// the
	// Activity is already started.
	@Override
	public void onNewIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		// Only an intent carrying "NotifID" has an effect: the notification with that id is
		// removed, and other intents are ignored.
		if (extras != null && extras.containsKey("NotifID")) {
			int notifID = extras.getInt("NotifID");
			NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			manager.cancel(notifID);
		}
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The hardware menu key opens the same dialog as the menu button and consumes the event;
		// other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (MenuDialog == null) {
				MenuDialog = new Menu(activity);
			}
			MenuDialog.show();
			return true;
		}

		return super.onKeyUp(keyCode, event);
	}

	public void onClick(DialogInterface dialog, int which) {

	}

	public void onDestroy() {
		super.onDestroy();
		// Stops further timer runs once the activity is gone.
		timer1.cancel();
	}

	public void onResume() {

		super.onResume();
		// Brings the badge up to date right away on return, without waiting for the next 10-second
		// tick.
		toplammesajkontrol();

	}

	public void toplammesajkontrol() {

		TextView toplammesaj = (TextView) findViewById(R.id.toplammesaj);
		int toplammesajlar = prefSettings.getInt("toplammesaj", 0);
		// A count above zero is shown as a number, so 3 becomes "3"; zero or a missing value hides
		// the badge with GONE, so it takes no layout space.
		if (toplammesajlar > 0) {
			toplammesaj.setText(String.valueOf(toplammesajlar));
			toplammesaj.setVisibility(View.VISIBLE);
		} else {
			toplammesaj.setVisibility(View.GONE);
		}
	}

}
