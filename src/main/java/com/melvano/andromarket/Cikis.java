/*
 * Ends the user's session and returns to Login. Clearing cancels notifications, stops MsgKontrol
 * if any service of this package is running, blanks and then removes stored login values, and
 * expires session cookies for the server URL. With the veri extra "uyelikiptaledildi", it clears
 * first, plays a tone and shows an alert, and opens Login only when OK is pressed. If no token is
 * stored, it skips clearing and goes straight to Login.
 */
package com.melvano.andromarket;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

public class Cikis extends Activity {
    SharedPreferences prefSettings;
    Activity activity = this;
    String veri = "";
    String mysecure = "";
    String pageurl = "https://www.appserver.example";

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefSettings = getSharedPreferences("gabileapk", Activity.MODE_PRIVATE);
        mysecure = prefSettings.getString("mysecure", "");
        pageurl = prefSettings.getString("pageurl", "https://www.appserver.example");

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // With no extras or no "veri" key, veri stays "" and the normal logout path runs.
            if (extras.containsKey("veri")) {//sayfadan gelen bir veri varmi
                veri = extras.getString("veri");
            }
        }

        if (veri.equals("uyelikiptaledildi")) {
            oturumbilgilerinisil();
            // The ToneGenerator is released only in the OK handler, after the user dismisses the
            // alert.
            final ToneGenerator tg = new ToneGenerator(AudioManager.STREAM_ALARM, 100);
            tg.startTone(ToneGenerator.TONE_PROP_ACK);
            AlertDialog alert = new AlertDialog.Builder(activity).create();
            alert.setTitle(getResources().getString(R.string.bilgimesaji));
            alert.setMessage(getResources().getString(R.string.uyelikiptaledildi));
            alert.setButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    tg.release();
                    // finishAffinity closes this activity and the ones below it in the task, so
                    // Back cannot return to screens from the ended session.
                    Intent intent = new Intent(activity, Login.class); startActivity(intent); finishAffinity();
                }
            });
            alert.setIcon(R.drawable.icon);
            alert.show();
            // Returning keeps the activity alive under the alert until OK is pressed.
            return;
        } else {
            if (mysecure.equals("")) {
                startActivity(new Intent(activity, Login.class)); finishAffinity();
            } else {
                // The dialog is shown and dismissed within the same UI-thread call, with the
                // clearing running synchronously in between.
                ProgressDialog pDialog = new ProgressDialog(activity);
                pDialog.setMessage("\nOturum kapatılıyor......\n");
                pDialog.setIndeterminate(true);
                pDialog.setCancelable(true);
                pDialog.show();
                oturumbilgilerinisil();   //önce eski oturumu sil
                pDialog.dismiss();
                startActivity(new Intent(activity, Login.class)); finishAffinity();
            }
        }

    }

    public void oturumbilgilerinisil() {
        (((NotificationManager) getSystemService(NOTIFICATION_SERVICE))).cancelAll();//tum bildirimleri kaldır
        // Stops MsgKontrol only when servisKontrol finds some service of this package running.
        if (servisKontrol()) {
            Intent mServiceIntent = new Intent(getBaseContext(), MsgKontrol.class);
            mServiceIntent.setAction("stopservice");
            getBaseContext().stopService(mServiceIntent);

        }

        // Values are first overwritten with empty strings and 0, then removed below; each editor
        // applies asynchronously.
        SharedPreferences.Editor editor = prefSettings.edit();
        editor.putString("myrumuz", ""); editor.putString("mysifre", ""); editor.putString("mysecure", "");
        editor.putString("myuyetipi", ""); editor.putInt("mesajid", 0); editor.apply();

        CookieSyncManager.createInstance(activity);  CookieManager cookieManager1 = CookieManager.getInstance();
        // An empty value with a past expiry makes the cookie manager drop each cookie for pageurl.
        cookieManager1.setCookie(pageurl, "mysecure=;expires=Mon, 17 Oct 2011 10:47:11 UTC;");
        cookieManager1.setCookie(pageurl, "myuyetipi=;expires=Mon, 17 Oct 2011 10:47:11 UTC;");
        cookieManager1.setCookie(pageurl, "myrumuz=;expires=Mon, 17 Oct 2011 10:47:11 UTC;");
        // API 21 and above flush through CookieManager; older versions sync through the
        // CookieSyncManager instance created above.
        if (Build.VERSION.SDK_INT >= 21) { CookieManager.getInstance().flush(); }
        else { CookieSyncManager.getInstance().sync(); }

        prefSettings.edit().remove("myrumuz").apply();
        prefSettings.edit().remove("mysifre").apply();
        prefSettings.edit().remove("mysecure").apply();
        prefSettings.edit().remove("myuyetipi").apply();
        prefSettings.edit().remove("mesajid").apply();
        // gunkayit is removed here, though it was not blanked above.
        prefSettings.edit().remove("gunkayit").apply();//son sohbet günü
    }

    private boolean servisKontrol() {
        boolean appcalisiyor = false;
        ActivityManager manager = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service. The loop does not stop early, but the
        // result only says whether any belongs to this package.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (getPackageName().equals(service.service.getPackageName())) {
                appcalisiyor = true;
            }
        }
        return appcalisiyor;
    }

}
