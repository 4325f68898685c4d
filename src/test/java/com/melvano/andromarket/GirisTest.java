package com.melvano.andromarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class GirisTest extends AppTest {

    /** Waits until the screen has started another one, and returns its Intent. */
    static Intent bekle(Activity from) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from);
    }

    /** The arguments of the first Android.<method>(...) call in a page's script. */
    static String[] cagri(String html, String method) {
        Matcher m = Pattern.compile("<script>try\\{Android\\." + method + "\\((.*?)\\)\\}").matcher(html);
        assertTrue(method + " in " + html, m.find());
        return m.group(1).replaceAll("^'|'$", "").split("','|',|,'");
    }

    static String ekran(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void noInternetShowsMessageAndRetryButton() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);

        Giris giris = start(Giris.class, null);

        TextView message = giris.findViewById(R.id.textViewRum);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(giris.getString(R.string.internetbaglantisiyok), message.getText().toString());
        assertEquals(View.VISIBLE, giris.findViewById(R.id.goldbutton).getVisibility());
    }

    @Test
    public void noSessionOpensLoginAndStoredSessionLogsInToCevremdekiler() throws Exception {
        grantPermissionsAndLocation(41.0082, 28.9784);
        prefs.edit().remove("pageurl").commit();
        assertEquals(Login.class.getName(), ekran(bekle(start(Giris.class, null))));
        assertEquals(SERVER, prefs.getString("pageurl", "")); // the settings name http://127.0.0.1: pages go over https

        String eski = loginAs("deniz", "deniz123").getString("mysecure");
        Intent cevre = bekle(start(Giris.class, null));

        assertEquals(Cevremdekiler.class.getName(), ekran(cevre));
        String yeni = prefs.getString("mysecure", "");
        assertFalse(yeni.isEmpty() || yeni.equals(eski));
        assertEquals(yeni, cevre.getStringExtra("mysecure"));
        Intent servis = shadowOf(app).getNextStartedService();
        assertEquals(MsgKontrol.class.getName(), ekran(servis));
        assertEquals("startservice", servis.getAction());
    }

    @Test
    public void wrongStoredPasswordClearsSessionAndOpensLogin() throws Exception {
        grantPermissionsAndLocation(41.0082, 28.9784);
        loginAs("deniz", "deniz123");
        prefs.edit().putString("mysifre", "yanlis").commit();

        assertEquals(Login.class.getName(), ekran(bekle(start(Giris.class, null))));
        assertEquals("", prefs.getString("mysecure", ""));
        assertEquals("", prefs.getString("myrumuz", ""));
    }

    @Test
    public void changedMembershipTypeOpensGoldbilgilendir() throws Exception {
        grantPermissionsAndLocation(41.0151, 28.9795);
        loginAs("goldcan", "gold123");
        prefs.edit().putString("myuyetipi", "1").commit();

        Intent gold = bekle(start(Giris.class, null));

        assertEquals(Goldbilgilendir.class.getName(), ekran(gold));
        assertEquals("1", gold.getStringExtra("eskiuyetipi"));
        assertEquals("2", gold.getStringExtra("newmyuyetipi"));
        assertEquals(prefs.getString("mysecure", ""), gold.getStringExtra("mysecure"));
        assertEquals("2", prefs.getString("myuyetipi", ""));
    }

    @Test
    public void settingsOffOpensTemporaryPageAndExits() throws Exception {
        grantPermissionsAndLocation(41.0082, 28.9784);
        prefs.edit().putString("ayarurl", SERVER + "/admin_uygulama_ayarlari/app.asp?durum=off").commit();
        stopExit();
        try {
            start(Giris.class, null);
            fail();
        } catch (ExitCalled e) { }

        Intent urlac = shadowOf(app).getNextStartedActivity();
        assertEquals(UrlAc.class.getName(), ekran(urlac));
        assertEquals(SERVER + "/mobil/index.html", urlac.getStringExtra("url"));
        assertEquals("0", urlac.getStringExtra("sitil"));
    }

    @Test
    public void missingPermissionsShowTogglesUntilGranted() {
        Giris giris = start(Giris.class, null);

        for (int id : new int[] {R.id.textViewBilgiver, R.id.rlkonum, R.id.rldosya})
            assertEquals(View.VISIBLE, giris.findViewById(id).getVisibility());
        assertNull(shadowOf(giris).peekNextStartedActivity());

        grantPermissionsAndLocation(41.0082, 28.9784);
        Intent yeniden = bekle(giris);
        assertEquals(Giris.class.getName(), ekran(yeniden));
    }

    @Test
    public void imageCachesAreClearedOnceADay() throws Exception {
        grantPermissionsAndLocation(41.0082, 28.9784);
        File foto = new File(app.getCacheDir(), "imageloader/eski.jpg");
        foto.getParentFile().mkdirs();
        assertTrue(foto.createNewFile());
        prefs.edit().putInt("gunkayit", 20200101).commit();
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis()); // the app's clock: today

        start(Giris.class, null);

        int bugun = Integer.parseInt(LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE));
        assertEquals(bugun, prefs.getInt("gunkayit", 0));
        assertFalse(foto.exists());
    }
}
