package com.melvano.andromarket;

import static com.melvano.andromarket.GirisTest.cagri;
import static com.melvano.andromarket.GirisTest.ekran;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class CikisTest extends AppTest {

    private void oturumKapali(Cikis cikis) {
        for (String key : new String[] {"mysecure", "myrumuz", "mysifre", "myuyetipi"})
            assertFalse(key, prefs.contains(key));
        assertEquals(Login.class.getName(), ekran(next(cikis)));
    }

    @Test
    public void menuCikisClearsSessionAndNotificationsAndOpensLogin() throws Exception {
        loginAs("deniz", "deniz123");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(7, new Notification());
        Profilim ekran = start(Profilim.class, new Intent(app, Profilim.class).putExtra("veri", "xx"));

        ekran.findViewById(R.id.menubutton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvcikis).performClick();
        Cikis cikis = follow(ekran, Cikis.class);

        oturumKapali(cikis);
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void pageOturumukapatExitsThroughCevremdekilerToCikis() throws Exception {
        loginAs("deniz", "deniz123");
        Profilim ekran = start(Profilim.class, new Intent(app, Profilim.class).putExtra("veri", "xx"));
        stopExit();
        try {
            new JavascriptWebApp(ekran).oturumukapat("xx");
            fail();
        } catch (ExitCalled e) { }

        Intent exit = next(ekran);
        assertTrue(exit.getBooleanExtra("EXIT", false));
        // onCreate finishes it: Android goes on to onDestroy, not onResume
        Cevremdekiler cevre = Robolectric.buildActivity(Cevremdekiler.class, exit).create().get();
        assertTrue(cevre.isFinishing());
        oturumKapali(follow(cevre, Cikis.class));
    }

    @Test
    public void cancelledMembershipShowsAlertThenLogin() throws Exception {
        String rumuz = "t1iptal" + Long.toString(System.currentTimeMillis(), 36);
        String mysecure = cagri(fetch(SERVER + "/mobil_app/uyeol.asp", "rumuz=" + rumuz
                + "&sifre=iptal789&email=" + rumuz + "@example.com&yas=40&cinselno=5"), "cevremdekiler")[0];
        prefs.edit().putString("mysecure", mysecure).putString("myrumuz", rumuz).putString("mysifre", "iptal789").commit();
        Uyelikiptal ekran = start(Uyelikiptal.class, new Intent(app, Uyelikiptal.class));

        String[] a = cagri(fetch(loadedUrl(ekran), "mysecure=" + mysecure + "&sifre=iptal789&onay=1"), "uyelikiptaledildi");
        stopExit();
        try {
            new JavascriptWebApp(ekran).uyelikiptaledildi(a[0]);
            fail();
        } catch (ExitCalled e) { }
        Cikis cikis = follow(ekran, Cikis.class);

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(cikis.getString(R.string.uyelikiptaledildi), shadowOf(alert).getMessage().toString());
        assertFalse(prefs.contains("mysecure"));
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        oturumKapali(cikis);
        assertTrue(fetch(SERVER + "/mobil_app/profilim.asp?mysecure=" + mysecure, null).contains("Oturum kapalı"));
    }
}
