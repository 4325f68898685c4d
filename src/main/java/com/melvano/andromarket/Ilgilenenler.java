/*
 * Shows a web page inside a WebView and surrounds it with header buttons that open other screens
 * or reusable dialogs. The page address is the base URL stored under "pageurl" in the "gabileapk"
 * preferences, plus a fixed path and the device language. A Timer started in onCreate posts a
 * refresh of the count badge to the main thread every 10 seconds, and onResume does the same
 * refresh. onDestroy cancels that Timer. The badge reads the int under "toplammesaj" in the same
 * preferences file, which page JavaScript writes through the JavascriptWebApp bridge registered
 * here as "Android".
 */
package com.melvano.andromarket;

import android.annotation.SuppressLint;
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

public class Ilgilenenler extends Activity implements DialogInterface.OnClickListener {

    WebView webView;
    Timer timer;
    /**
     * Created lazily by the menu button or the hardware MENU key and then reused, so both paths
     * show the same dialog instance.
     */
    Menu MenuDialog;
    /**
     * Created lazily on the first settings-button click and reused on later clicks.
     */
    CevremdekilerAyarlar CevremdekilerAyarmenu;

    /**
     * Assigned in onCreate; toplammesajkontrol reads it, so that method must not run before
     * onCreate has opened the preferences.
     */
    private SharedPreferences prefSettings;


    /**
     * Lets the anonymous listeners below reach the activity, since inside them `this` is the
     * listener object.
     */
    Activity activity = this;
    /**
     * Replaced in onCreate with the default locale's language code, for example "en", which
     * becomes the lang query parameter.
     */
    String lang = "en";
    /**
     * Fallback only; onCreate overwrites it with the stored "pageurl" value, which uses the same
     * default when the key is absent.
     */
    String pageurl ="https://www.site.example";

    private AVLoadingIndicatorView avi;



