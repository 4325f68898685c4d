package com.melvano.andromarket;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.net.*;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Search, member lists, settings, gold, news and the other page calls. */
public class SayfalarTest extends AppTest {

    /** The page the screen's WebView loaded, as the stand-in answers it for the session. */
    static String sayfa(Activity ekran, String mysecure) throws Exception {
        return fetch(loadedUrl(ekran), mysecure, null);
    }

    /** The arguments of the first link or form in the page that calls Android.<method>('a','b'). */
    static String[] cagri(String html, String method) {
        Matcher m = Pattern.compile("Android\\." + method + "\\(((?:&#39;[^&]*&#39;,?)*)\\)").matcher(html);
        assertTrue(method + " in " + html, m.find());
        return m.group(1).replaceAll("^&#39;|&#39;$", "").split("&#39;,&#39;");
    }

    /** The nicknames a member list page links to Android.profili. */
    static List<String> uyeler(String html) {
        List<String> out = new ArrayList<>();
        Matcher m = Pattern.compile("Android\\.profili\\([^)]*\\);return false\">([^<]+)</a>").matcher(html);
        while (m.find()) out.add(m.group(1));
        return out;
    }

    /** A screen started as the menu starts it. */
    <T extends Activity> T ac(Class<T> screen) {
        return start(screen, new Intent(app, screen).putExtra("veri", "xx"));
    }

    static String sayfaAdi(Activity screen) {
        return Uri.parse(loadedUrl(screen)).getLastPathSegment();
    }

    @Test
    public void searchFormOpensResultsHonouringTheCriteriaAndNicknameSearch() throws Exception {
        String token = loginAs("umut", "umut123").getString("mysecure");
        Arama arama = ac(Arama.class);
        assertTrue(sayfa(arama, token).contains("Android.ara("));

        String veri = "cinselno=6&minyas=25&maxyas=35&online=0&sehir=&lat=41.0&lon=29.0";
        new JavascriptWebApp(arama).ara(veri);
        Ara ara = follow(arama, Ara.class);
        assertTrue(loadedUrl(ara).startsWith(SERVER + "/mobil_app/ara.asp?" + veri + "&lang="));
        String sonuc = sayfa(ara, token);
        Matcher satir = Pattern.compile("</a> · (\\d+) · ([^·]+) · ").matcher(sonuc);
        while (satir.find()) { // age · identity of each member found
            int yas = Integer.parseInt(satir.group(1));
            assertTrue(sonuc, yas >= 25 && yas <= 35 && satir.group(2).equals("Biseksüel Bayan"));
        }
        assertTrue(uyeler(sonuc).containsAll(List.of("elif", "zeynep")));

        new JavascriptWebApp(arama).rumuzbul("rumuz=zey");
        Rumuzbul bul = follow(arama, Rumuzbul.class);
        assertTrue(loadedUrl(bul).endsWith("&rumuz=zey"));
        assertEquals(List.of("zeynep"), uyeler(sayfa(bul, token)));
    }

    @Test
    public void memberListsEachLoadTheirOwnPageOfMyMembersAndAFavouriteIsAdded() throws Exception {
        String token = loginAs("deniz", "deniz123").getString("mysecure");
        Profili profili = start(Profili.class, new Intent(app, Profili.class).putExtra("veri", "id=15"));
        new JavascriptWebApp(profili).favorilistem(cagri(sayfa(profili, token), "favorilistem")[0]);
        Favorilistem eklendi = follow(profili, Favorilistem.class);
        assertTrue(loadedUrl(eklendi).endsWith("&id=15"));
        assertTrue(sayfa(eklendi, token).contains("umut favorilerinize eklendi."));

        Object[][] listeler = {{Arkadaslistem.class, "goldcan"}, {Favorilistem.class, "umut"},
                {Engellediklerim.class, "kaan"}, {Ilgilenenler.class, "ayşe"}, {Oyverenler.class, "can"},
                {Yeniuyeler.class, null}, {Ilanlar.class, "mert"}};
        for (Object[] liste : listeler) {
            Activity ekran = ac(((Class<?>) liste[0]).asSubclass(Activity.class));
            assertEquals(ekran.getClass().getSimpleName().toLowerCase() + ".asp", sayfaAdi(ekran));
            List<String> uyeler = uyeler(sayfa(ekran, token));
            assertFalse(uyeler.toString(), uyeler.contains("deniz"));
            assertTrue(liste[0] + " " + uyeler, liste[1] == null ? uyeler.size() == 12 : uyeler.contains(liste[1]));
        }
    }

