/*
 * Shows the arkadaslistem.asp page in a WebView under the shared toolbar and message-count badge.
 * While the page loads, a ProgressDialog blocks the screen instead of a spinner view. onCreate
 * reads the base URL from the "gabileapk" preferences, starts a 10-second badge timer, wires the
 * toolbar buttons, shows the dialog, and configures and loads the WebView. onPageFinished
 * dismisses the dialog, onResume refreshes the badge, and onDestroy cancels the timer.
 */
package com.melvano.andromarket;

import android.annotation.SuppressLint;
import android.app.Activity;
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

public class Arkadaslistem extends Activity implements
        DialogInterface.OnClickListener {

    CevremdekilerAyarlar CevremdekilerAyarmenu;
    Menu MenuDialog;
    Activity activity = this;
    String lang = "en";
    WebView webView;
    ProgressDialog pDialog;
    Timer timer;

    String pageurl = "https://www.portal.example";
    private SharedPreferences prefSettings;

    /**
     * Suppresses the lint warning raised by enabling JavaScript in the WebView below.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.web_browser);

        lang = Locale.getDefault().getLanguage();
        prefSettings = getSharedPreferences("gabileapk", MODE_PRIVATE);
        pageurl = prefSettings.getString("pageurl", "https://www.portal.example");

        // TimerTask.run executes on the Timer's background thread, so it only posts
        // toplammesajkontrol to this Handler, built on the main thread. That keeps every badge
        // update on the thread allowed to touch views. The first run comes right away, then every
        // 10 000 ms.
        timer = new Timer();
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

        ImageView logo = (ImageView)findViewById(R.id.logo);
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, Ayarlar.class);
                // REORDER_TO_FRONT brings an existing Ayarlar forward rather than starting a new
                // instance. setFlags replaces all flags on the intent.
                intent.setFlags(intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("veri","xx");
                activity.startActivity(intent);
            }
        });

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

        // The badge doubles as a shortcut to the same screen menubutton1 opens.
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
                // CLEAR_TOP finishes whatever sits above an existing Cevremdekiler in the task, so
                // the user lands on that screen instead of a fresh copy.
                intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.putExtra("veri","xx");
                activity.startActivity(intent);
            }
        });

        // The dialog is shown before loading starts and dismissed in onPageFinished.
        // setCancelable(true) lets the back key close it early without stopping the page load.
        pDialog = new ProgressDialog(activity);
        pDialog.setMessage(getResources().getString(R.string.yukleniyor) );
        pDialog.setIndeterminate(true);
        pDialog.setCancelable(true);
        pDialog.show();

        webView = (WebView) findViewById(R.id.webView1);
        WebSettings webSettings = webView.getSettings();
        // Form entries typed into the page are not stored by the WebView.
        webSettings.setSaveFormData(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false); //Zoom Control on web
        // Together with the wide viewport, the page is laid out at its declared width and then
        // scaled down to fit the screen.
        webSettings.setLoadWithOverviewMode(true); //Load 100% zoomed out
        webSettings.setUseWideViewPort(true); //Use wide viewport
        // Scripts cannot open new windows on their own, only through user action.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false); //prohibit Javascript popups
        webView.loadUrl(pageurl + "/mobil_app/arkadaslistem.asp?lang=" + lang );
        webView.addJavascriptInterface(new JavascriptWebApp(this), "Android");
        webView.setWebViewClient(new SayfaIstemcisi(pageurl) {
            @Override
            public void onPageFinished(WebView view, String url) {
                // This also runs after the error page from onReceivedError has loaded, so the
                // dialog is dismissed even when the real page fails.
                pDialog.dismiss();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Replaces the failed page with the HTML text of the sayfayuklenemedi string.
                webView.loadData( getResources().getString(R.string.sayfayuklenemedi) , "text/html", "utf-8");
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event){
        // The menu key shows the same lazily built Menu dialog as menubutton and consumes the
        // event. Other keys go to the default handling.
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
    public void onDestroy() {
        super.onDestroy();
        // Stops the repeating badge task when the activity is destroyed, so no more refreshes are
        // posted for it.
        timer.cancel();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

    @Override
    public void onResume() {
        super.onResume();
        toplammesajkontrol();

    }

    /**
     * Shows the stored "toplammesaj" count, defaulting to 0. A value of 2 sets the text "2" and
     * makes the badge visible; 0 or less hides it with GONE so it takes no layout space. Called on
     * the main thread from onResume and each timer tick.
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
    public void onPause() {
        super.onPause();
    }
}
