/*
 * Shows a settings page in a WebView, built from the stored base address, the stored filter string
 * and the device language, with a header of buttons that open other screens or dialogs. A Timer
 * ticks every 10 seconds and passes each tick to a Handler created on the main thread, so the
 * unread-count badge refresh in toplammesajkontrol runs where views may be touched; onResume also
 * calls it directly. onNewIntent reloads the page when this activity receives a new intent while
 * already running, and onDestroy cancels the timer.
 */
package com.melvano.andromarket;

import android.app.Activity;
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

public class Ayarlar extends Activity implements DialogInterface.OnClickListener {
	Activity activity = this;
	private SharedPreferences prefSettings;
	WebView webView;
	Timer t1;
	CevremdekilerAyarlar CevremdekilerAyarmenu;
	Menu MenuDialog;
	/**
	 * Defaults used only until onCreate overwrites them; veri is a pipe-separated filter string
	 * placed as-is into the page query.
	 */
	String lang="en",pageurl="https://www.app-site.example",veri="0|18|75";

	private AVLoadingIndicatorView avi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.web_browser);

		avi = (AVLoadingIndicatorView) findViewById(R.id.avi);
		avi.setVisibility(View.VISIBLE);

		lang = Locale.getDefault().getLanguage();

		// The same preference file is read by Ayinstarlari and supplies the base address, the
		// filter and the unread count.
		prefSettings = getSharedPreferences("gabileapk", MODE_PRIVATE);
		pageurl = prefSettings.getString("pageurl","https://www.app-site.example");
		
		t1 = new Timer();
		final Handler handler = new Handler();
	
		// Delay 0 and period 10000 ms; the TimerTask runs on the Timer's own thread, so it posts
		// to the Handler made here on the main thread instead of touching the badge view itself.
		t1.schedule(new TimerTask() {
		        @Override
		        public void run() {
		        	handler.post(new Runnable() {
		                public void run() {
		                	toplammesajkontrol();
				        }
				    });
		        }
		}, 0, 10000);   
		
		// Must be read before the loadUrl call below, which puts it in the query.
		veri=prefSettings.getString("cevremdekilerfiltre","0|18|75");

		ImageView logo = (ImageView) findViewById(R.id.logo);
		logo.setOnClickListener(new View.OnClickListener() 
	    {
	        @Override
	        public void onClick(View v) 
	        {
				// Starting this same activity with REORDER_TO_FRONT brings an existing instance
				// forward, which then reloads its page in onNewIntent.
				Intent intent = new Intent(activity, Ayarlar.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("veri", "xx");
				activity.startActivity( intent );
	        }
	    });

		Button anamenu = (Button) findViewById(R.id.menubutton);
		anamenu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The dialog is built on the first tap and the same instance is reused after that.
				if(MenuDialog == null){
					MenuDialog = new Menu(activity);	
				}
					MenuDialog.show();
			}
		});	

		Button gelenkutusu = (Button) findViewById(R.id.menubutton1);
		gelenkutusu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(activity, Gelenkutusu.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("veri", "xx");
				activity.startActivity( intent );
			}
		});			

		TextView tm = (TextView)findViewById(R.id.toplammesaj);
		tm.setOnClickListener(new View.OnClickListener() 
	    {
	        @Override
	        public void onClick(View v) 
	        {
				Intent intent = new Intent(activity, Gelenkutusu.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("veri", "xx");
				activity.startActivity( intent );
	        }
	    });
		
		Button ayarbutton = (Button) findViewById(R.id.ayarbutton);
		ayarbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(CevremdekilerAyarmenu == null){
					CevremdekilerAyarmenu = new CevremdekilerAyarlar(activity);	
				}
					CevremdekilerAyarmenu.show();
			}
		});				

		Button refresh = (Button) findViewById(R.id.refreshbutton);
		refresh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(activity, Cevremdekiler.class);
				// CLEAR_TOP finishes any activities sitting above an existing Cevremdekiler in the
				// task.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.putExtra("veri", "xx");
				activity.startActivity( intent );
			}
		});			
		
					
		webView = (WebView) findViewById(R.id.webView1);
		WebSettings ws = webView.getSettings();
		ws.setSaveFormData(false);
		ws.setJavaScriptEnabled(true);
		ws.setSupportZoom(false);
		ws.setLoadWithOverviewMode(true);
		ws.setUseWideViewPort(true);

		webView.loadUrl(pageurl + "/mobil_app/ayarlar.asp"+"?cevremdekilerfiltre="+veri+"&lang="+lang);

		// Page scripts can call into JavascriptWebApp through the name "Android".
		webView.addJavascriptInterface(new JavascriptWebApp(this), "Android");
		webView.setWebViewClient(new SayfaIstemcisi(pageurl) {
			@Override
	        public void onPageFinished(WebView view, String url) {
	            avi.setVisibility(View.INVISIBLE);
	        }
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// On a load error the page is replaced by the string resource rendered as HTML.
				webView.loadData(getResources().getString(R.string.sayfayuklenemedi), "text/html",
						"utf-8");
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onNewIntent(Intent intent) {
		// Blanking the view first keeps the old page from showing while the new one loads; veri
		// and lang keep the values read in onCreate.
		webView.loadData("", "text/html", "utf-8");
		webView.loadUrl(pageurl + "/mobil_app/ayarlar.asp"+"?cevremdekilerfiltre="+veri+"&lang="+lang);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
	 // The menu key opens the same lazily built dialog as the menu button, and returning true
	 // consumes the key.
	 if (keyCode == KeyEvent.KEYCODE_MENU) {
		 if(MenuDialog == null){
			 MenuDialog = new Menu(activity);	
		 }
		 	MenuDialog.show();
		 return true;
	 }
	 return super.onKeyUp(keyCode, event);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Without this the Timer thread would keep posting badge refreshes after the activity is
		// gone.
		t1.cancel();
	}

	@Override
	public void onResume() {
		super.onResume();
		toplammesajkontrol();
	}
		
	/**
	 * A missing count reads as 0; for example a stored 3 shows "3", while 0 uses GONE so the badge
	 * takes no layout space.
	 */
	public void toplammesajkontrol(){
		TextView toplammesaj = (TextView) findViewById(R.id.toplammesaj);	
		int toplam = prefSettings.getInt("toplammesaj", 0);
		if(toplam > 0){
			toplammesaj.setText(String.valueOf(toplam));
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
	
	/**
	 * Empty body; dialog button clicks routed here have no effect.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
}
