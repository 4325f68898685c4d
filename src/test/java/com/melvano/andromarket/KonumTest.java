package com.melvano.andromarket;

import static com.melvano.andromarket.MesajTest.oturum;
import static com.melvano.andromarket.MesajTest.sayfa;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.TimerTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/** Online status and location reports. */
public class KonumTest extends AppTest {

    /** Runs MsgKontrol's timer tasks once each, as its timers would (their first runs are 1 s and 20 s away). */
    static void zamanlayicilar(MsgKontrol servis) throws Exception {
        for (int i = 1; ; i++) {
            Class<?> sinif;
            try {
                sinif = Class.forName(MsgKontrol.class.getName() + "$" + i);
            } catch (ClassNotFoundException e) {
                return;
            }
            if (TimerTask.class.isAssignableFrom(sinif)) {
                java.lang.reflect.Constructor<?> yap = sinif.getDeclaredConstructor(MsgKontrol.class);
                yap.setAccessible(true);
                Thread zamanlayici = new Thread((TimerTask) yap.newInstance(servis));
                zamanlayici.start();
                zamanlayici.join();
            }
        }
    }

    @Test
    public void msgKontrolOnlineTimerReportsLocation() throws Exception {
        loginAs("kerem", "kerem123");
        grantPermissionsAndLocation(41.0027, 39.7168); // Trabzon: kerem is back where the data file puts him
        prefs.edit().putString("bildirimler", "0").commit(); // the message timer then stays quiet
        ServiceController<MsgKontrol> servis = Robolectric.buildService(MsgKontrol.class).create();
        try {
            zamanlayicilar(servis.get());
        } finally {
            servis.destroy();
        }
        String profil = sayfa(SERVER + "/mobil_app/profili.asp?id=32&mylat=41.0027&mylon=39.7168&mysecure=" + oturum("melis", "melis123"));
        assertTrue(profil, profil.contains("Mesafe: 0.0 km"));
    }

    @Test
    public void onlinekontrolHidesLocationWhenSharingIsOff() throws Exception {
        String hakan = loginAs("hakan", "hakan123").getString("mysecure");
        grantPermissionsAndLocation(41.035, 28.915);
        String profil = SERVER + "/mobil_app/profili.asp?id=25&mylat=41.035&mylon=28.915&mysecure=" + oturum("can", "can123");
        Ayarlar ayarlar = start(Ayarlar.class, new Intent(app, Ayarlar.class).putExtra("veri", "xx"));

        // the settings page's link: the app's setting and the page's own
        new JavascriptWebApp(ayarlar).ayarkapat("konumbilgisi", "0");
        fetch(loadedUrl(ayarlar) + "&ayar=konumbilgisi&deger=0", hakan, null);
        Robolectric.buildService(Onlinekontrol.class, new Intent(app, Onlinekontrol.class)).create().startCommand(0, 1);
        waitFor(() -> sayfa(profil).contains("Mesafe: ?"));
        // MsgKontrol's online timer reports the device position: it stays hidden
        prefs.edit().putString("bildirimler", "0").commit();
        ServiceController<MsgKontrol> servis = Robolectric.buildService(MsgKontrol.class).create();
        try {
            zamanlayicilar(servis.get());
        } finally {
            servis.destroy();
        }
        assertTrue(sayfa(profil).contains("Mesafe: ?"));

        // sharing on again, hakan in Trabzon, his password with a space: Onlinekontrol reports the new place
        prefs.edit().putString("mysifre", "hakan 123&").commit();
        grantPermissionsAndLocation(41.0027, 39.7168);
        new JavascriptWebApp(ayarlar).ayarkapat("konumbilgisi", "1");
        fetch(loadedUrl(ayarlar) + "&ayar=konumbilgisi&deger=1", hakan, null);
        Robolectric.buildService(Onlinekontrol.class, new Intent(app, Onlinekontrol.class)).create().startCommand(0, 1);
        waitFor(() -> sayfa(profil.replace("mylat=41.035&mylon=28.915", "mylat=41.0027&mylon=39.7168")).contains("Mesafe: 0.0 km"));
    }
}
