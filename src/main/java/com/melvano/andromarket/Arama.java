/*
 * Shows the arama.asp page in a WebView, passing one GPS reading, under the same toolbar and
 * message-count badge as the other browser screens. onCreate reads the base URL from the
 * "gabileapk" preferences and starts a 10-second badge timer. It then takes the location through
 * GPSTracker, wires the toolbar buttons, and loads the page with latitude, longitude and device
 * language as query parameters. onResume refreshes the badge, and onDestroy cancels the timer.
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

public class Arama extends Activity implements
        DialogInterface.OnClickListener{
    CevremdekilerAyarlar CevremdekilerAyarmenu;
    /**
     * Created on the first menu-button or menu-key press and reused afterwards.
     */
    Menu customMenuDialog;
    Activity activity = this;
    WebView mWebView;
    Timer timer;
    String lang = "en";
    private AVLoadingIndicatorView avi;

    String pageurl = "https://www.portal.example";
    private SharedPreferences prefSettings;

    // GPSTracker class
    GPSTracker gps;
    /**
     * The coordinates stay 0 unless GPSTracker reports a location. They are read once in onCreate,
     * so the page is not reloaded when the device moves.
     */
    double lat1 = 0;
    double lon1 = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.web_browser);

        avi = (AVLoadingIndicatorView)findViewById(R.id.avi);
        avi.setVisibility(View.VISIBLE);

        lang = Locale.getDefault().getLanguage();
        prefSettings = getSharedPreferences("gabileapk", MODE_PRIVATE);
        pageurl = prefSettings.getString("pageurl", "https://www.portal.example");




        timer = new Timer();
        // The Timer calls run() on its own background thread, so each tick hands
        // toplammesajkontrol to this main-thread Handler before the badge view is touched. The
        // first tick comes at delay 0, then one every 10 000 ms.
        final android.os.Handler handler = new android.os.Handler();
        long delay = 0;
        long intevalPeriod = 10 * 1000; // 10 seconds in milliseconds
// schedules the task to be run in an interval
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        toplammesajkontrol();
                    }
                });
            }
        }, delay, intevalPeriod);


        // One reading is taken here. When canGetLocation is false, both values become 0.0, which
        // String.valueOf renders as "0.0", so the page then receives lat=0.0&lon=0.0.
        gps = new GPSTracker(activity);

        // check if GPS enabled
        if(gps.canGetLocation()){

            lat1 = gps.getLatitude();
            lon1 = gps.getLongitude();


        }else{
            lat1 = 0.0;
            lon1 = 0.0;
        }

        // For example, a reading of 41.0, 29.0 with language "tr" builds
        // arama.asp?lat=41.0&lon=29.0&lang=tr.
        final String lat1str = String.valueOf(lat1);
        final String lon1str = String.valueOf(lon1);

        ImageView logo = (ImageView)findViewById(R.id.logo);
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, Ayarlar.class);
                // REORDER_TO_FRONT reuses an existing Ayarlar instance in the task instead of
                // creating another. setFlags overwrites any earlier flags.
                intent.setFlags(intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("veri","xx");
                activity.startActivity(intent);
            }
        });


        Button menuButton = (Button)findViewById(R.id.menubutton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customMenuDialog == null) {
                    customMenuDialog = new Menu(activity);
                }
                customMenuDialog.show();
            }
        });

        Button menuButton1 = (Button)findViewById(R.id.menubutton1);
        menuButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, Gelenkutusu.class);
                intent.setFlags(intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("veri","xx");
                activity.startActivity(intent);
            }
        });

        TextView topmesaj = (TextView) findViewById(R.id.toplammesaj);
        // Tapping the badge opens the same screen as menubutton1.
        topmesaj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, Gelenkutusu.class);
                intent.setFlags(intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("veri","xx");
                activity.startActivity(intent);
            }
        });


        Button ayarbutton = (Button)findViewById(R.id.ayarbutton);
        ayarbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CevremdekilerAyarmenu == null) {
                    CevremdekilerAyarmenu = new CevremdekilerAyarlar(activity);
                }
                CevremdekilerAyarmenu.show();
            }
        });

        Button refreshbutton = (Button)findViewById(R.id.refreshbutton);
        refreshbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, Cevremdekiler.class);
                // CLEAR_TOP removes activities stacked above an existing Cevremdekiler, returning
                // to it instead of adding a duplicate.
                intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.putExtra("veri","xx");
                activity.startActivity(intent);
            }
        });

        mWebView = (WebView) findViewById(R.id.webView1);
        // Asks the WebView to take focus even in touch mode, so fields on the page can receive
        // keyboard input.
        mWebView.requestFocusFromTouch();

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Page scripts reach JavascriptWebApp through the global name "Android"; JavaScript must
        // be enabled first for that to work.
        mWebView.addJavascriptInterface(new JavascriptWebApp(this), "Android");
        mWebView.loadUrl(pageurl + "/mobil_app/arama.asp?lat=" + lat1str + "&lon=" + lon1str
                + "&lang=" + lang);
        mWebView.setWebViewClient(new SayfaIstemcisi(pageurl) {
            @Override
            public void onPageFinished(WebView view, String url) {
                avi.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // A failed load is replaced by the HTML in the sayfayuklenemedi string. That
                // replacement load also ends in onPageFinished, so the spinner is hidden either
                // way.
                mWebView.loadData( getResources().getString(R.string.sayfayuklenemedi) , "text/html", "utf-8");
            }
        });


    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops the 10-second ticks, which would otherwise keep posting badge refreshes
        // after the activity is gone.
        timer.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        toplammesajkontrol();
    }

    /**
     * Reads "toplammesaj" with default 0. For example, 5 shows "5" and makes the badge visible,
     * while 0 or less sets GONE so the view takes no space. Called from onResume and from every
     * timer tick, always on the main thread.
     */
    public void toplammesajkontrol() {
        TextView toplammesajtext = (TextView) findViewById(R.id.toplammesaj);
        int toplammesaj = prefSettings.getInt("toplammesaj", 0);
        if (toplammesaj > 0) {
            toplammesajtext.setText(String.valueOf(toplammesaj));
            toplammesajtext.setVisibility(View.VISIBLE);
        }
        else {
            toplammesajtext.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event){
        // The menu key opens the same reused Menu dialog as the toolbar button. Returning true
        // marks the key as handled; other keys fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (customMenuDialog == null) {
                customMenuDialog = new Menu(activity);
            }
            customMenuDialog.show();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

}
