package com.melvano.andromarket;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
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

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class Yardim extends Activity implements DialogInterface.OnClickListener {
    WebView webView;
    ProgressDialog pDialog;
    Timer _timerMesajKontrol;
    Activity activity = this;
    String veri = "";
    String lang = "en";  
    String pageurl = "https://www.market.example";
    private SharedPreferences prefSettings;
    CevremdekilerAyarlar CevremdekilerAyarmenu;
    Menu MenuDialog;
    
	@SuppressLint("SetJavaScriptEnabled")
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.web_browser);

		lang = Locale.getDefault().getLanguage();
		prefSettings = getSharedPreferences("gabileapk", MODE_PRIVATE);
	    pageurl = prefSettings.getString("pageurl", "https://www.market.example");
	    
	    // Mesaj kontrol Timer
		_timerMesajKontrol = new Timer();
        final Handler handler = new Handler();
        _timerMesajKontrol.schedule(new TimerTask() { 
        	@Override
        	public void run() {
        		handler.post(new Runnable() {
        			public void run() {
        				toplammesajkontrol();
        			}
        		});
        	}
        }, 0, 10000); // 10 seconds.
	    
	    Bundle extras = getIntent().getExtras();
	    if (extras != null && extras.containsKey("veri")) {
	    	veri = extras.getString("veri");
	    }
	    	    
	    pDialog = new ProgressDialog(activity);
	    pDialog.setMessage(getResources().getString(R.string.yukleniyor));

  	  	pDialog.setIndeterminate(true);
	    pDialog.setCancelable(true);
	    pDialog.show();

	    webView = (WebView)findViewById(R.id.webView1);
	    final WebSettings webSettings = webView.getSettings();
	    webSettings.setSaveFormData(false);
	    webSettings.setJavaScriptEnabled(true);
	    webSettings.setSupportZoom(false);
	    webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
	    webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
	    
	    webView.loadUrl(pageurl + "/mobil_app/yardim.asp?lang=" + lang);
	    webView.addJavascriptInterface(new JavascriptWebApp(this), "Android");

	    webView.setWebViewClient(new SayfaIstemcisi(pageurl) {
	        @Override
	        public void onPageFinished(WebView view, String url) {
	        	pDialog.dismiss();
	        }

	        @Override
            public void onReceivedError(WebView myWebView, int errorCode, String description, String failingUrl) {
                webView.loadData(getResources().getString(R.string.sayfayuklenemedi), "text/html", "utf-8");
            }
	    });

		// *****************************************************************************
		// Logo menu button section -----------------------------------
		ImageView bolge = (ImageView)findViewById(R.id.logo);
		bolge.setOnClickListener(new ImageView.OnClickListener() {
			public void onClick(View v) {
				Intent dosyaac =  new Intent(activity, Ayarlar.class);
				dosyaac.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				dosyaac.putExtra("veri", "xx");
				activity.startActivity(dosyaac);
			}
		});

		// Menu Bölümü -----------------------------------------------------
        Button menubutton = (Button)findViewById(R.id.menubutton);
        menubutton.setOnClickListener(new Button.OnClickListener() {
        	public void onClick(View v) {
    			if (MenuDialog == null) {
    				MenuDialog = new Menu(activity);
    			}
    			MenuDialog.show();
        	}
        });

        Button menubutton1 = (Button)findViewById(R.id.menubutton1);
        menubutton1.setOnClickListener(new Button.OnClickListener() {
        	public void onClick(View v) {
				Intent dosyaac =  new Intent(
					activity,
					Gelenkutusu.class
				);
				dosyaac.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				dosyaac.putExtra("veri", "xx");
				activity.startActivity(dosyaac);
        	}
        });

        TextView toplammesaj= (TextView)findViewById(R.id.toplammesaj);
        toplammesaj.setOnClickListener(new Button.OnClickListener() {
        	public void onClick(View v) {
				Intent dosyaac =  new Intent(
					activity,
					Gelenkutusu.class
				);
				dosyaac.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				dosyaac.putExtra("veri", "xx");
				activity.startActivity(dosyaac);
        	}
        });
         
        Button ayarbutton = (Button)findViewById(R.id.ayarbutton);
        ayarbutton.setOnClickListener(new Button.OnClickListener() {
        	public void onClick(View v) {
        		if (CevremdekilerAyarmenu == null) {
        			CevremdekilerAyarmenu = new CevremdekilerAyarlar(activity);
        		}
        		CevremdekilerAyarmenu.show();
        	}
        });

        Button refreshbutton = (Button)findViewById(R.id.refreshbutton);
        refreshbutton.setOnClickListener(new Button.OnClickListener() {
        	public void onClick(View v) {
				Intent dosyaac =  new Intent(
					activity,
					Cevremdekiler.class
				);
				dosyaac.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				dosyaac.addCategory(Intent.CATEGORY_HOME);
				dosyaac.putExtra("veri", "xx");
				activity.startActivity(dosyaac);
        	}
        });    
	}
	
	@Override
	public void onStart() {
		super.onStart();	
	}
	
	public void onNewIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras != null) {
			if(extras.containsKey("NotifID")) {
				int NotifID = extras.getInt("NotifID", 0);
				NotificationManager mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				mNM.cancel(NotifID);
			}
		}
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		
	}
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (MenuDialog == null) {
				MenuDialog = new Menu(activity);
			}
			MenuDialog.show();
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }
    
    @Override
    public void onDestroy() {
		super.onDestroy();	
		_timerMesajKontrol.cancel();
    }
    
    public void onResume() {
    	super.onResume();
		toplammesajkontrol();
	}

	public void toplammesajkontrol() {
		TextView toplammesaj= (TextView)findViewById(R.id.toplammesaj);
		int toplammesaj1 = prefSettings.getInt("toplammesaj", 0);
		if (toplammesaj1 > 0) {
			toplammesaj.setText(String.valueOf(toplammesaj1));
			toplammesaj.setVisibility(View.VISIBLE);
		}
		else {
			toplammesaj.setVisibility(View.GONE);
		}
	}

	public void onPause() {
		super.onPause();
	}

}