    @SuppressLint("SetJavaScriptEnabled")
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // no title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.web_browser);

        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);
        // Stays visible until the WebView client's onPageFinished hides it.
        avi.setVisibility(View.VISIBLE);




        Locale current = Locale.getDefault();
        lang = current.getLanguage();



        prefSettings = getSharedPreferences("gabileapk", MODE_PRIVATE);
        pageurl = prefSettings.getString("pageurl", "https://www.site.example");

        // This Handler is created on the main thread and bound to its looper. The TimerTask below
        // runs on the Timer's own thread, so it posts through this Handler to touch the badge view
        // on the UI thread.
        final Handler handler = new Handler();
        timer = new Timer();
        TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        toplammesajkontrol();
                    }
                });
            }
        };
        // A delay of 0 makes the first check run at once, and each later check follows every 10000
        // ms until onDestroy cancels the Timer.
        timer.schedule(doAsynchronousTask, 0, 10000); //10 sn. de 1 kez kontrol


        ImageView logo = (ImageView) findViewById(R.id.logo);
        logo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent mIntent = new Intent(activity,
                        Ayarlar.class);
                // REORDER_TO_FRONT brings an existing Ayarlar instance forward instead of stacking
                // a new one. That reused instance receives the intent through its onNewIntent.
                mIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                mIntent.putExtra("veri", "xx");
                activity.startActivity(mIntent);
            }
        });

        Button menubutton = (Button)findViewById(R.id.menubutton);
        menubutton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (MenuDialog == null) {
                    MenuDialog = new Menu(activity);
                }
                MenuDialog.show();
            }
        });
        Button menubutton1 = (Button)findViewById(R.id.menubutton1);
        menubutton1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent mIntent = new Intent(activity,
                        Gelenkutusu.class);
                mIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                mIntent.putExtra("veri", "xx");
                activity.startActivity(mIntent);
            }
        });

        // Clicking the count badge opens the same screen, with the same flags and extra, as
        // menubutton1.
        TextView toplammesaj = (TextView)findViewById(R.id.toplammesaj);
        toplammesaj.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent mIntent = new Intent(activity,
                        Gelenkutusu.class);
                mIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                mIntent.putExtra("veri", "xx");
                activity.startActivity(mIntent);
            }
        });

        Button ayarlarbutton = (Button)findViewById(R.id.ayarbutton);
        ayarlarbutton.setOnClickListener(new View.OnClickListener() {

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

                Intent mIntent = new Intent(activity,
                        Cevremdekiler.class);
                // CLEAR_TOP finishes any activities above an existing Cevremdekiler in the back
                // stack. This button does not reload the WebView; it switches to that screen.
                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mIntent.addCategory(Intent.CATEGORY_HOME);
                mIntent.putExtra("veri", "xx");
                activity.startActivity(mIntent);
            }
        });



        webView = (WebView) findViewById(R.id.webView1);
        final WebSettings webSettings = webView.getSettings();

        webSettings.setSaveFormData(false);
        // JavaScript is needed because the page drives the app through the bridge registered
        // below.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setLoadWithOverviewMode(true);
        // Together with setLoadWithOverviewMode, the page's viewport meta tag is honoured and the
        // page is zoomed out to fit the screen width.
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        // The URL is built as base + "/mobil_app/ilgilenenler.asp?lang=" + language, so with
        // language "en" it ends in "ilgilenenler.asp?lang=en".
        webView.loadUrl(pageurl + "/mobil_app/ilgilenenler.asp?lang=" + lang);
        // Exposes every @JavascriptInterface method of JavascriptWebApp to the page as
        // window.Android. This activity is passed as the context, which the bridge's Activity
        // casts need.
        webView.addJavascriptInterface(new JavascriptWebApp(this), "Android");
        webView.setWebViewClient(new SayfaIstemcisi(pageurl) {
            public void onPageFinished(WebView view, String url) {
                // Runs for every finished load, including the error page loaded below, so the
                // indicator is hidden in both outcomes.
                avi.setVisibility(View.INVISIBLE);
            }



            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                String summary = getResources().getString(R.string.sayfayuklenemedi);
                webView.loadData(summary, "text/html", "utf-8");
            }
        });





    }

    @Override
    public void onStart()
    {
        super.onStart();



    }


    @Override
    public void onNewIntent(Intent intent) {
        // Runs when an existing instance is reused, for example through REORDER_TO_FRONT. If the
        // intent carries "NotifID", that notification is cancelled; without extras nothing
        // happens.
        Bundle mExtras = intent.getExtras();
        if (mExtras != null) {
            if (mExtras.containsKey("NotifID")) {
                int nId = mExtras.getInt("NotifID");
                NotificationManager mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                mNotifyMgr.cancel(nId);
            }
        }


    }


    //MENU dıs butonu tıklandığında
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The hardware MENU key opens the same lazily created dialog as the menu button. Returning
        // true consumes the key; every other key goes to the default handling.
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
        // Stops further scheduled checks so the TimerTask no longer posts to this activity after
        // it is destroyed.
        timer.cancel();
    }

    public void onResume() {
        super.onResume();
        // Refreshes the badge at once on return to this screen, instead of waiting up to 10
        // seconds for the next timer tick.
        toplammesajkontrol();

    }


    /**
     * A value above zero is shown as text, so 3 becomes "3" and the badge is visible. The default
     * 0, or any negative value, sets GONE so the badge takes no layout space.
     */
    public void toplammesajkontrol()
    {

        TextView toplammesaj = (TextView)findViewById(R.id.toplammesaj);
        int toplammesajInt = prefSettings.getInt("toplammesaj", 0);
        if (toplammesajInt>0) {
            toplammesaj.setText(String.valueOf(toplammesajInt));
            toplammesaj.setVisibility(View.VISIBLE);
        }
        else {
            toplammesaj.setVisibility(View.GONE);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }




    @Override
    public void onClick(DialogInterface arg0, int arg1) {




    }

}
