package com.melvano.andromarket;

import static com.melvano.andromarket.GirisTest.bekle;
import static com.melvano.andromarket.GirisTest.cagri;
import static com.melvano.andromarket.GirisTest.ekran;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class HesapTest extends AppTest {

    @Test
    public void sifremiunuttumPageSendsTheResetLink() throws Exception {
        Login login = start(Login.class, null);
        login.findViewById(R.id.sifremi_unuttum).performClick();
        Sifremiunuttum ekran = follow(login, Sifremiunuttum.class);

        String adres = loadedUrl(ekran);
        assertTrue(adres, adres.startsWith(SERVER + "/mobil_app/sifremiunuttum.asp"));
        assertTrue(fetch(adres, "rumuz=damla").contains("d****@example.com adresine gönderildi"));
    }

    @Test
    public void uyeolPageCreatesMemberAndOpensCevremdekiler() throws Exception {
        Login login = start(Login.class, null);
        login.findViewById(R.id.uye_ol).performClick();
        Uyeol uyeol = follow(login, Uyeol.class);
        String adres = loadedUrl(uyeol);
        assertTrue(adres, adres.startsWith(SERVER + "/mobil_app/uyeol.asp"));

        String rumuz = "t1" + Long.toString(System.currentTimeMillis(), 36);
        String[] a = cagri(fetch(adres, "rumuz=" + rumuz + "&sifre=yeni456&email=" + rumuz
                + "@example.com&yas=30&cinselno=2&sehir=Izmir"), "cevremdekiler");
        new JavascriptWebApp(uyeol).cevremdekiler(a[0], a[1], a[2], a[3], Integer.parseInt(a[4]));

        Intent cevre = next(uyeol);
        assertEquals(Cevremdekiler.class.getName(), ekran(cevre));
        assertEquals(a[0], prefs.getString("mysecure", ""));
        assertEquals(rumuz, prefs.getString("myrumuz", ""));
        assertEquals("yeni456", prefs.getString("mysifre", ""));
        assertTrue(fetch(SERVER + "/mobil_app/profilim.asp?mysecure=" + a[0], null).contains(rumuz));

        // the next start logs the new member in
        grantPermissionsAndLocation(38.42, 27.14);
        assertEquals(Cevremdekiler.class.getName(), ekran(bekle(start(Giris.class, null))));
    }

    @Test
    public void oturumuyenileRenewsSessionAndMembershipType() throws Exception {
        // refused (a wrong password): the retry button shows
        prefs.edit().putString("myrumuz", "sinan").putString("mysifre", "yanlis").commit();
        Button yenile = start(Oturumuyenile.class, new Intent(app, Oturumuyenile.class)).findViewById(R.id.goldbutton);
        waitFor(() -> yenile.getVisibility() == View.VISIBLE && "Yenile".contentEquals(yenile.getText()));

        prefs.edit().putString("myrumuz", "sinan").putString("mysifre", "sinan123")
                .putString("myuyetipi", "2").putString("mysecure", "eski").commit();

        Oturumuyenile ekran = start(Oturumuyenile.class, new Intent(app, Oturumuyenile.class));
        Button devam = ekran.findViewById(R.id.goldbutton);
        waitFor(() -> "Devam".contentEquals(devam.getText()));

        String mysecure = prefs.getString("mysecure", "");
        assertNotEquals("eski", mysecure);
        assertEquals("1", prefs.getString("myuyetipi", ""));
        TextView mesaj = ekran.findViewById(R.id.textViewRum);
        assertTrue(mesaj.getText().toString().contains("Standart"));
        assertEquals(View.VISIBLE, mesaj.getVisibility());
        assertTrue(fetch(SERVER + "/mobil_app/profilim.asp?mysecure=" + mysecure, null).contains("sinan"));
        devam.performClick();
        assertEquals(Giris.class.getName(), ekran(next(ekran)));
    }

    @Test
    public void pageOturumuyenileStoresNewSessionAndShowsAlert() throws Exception {
        String eski = loginAs("deniz", "deniz123").getString("mysecure");
        Profilim ekran = start(Profilim.class, new Intent(app, Profilim.class).putExtra("veri", "xx"));
        DigerAyarlar diger = new DigerAyarlar(ekran);

        String adres = shadowOf(diger.webView).getLastLoadedUrl() + "&islem=yenile";
        String[] a = cagri(fetch(adres, null), "oturumuyenile");
        new JavascriptWebApp(ekran).oturumuyenile(a[0], a[1], a[2]);

        assertNotEquals(eski, a[0]);
        assertEquals(a[0], prefs.getString("mysecure", ""));
        assertEquals("1", prefs.getString("myuyetipi", ""));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals(a[2], shadowOf(alert).getMessage().toString());
    }
}