    @Test
    public void settingsPageTogglesStorePrefsWithToastAndLinkToCancelMembership() throws Exception {
        String token = loginAs("tolga", "tolga123").getString("mysecure");
        Ayarlar ayarlar = ac(Ayarlar.class);
        assertEquals("ayarlar.asp", sayfaAdi(ayarlar));
        String html = sayfa(ayarlar, token);
        JavascriptWebApp web = new JavascriptWebApp(ayarlar);
        for (String ayar : new String[] {"konumbilgisi|0", "bildirimler|1", "sesliuyari|0", "titresimuyari|1"}) {
            String ad = ayar.split("\\|")[0], deger = ayar.split("\\|")[1];
            assertTrue(html.contains("Android.ayarkapat(&#39;" + ad + "&#39;"));
            web.ayarkapat(ad, deger);
            assertEquals(deger, prefs.getString(ad, null));
            String toast = ShadowToast.getTextOfLatestToast();
            assertTrue(toast, toast.startsWith(ad) && toast.endsWith(" "
                    + app.getString(deger.equals("1") ? R.string.aktifedildi : R.string.pasifedildi)));
        }

        web.uyelikiptal();
        Uyelikiptal iptal = follow(ayarlar, Uyelikiptal.class);
        assertTrue(sayfa(iptal, token).contains("action=\"uyelikiptal.asp\""));
    }

    @Test
    public void passwordFormChangesThePassword() throws Exception {
        String login = SERVER + "/mobil_app/logincnt.asp", giris = "rumuz=gizem&lat=0&lon=0&sifre=";
        String eski = fetch(login, giris + "gizem123").contains("\"logincnt\":\"2\"") ? "gizem123" : "gizem456";
        String yeni = eski.equals("gizem123") ? "gizem456" : "gizem123";
        String token = loginAs("gizem", eski).getString("mysecure");
        Sifredegistir ekran = ac(Sifredegistir.class);
        assertTrue(sayfa(ekran, token).contains("<form method=\"post\" action=\"sifredegistir.asp\""));

        String form = URI.create(loadedUrl(ekran)).resolve("sifredegistir.asp").toString();
        assertTrue(fetch(form, token, "eski=" + eski + "&yeni=" + yeni + "&yeni2=" + yeni).contains("Şifreniz değiştirildi."));

        assertTrue(fetch(login, giris + yeni).contains("\"logincnt\":\"2\""));
        assertTrue(fetch(login, giris + eski).contains("\"logincnt\":\"0\""));
    }

    @Test
    public void headerTimersStopWhenTheScreenClosesAndThePasswordPageShowsAgainOnReturn() {
        for (Class<? extends Activity> s : List.of(Arkadaslistem.class, Ilgilenenler.class, Sifredegistir.class,
                Yardim.class, Ayarlar.class, Ara.class, Arama.class, Oyverenler.class, Paygold.class)) {
            Set<Thread> once = timers();
            timerEnds(Robolectric.buildActivity(s, new Intent(app, s).putExtra("veri", "xx")).setup(), once); // the badge timer's
        }

        var ekran = Robolectric.buildActivity(Sifredegistir.class).setup();
        WebView web = ekran.get().findViewById(R.id.webView1);
        String[] gorunen = {null}; // what the WebView shows last: the page's address, or "" once cleared
        web.setWebChromeClient(new WebChromeClient() {
            @Override public void onReceivedTitle(WebView v, String baslik) { gorunen[0] = baslik; }
        });
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        ekran.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(loadedUrl(ekran.get()), gorunen[0]);
    }

    @Test
    public void goldOfferOpensPaygoldWhoseBillingLeavesMeFreeAndGoldPagesShow() throws Exception {
        String token = loginAs("okan", "okan123").getString("mysecure");
        Goldkutu kutu = ac(Goldkutu.class);
        assertTrue(sayfa(kutu, token).contains("Gold üye değilsiniz"));

        new JavascriptWebApp(kutu).golduyeol("Gold üye olmak ister misiniz?");
        AlertDialog teklif = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Gold üye olmak ister misiniz?", shadowOf(teklif).getMessage().toString());
        teklif.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Paygold pay = follow(kutu, Paygold.class);
        assertTrue(loadedUrl(pay).startsWith("https://127.0.0.1/mobil_app/paygold.asp?"));
        // the billing form, posted to the page's http twin (the stand-in serves the same pages on both)
        assertTrue(fetch(SERVER + "/mobil_app/paygold.asp", token, "paket=1").contains("Ödeme alınmadı"));
        assertEquals("1", loginAs("okan", "okan123").getString("myuyetipi"));

        String gold = loginAs("derya", "derya123").getString("mysecure");
        Goldbilgilendir bilgi = start(Goldbilgilendir.class, new Intent(app, Goldbilgilendir.class)
                .putExtra("mysecure", gold).putExtra("eskiuyetipi", "1").putExtra("newmyuyetipi", "2"));
        assertTrue(sayfa(bilgi, null).contains("Üyelik tipiniz değişti: 1 → 2 (Gold)"));
    }

