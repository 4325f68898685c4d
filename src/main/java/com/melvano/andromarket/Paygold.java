package com.melvano.andromarket;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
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

public class Paygold extends Activity implements DialogInterface.OnClickListener {
	Activity activity = this;
	private SharedPreferences  prefSettings;
	CevremdekilerAyarlar CevremdekilerAyarmenu;
	Menu MenuDialog;
	WebView webView;
	Timer timer;
	String lang = "en";
	String pageurl = "https://www.market.example";

	private AVLoadingIndicatorView avi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.web_browser);

		avi = (AVLoadingIndicatorView) findViewById(R.id.avi);
		avi.setVisibility(View.VISIBLE);

		lang = Locale.getDefault().getLanguage();

		prefSettings = getSharedPreferences("gabileapk",Context.MODE_PRIVATE);
		pageurl = prefSettings.getString("pageurl", "https://www.market.example");
		if (pageurl.regionMatches(true, 0, "http://", 0, 7)) {
			pageurl = "https://" + pageurl.substring(7);
		}

		timer = new Timer();
		final Handler handler = new Handler();
		// Periyodik olarak mesaj toplam adedi belirle, 10 saniyede bir
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					public void run() {
						toplammesajkontrol();
					}
				});
			}
		}, 0, 10000);
		ImageView logo = (ImageView) findViewById(R.id.logo);
		logo.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View listenedView) {
				Intent intent = new Intent(activity, Ayarlar.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("veri", "xx");
				activity.startActivity(intent);
			}
		});
		Button menubutton = (Button) findViewById(R.id.menubutton);
		menubutton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View listenedView) {
				if (MenuDialog == null) {
					MenuDialog = new Menu(activity);
				}
				MenuDialog.show();
			}
		});
		Button menubutton1 = (Button) findViewById(R.id.menubutton1);
		menubutton1.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View listenedView) {
				Intent intent = new Intent(activity, Gelenkutusu.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("veri", "xx");
				activity.startActivity(intent);
			}
		});
	TextView toplammesaj = (TextView) findViewById(R.id.toplammesaj);
	toplammesaj.setOnClickListener(new View.OnClickListener()
	{
		public void onClick(View listenedView) {
			Intent intent = new Intent(activity, Gelenkutusu.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("veri", "xx");
			activity.startActivity(intent);
		}
	});
		Button ayarbutton = (Button) findViewById(R.id.ayarbutton);
		ayarbutton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View listenedView) {
				if (CevremdekilerAyarmenu == null) {
					CevremdekilerAyarmenu = new CevremdekilerAyarlar(activity);
				}
				CevremdekilerAyarmenu.show();
			}
		});
		Button refreshbutton = (Button) findViewById(R.id.refreshbutton);
		refreshbutton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View listenedView) {
				Intent intent = new Intent(activity, Cevremdekiler.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.putExtra("veri", "xx");
				activity.startActivity(intent);
			} 
		});
		webView = (WebView) findViewById(R.id.webView1);
		WebSettings ws = webView.getSettings();
		ws.setSaveFormData(false);
		ws.setJavaScriptEnabled(true);
        ws.setSupportZoom(false);
		ws.setLoadWithOverviewMode(true);
        ws.setUseWideViewPort(true);
		ws.setJavaScriptCanOpenWindowsAutomatically(false);
		JavascriptWebApp webapp = new JavascriptWebApp(this);
		webView.addJavascriptInterface(webapp,"Android");
		webView.loadUrl(pageurl+ "/mobil_app/paygold.asp?lang=" + lang);
		webView.setWebViewClient(new SayfaIstemcisi(pageurl) {
			public void onPageFinished(WebView view, String url){
				avi.setVisibility(View.INVISIBLE);
                            }
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				webView.loadData(getResources().getString(R.string.sayfayuklenemedi), "text/html", "utf-8");
			}
                        });
	}
@Override
public void onStart() {
super.onStart();
}

@Override
public void onNewIntent(Intent intent) {
	webView.loadData("", "text/html", "utf-8");
	webView.loadUrl(pageurl+ "/mobil_app/gelenkutusu.asp");
	Bundle extras = intent.getExtras();
	if (extras != null) {
		if (extras.containsKey("NotifID"))
		{
			int NotifID = extras.getInt("NotifID");
			NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancel(NotifID);
				}
			}
}

@Override
public boolean onKeyUp(int keyCode, KeyEvent event) {
	if(keyCode == KeyEvent.KEYCODE_MENU) {
		if (MenuDialog == null) {
		MenuDialog = new Menu(activity);
			}
		MenuDialog.show();
		return true;
	}
	else{
	return super.onKeyUp(keyCode, event);
	}
}

public void onClick(DialogInterface dialog, int which) {
}
		
@Override
public void onDestroy() {
super.onDestroy();
timer.cancel();
}

	@Override
	public void onResume() {
		super.onResume();
		toplammesajkontrol();
	}
	public void toplammesajkontrol() {
		TextView toplammesaj = (TextView) findViewById(R.id.toplammesaj);
		int totalunread = prefSettings.getInt("toplammesaj", 0);

		if(totalunread>0){
			toplammesaj.setText(String.valueOf(totalunread));
			toplammesaj.setVisibility(View.VISIBLE);
		}else{
			toplammesaj.setVisibility(View.GONE);
		}
	}
@Override
public void onPause() {
	super.onPause();
}
@Override
public void onStop() {
	super.onStop();
}
@Override
public void onRestart() {
	super.onRestart();
}
}
