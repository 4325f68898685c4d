/*
 * Shows a server page in a WebView under a shared toolbar, with a badge for a stored message
 * count. onCreate reads the base URL from the "gabileapk" preferences and starts a timer that
 * refreshes the badge every 10 seconds. It then wires the toolbar buttons to dialogs or other
 * activities and loads /mobil_app/ara.asp with the incoming "veri" extra and the device language.
 * onResume refreshes the badge again, and onDestroy cancels the timer.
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

public class Ara extends Activity implements
        DialogInterface.OnClickListener{
    /**
     * Both dialogs are created on first use and then reused, so later opens show the same
     * instance.
     */
    CevremdekilerAyarlar CevremdekilerAyarmenu;
    Menu MenuDialog;
    Activity activity = this;
    WebView mWebView;
    Timer timer;
    String lang = "en";
    private AVLoadingIndicatorView avi;

    /**
     * This is only the default; onCreate replaces it with the stored "pageurl" value, falling back
     * to the same address when none is stored.
     */
    String pageurl = "https://www.portal.example";
    private SharedPreferences prefSettings;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.web_browser);

        avi = (AVLoadingIndicatorView)findViewById(R.id.avi);
        avi.setVisibility(View.VISIBLE);

        lang = Locale.getDefault().getLanguage();
        // prefSettings is assigned before the timer starts because every badge refresh reads it.
        prefSettings = getSharedPreferences("gabileapk", MODE_PRIVATE);
        pageurl = prefSettings.getString("pageurl", "https://www.portal.example");

        timer = new Timer();
        // Timer tasks run on the timer's own thread, and views may only be touched on the main
        // thread. Each tick therefore posts the refresh to this Handler, which is created here on
        // the main thread. With delay 0 the first tick fires at once, then every 10 000 ms.
        final Handler handler = new Handler();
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


        // menu buton islemleri
        Button menuButton = (Button)findViewById(R.id.menubutton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MenuDialog == null) {
                    MenuDialog = new Menu(activity);
                }
                MenuDialog.show();
            }
        });


        ImageView oyogeciButton = (ImageView)findViewById(R.id.logo);
        oyogeciButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, Ayarlar.class);
                // REORDER_TO_FRONT brings an existing Ayarlar instance forward instead of stacking
                // a new one. setFlags replaces any other flags already on the intent.
                intent.setFlags(intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("veri","xx");
                activity.startActivity(intent);
            }
        });

        Button menuButton2 = (Button)findViewById(R.id.menubutton1);
        menuButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, Gelenkutusu.class);
                intent.setFlags(intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("veri","xx");
                activity.startActivity(intent);
            }
        });

        // The badge itself is clickable and opens the same screen as menubutton1.
        TextView topmesaj = (TextView) findViewById(R.id.toplammesaj);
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
                // CLEAR_TOP finishes any activities above an existing Cevremdekiler in the task,
                // so this returns to that screen rather than pushing another copy.
                intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.putExtra("veri","xx");
                activity.startActivity(intent);
            }
        });

        // get data
        Intent i = getIntent();
        // Receiving the Data
        Bundle extras = i.getExtras();
        // The value is appended raw right after "?", so it must already be in query form. For
        // example, "q=5" with language "tr" gives ara.asp?q=5&lang=tr.
        String id = extras.getString("veri");


        mWebView = (WebView) findViewById(R.id.webView1);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Scripts on the loaded page can call JavascriptWebApp methods through a global object
        // named "Android".
        mWebView.addJavascriptInterface(new JavascriptWebApp(this), "Android");

        // The client is attached before loadUrl, so the first page's events reach these overrides.
        mWebView.setWebViewClient(new SayfaIstemcisi(pageurl) {
            @Override
            public void onPageFinished(WebView view, String url) {
                avi.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // On a load error the page is replaced with the HTML text of the sayfayuklenemedi
                // string. That load also finishes, which hides the spinner.
                mWebView.loadData( getResources().getString(R.string.sayfayuklenemedi) , "text/html", "utf-8");
            }
        });
        mWebView.loadUrl(pageurl + "/mobil_app/ara.asp?" + id  + "&lang=" + lang);

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event){
        // The hardware menu key opens the same lazily created Menu dialog as the toolbar button.
        // Returning true consumes the event.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (MenuDialog == null) {
                MenuDialog = new Menu(activity);
            }
            MenuDialog.show();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the repeating task so it no longer posts refreshes for this activity.
        timer.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        toplammesajkontrol();

    }

    /**
     * Reads the stored "toplammesaj" count, defaulting to 0. A count of 3 shows "3" and makes the
     * badge visible. A count of 0 or any negative value hides it with GONE, so it takes no layout
     * space. Runs on the main thread from onResume and from each timer tick.
     */
    public void toplammesajkontrol() {
        TextView nesbtn = (TextView) findViewById(R.id.toplammesaj);
        int toplammesaj = prefSettings.getInt("toplammesaj", 0);
        if (toplammesaj > 0) {
            nesbtn.setText(String.valueOf(toplammesaj));
            nesbtn.setVisibility(View.VISIBLE);
        }
        else {
            nesbtn.setVisibility(View.GONE);
        }
    }
}
