package com.melvano.andromarket;

import static com.melvano.andromarket.GirisTest.bekle;
import static com.melvano.andromarket.GirisTest.ekran;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.CookieManager;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class LoginTest extends AppTest {

    private static void giris(Login login, String rumuz, String sifre) {
        ((EditText) login.findViewById(R.id.rumuz)).setText(rumuz);
        ((EditText) login.findViewById(R.id.sifre)).setText(sifre);
        login.findViewById(R.id.giris).performClick();
    }

    @Test
    public void loginSavesSessionStartsMsgKontrolAndOpensCevremdekiler() throws Exception {
        grantPermissionsAndLocation(40.95, 29.15);
        Login login = follow(start(Giris.class, null), Login.class);

        giris(login, "onur", "onur123");
        Intent cevre = bekle(login);

        assertEquals(Cevremdekiler.class.getName(), ekran(cevre));
        String mysecure = prefs.getString("mysecure", "");
        assertEquals(mysecure, cevre.getStringExtra("mysecure"));
        assertEquals("onur", prefs.getString("myrumuz", ""));
        assertEquals("onur123", prefs.getString("mysifre", ""));
        assertEquals("1", prefs.getString("myuyetipi", ""));
        assertTrue(CookieManager.getInstance().getCookie(SERVER).contains("mysecure=" + mysecure));
        assertEquals(MsgKontrol.class.getName(), ekran(shadowOf(app).getNextStartedService()));
        String profilim = fetch(SERVER + "/mobil_app/profilim.asp?mysecure=" + mysecure, null);
        assertTrue(profilim.contains("onur"));
    }

    @Test
    public void wrongPasswordAndInactiveMemberShowTheServersMessage() throws Exception {
        Login login = start(Login.class, null);
        String[][] girisler = {{"sinan", "yanlis"}, {"yeniuye", "yeni123"}};
        for (String[] g : girisler) {
            String bilgi = new JSONObject(fetch(SERVER + "/mobil_app/logincnt.asp",
                    "rumuz=" + g[0] + "&sifre=" + g[1])).getString("bilgi");
            giris(login, g[0], g[1]);
            waitFor(() -> {
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                return d != null && d.isShowing() && bilgi.equals(String.valueOf(shadowOf(d).getMessage()));
            });
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
            assertEquals("", prefs.getString("mysecure", ""));
        }
        assertNull(next(login));
    }
}