    @Test
    public void newsItemOpensItsDetailAndInfoPagesLoad() throws Exception {
        Haberler haberler = ac(Haberler.class);
        String[] arg = cagri(sayfa(haberler, null), "haberdetay");
        new JavascriptWebApp(haberler).haberdetay(arg[0]);
        Haberdetay detay = follow(haberler, Haberdetay.class);
        assertTrue(loadedUrl(detay).endsWith("&" + arg[0]));
        assertTrue(sayfa(detay, null).contains("<h1>Yeni surum yayinda</h1>"));

        Object[][] sayfalar = {{Sozlesme.class, "Kullanıcı sözleşmesi"}, {Yardim.class, "Yardım"}, {Iletisim.class, "İletişim"}};
        for (Object[] s : sayfalar) {
            Activity ekran = ac(((Class<?>) s[0]).asSubclass(Activity.class));
            assertEquals(ekran.getClass().getSimpleName().toLowerCase() + ".asp", sayfaAdi(ekran));
            assertTrue(sayfa(ekran, null).contains("<h1>" + s[1] + "</h1>"));
        }
    }

    @Test
    public void otherPageCallsOpenCloseNotifyAndExit() {
        Haberler ekran = ac(Haberler.class);
        JavascriptWebApp web = new JavascriptWebApp(ekran);
        String bakim = SERVER + "/mobil/index.html";
        for (String sitil : new String[] {"0", "1"}) { // "0": no header
            web.urlac(bakim, sitil);
            UrlAc url = follow(ekran, UrlAc.class);
            assertEquals(bakim, loadedUrl(url));
            for (int id : Baslikli.BASLIK) {
                if (sitil.equals("0") || id != R.id.toplammesaj)
                    assertEquals(sitil.equals("0") ? View.GONE : View.VISIBLE, url.findViewById(id).getVisibility());
            }
        }
        web.browserac(bakim);
        Intent tarayici = next(ekran);
        assertEquals(Intent.ACTION_VIEW + bakim, tarayici.getAction() + tarayici.getData());
        // a link off the app's pages opens in the browser; the app's own pages stay in the WebView
        WebView sayfa = ekran.findViewById(R.id.webView1);
        WebViewClient istemci = shadowOf(sayfa).getWebViewClient();
        assertFalse(istemci.shouldOverrideUrlLoading(sayfa, SERVER + "/mobil_app/haberdetay.asp?id=1"));
        assertTrue(istemci.shouldOverrideUrlLoading(sayfa, "https://baska.example/"));
        assertEquals("https://baska.example/", next(ekran).getDataString());

        web.Alert("Uyarı", "Profiliniz güncellendi.");
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing() && shadowOf(alert).getMessage().toString().equals("Profiliniz güncellendi."));

        NotificationManager nm = app.getSystemService(NotificationManager.class);
        for (int id : new int[] {41, 42}) nm.notify(id, new Notification.Builder(app, "mesaj").setContentTitle("Mesaj").build());
        web.notifisil("42");
        assertNull(shadowOf(nm).getNotification(42));
        assertEquals(1, shadowOf(nm).size());

        TextView rozet = ekran.findViewById(R.id.toplammesaj);
        for (int n : new int[] {3, 0}) { // the header refreshes its badge every 10 seconds
            web.toplamyenimesaj(n);
            assertEquals(n, prefs.getInt("toplammesaj", -1));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            assertEquals(n > 0 ? View.VISIBLE : View.GONE, rozet.getVisibility());
            if (n > 0) assertEquals("3", rozet.getText().toString());
        }

        stopExit();
        web.appyonlen("Yokboyleekran");
        web.appyonlen("Fotografyuklemesaj"); // not a screen that pages open
        assertNull(next(ekran));
        try {
            web.appyonlen("Profilim");
            fail();
        } catch (ExitCalled e) {
            assertEquals(Profilim.class.getName(), next(ekran).getComponent().getClassName());
        }
        try {
            web.oturumkontrol("giris");
            fail();
        } catch (ExitCalled e) {
            Intent giris = next(ekran);
            assertEquals(Giris.class.getName(), giris.getComponent().getClassName());
            assertTrue(giris.getBooleanExtra("login", false));
        }
        web.appkapa();
        assertTrue(ekran.isFinishing());
    }
}
