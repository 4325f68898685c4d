package com.melvano.andromarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.GridView;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The Menu dialog: its grid items and links open their screens. */
public class MenuTest extends AppTest {

    static Menu menuAc(Activity screen) {
        screen.findViewById(R.id.menubutton).performClick();
        Menu menu = (Menu) ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        return menu;
    }

    @Test
    public void eachGridItemOpensItsScreenAndDigerItsDialog() throws Exception {
        String token = loginAs("elif", "elif123").getString("mysecure");
        Arkadaslistem ekran = start(Arkadaslistem.class, new Intent(app, Arkadaslistem.class).putExtra("veri", "xx"));
        int[] etiketler = {R.string.ayarlar, R.string.cevremdekiler, R.string.arama, R.string.gezgin, R.string.gidenkutusu,
                R.string.goldkutu, R.string.populeruyeler, R.string.oyverenler, R.string.ayinstarlari, R.string.ilgilenenler,
                R.string.yeniuyeler, R.string.favorilistem, R.string.haberler, R.string.uyeligiyukselt, R.string.ilanlar, R.string.diger};
        Class<?>[] acilanlar = {Ayarlar.class, Cevremdekiler.class, Arama.class, Gezginmaps.class, Gidenkutusu.class,
                Goldkutu.class, Populeruyeler.class, Oyverenler.class, Ayinstarlari.class, Ilgilenenler.class,
                Yeniuyeler.class, Favorilistem.class, Haberler.class, Paygold.class, Ilanlar.class, DigerAyarlar.class};
        Map<String, Class<?>> ekranlar = new HashMap<>(); // label -> what it opens (labels differ: Menu matches on them)
        for (int i = 0; i < 16; i++) ekranlar.put(app.getString(etiketler[i]), acilanlar[i]);
        assertEquals(16, ekranlar.size());

        GridView grid = menuAc(ekran).findViewById(R.id.gridView1);
        assertEquals(16, grid.getCount());
        for (int i = 0; i < grid.getCount(); i++) {
            Menu menu = menuAc(ekran);
            String etiket = (String) grid.getItemAtPosition(i);
            grid.performItemClick(null, i, 0);
            assertFalse(etiket, menu.isShowing());
            if (ekranlar.get(etiket) == DigerAyarlar.class) {
                DigerAyarlar diger = (DigerAyarlar) ShadowDialog.getLatestDialog();
                assertTrue(diger.isShowing());
                String url = shadowOf((WebView) diger.findViewById(R.id.webView1)).getLastLoadedUrl();
                assertTrue(url, url.startsWith(SERVER + "/mobil_app/digerayarlar.asp?") && url.endsWith("&mysecure=" + token));
                assertTrue(fetch(url, null, null).contains("<h1>Diğer ayarlar</h1>"));
            } else {
                assertEquals(etiket, ekranlar.get(etiket).getName(), next(ekran).getComponent().getClassName());
            }
        }
    }

    @Test
    public void menuKeyLinksOpenContractContactAndLogOut() {
        prefs.edit().putString("mysecure", "oturum").commit();
        Yardim ekran = start(Yardim.class, new Intent(app, Yardim.class).putExtra("veri", "xx"));
        Object[][] linkler = {{R.id.tvsozlesme, Sozlesme.class}, {R.id.tviletisim, Iletisim.class}, {R.id.tvcikis, Cikis.class}};
        Intent acilan = null;
        for (Object[] link : linkler) {
            ekran.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
            Menu menu = (Menu) ShadowDialog.getLatestDialog();
            assertTrue(menu.isShowing());
            menu.findViewById((Integer) link[0]).performClick();
            assertFalse(menu.isShowing());
            acilan = next(ekran);
            assertEquals(((Class<?>) link[1]).getName(), acilan.getComponent().getClassName());
        }
        Cikis cikis = start(Cikis.class, acilan);
        assertEquals(Login.class.getName(), next(cikis).getComponent().getClassName());
        assertEquals("", prefs.getString("mysecure", ""));
    }
}
