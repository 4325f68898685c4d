package com.melvano.andromarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Inbox, outbox, conversation, writing a message and a photo into a message. */
public class MesajTest extends AppTest {

    /** A session of another member, without touching this device's preferences. */
    static String oturum(String rumuz, String sifre) throws Exception {
        return new JSONObject(fetch(SERVER + "/mobil_app/logincnt.asp", "rumuz=" + rumuz + "&sifre=" + sifre
                + "&lat=41.0082&lon=28.9784")).getString("mysecure");
    }

    static String sayfa(String url) {
        try { return fetch(url, null); } catch (Exception e) { throw new AssertionError(e); }
    }

    /** What the page's "write" link does: Android.mesajyaz, the text typed, the send button; waits for the answer. */
    static void yaz(Activity screen, String alanid, String alanrumuz, String mesaj) {
        new JavascriptWebApp(screen).mesajyaz(alanid, alanrumuz, screen.getSharedPreferences("gabileapk", 0).getString("myid", ""));
        MesajDialog dialog = (MesajDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText2)).setText(mesaj);
        dialog.findViewById(R.id.goldbutton).performClick();
        waitFor(() -> !dialog.pDialog.isShowing());
    }

    static AlertDialog alert() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        return alert instanceof ProgressDialog ? null : alert;
    }

    @Test
    public void sentMessageIsInOutboxInboxAndConversation() throws Exception {
        String metin = "test merhaba hakan " + System.nanoTime();
        loginAs("baris", "baris123");
        Intent menu = new Intent(app, Gidenkutusu.class).putExtra("veri", "xx");
        Gidenkutusu giden = start(Gidenkutusu.class, menu);

        yaz(giden, "25", "hakan", metin);

        assertEquals(giden.getString(R.string.islemtamam) + "hakan", ShadowToast.getTextOfLatestToast());
        Intent socket = shadowOf(app).getNextStartedService();
        assertEquals(SocketConnect.class.getName(), socket.getComponent().getClassName());
        assertEquals("mesajgonder", socket.getAction());
        assertEquals("hakan", socket.getStringExtra("alan"));
        assertEquals("baris", socket.getStringExtra("gonderen"));
        assertTrue(sayfa(loadedUrl(giden) + "&mysecure=" + prefs.getString("mysecure", "")).contains("hakan: " + metin));

        // hakan opens his inbox from the header and the conversation from its link
        String hakan = loginAs("hakan", "hakan123").getString("mysecure");
        giden.findViewById(R.id.menubutton1).performClick();
        Gelenkutusu gelen = follow(giden, Gelenkutusu.class);
        String kutu = sayfa(loadedUrl(gelen) + "&mysecure=" + hakan);
        Matcher link = Pattern.compile("yanitla\\(&#39;(gonderenid=19&amp;yid=\\d+)&#39;\\)[^<]*>baris: " + metin).matcher(kutu);
        assertTrue(kutu, link.find());
        new JavascriptWebApp(gelen).yanitla(link.group(1).replace("&amp;", "&"));
        Yanitlaweb konusma = follow(gelen, Yanitlaweb.class);
        String url = loadedUrl(konusma);
        assertTrue(url, url.startsWith(SERVER + "/mobil_app/yanitlaweb.asp?gonderenid=19&yid="));
        assertTrue(sayfa(url + "&mysecure=" + hakan).contains(metin));
    }

    @Test
    public void emptyMessageAndDailyLimitOfFreeMember() throws Exception {
        loginAs("arda", "arda123");
        Profili profil = start(Profili.class, new Intent(app, Profili.class).putExtra("veri", "id=22"));

        yaz(profil, "22", "melis", "   ");
        assertEquals(profil.getString(R.string.mesajgonderilemedi) + "Mesaj boş.", ShadowToast.getTextOfLatestToast());
        assertEquals(null, alert());

        for (int i = 0; i < 6 && alert() == null; i++) {
            yaz(profil, "22", "melis", "test limit " + i);
        }
        AlertDialog teklif = alert();
        assertNotNull("no upgrade offer after 6 messages", teklif);
        assertEquals(profil.getString(R.string.uyeligiyukselt), shadowOf(teklif).getTitle());
        teklif.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Paygold.class.getName(), next(profil).getComponent().getClassName());
    }

    @Test
    public void notActivatedAccountAndEndedSession() throws Exception {
        // a member just signed up through uyeol.asp: its page hands the new session to Android.cevremdekiler
        String rumuz = "t3yeni" + System.nanoTime() % 1000000000L;
        String uyeol = fetch(SERVER + "/mobil_app/uyeol.asp", "rumuz=" + rumuz
                + "&sifre=yeni9&email=" + rumuz + "@example.com&yas=30&cinselno=2&sehir=Ankara");
        Matcher js = Pattern.compile("<script>try\\{Android\\.cevremdekiler\\('(\\w+)','(\\w+)','(\\d)','(\\w+)',(\\d+)\\)").matcher(uyeol);
        assertTrue(uyeol, js.find());
        Uyeol ekran = start(Uyeol.class, new Intent(app, Uyeol.class));
        new JavascriptWebApp(ekran).cevremdekiler(js.group(1), js.group(2), js.group(3), js.group(4), Integer.parseInt(js.group(5)));
        assertEquals(Cevremdekiler.class.getName(), next(ekran).getComponent().getClassName());

        yaz(ekran, "25", "hakan", "test aktif degilim");
        AlertDialog aktivasyon = alert();
        assertNotNull(aktivasyon);
        assertEquals("Mesaj gönderebilmek için üyeliğinizi etkinleştiriniz.", shadowOf(aktivasyon).getMessage().toString());

        // a session the server no longer knows: OK opens Giris to log in again and the app exits
        prefs.edit().putString("mysecure", "bitmis" + rumuz).commit();
        yaz(ekran, "25", "hakan", "test oturum");
        AlertDialog oturum = alert();
        assertTrue(shadowOf(oturum).getMessage().toString().startsWith("Oturumunuz kapanmış"));
        stopExit();
        try {
            oturum.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            fail("no exit");
        } catch (ExitCalled e) { }
        Intent giris = next(ekran);
        assertEquals(Giris.class.getName(), giris.getComponent().getClassName());
        assertTrue(giris.getBooleanExtra("login", false));
    }

    @Test
    public void photoIntoMessageIsUploadedAndShownOnReturn() throws Exception {
        String mysecure = loginAs("yasemin", "yasemin123").getString("mysecure");
        Gelenkutusu gelen = start(Gelenkutusu.class, new Intent(app, Gelenkutusu.class).putExtra("veri", "xx"));
        new JavascriptWebApp(gelen).yanitla("gonderenid=32");
        ActivityController<Yanitlaweb> konusma = Robolectric.buildActivity(Yanitlaweb.class, next(gelen)).setup();

        new JavascriptWebApp(konusma.get()).mesajafotoekle("1");
        assertEquals(Intent.ACTION_PICK, shadowOf(konusma.get()).getNextStartedActivityForResult().intent.getAction());

        new JavascriptWebApp(konusma.get()).fotografyuklemesaj("32", mysecure);
        Fotografyuklemesaj yukle = follow(konusma.get(), Fotografyuklemesaj.class);
        // the gallery answers with a content Uri whose DATA column is a picture file
        File png = new File(app.getFilesDir(), "t3.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowContentResolver.registerProviderInternal("media", new Medya(png));
        Intent pick = shadowOf(yukle).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri secilen = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/7");
        shadowOf(yukle).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(secilen));
        waitFor(yukle::isFinishing);

        assertEquals(1, prefs.getInt("privatefoto", 0));
        JSONObject kerem = new JSONObject(sayfa(SERVER + "/mobil_app/mesajkontrol.asp?mesajid=0&mysecure=" + oturum("kerem", "kerem123")));
        assertEquals("resim", kerem.getString("tur"));
        assertEquals("yasemin", kerem.getString("gonderen"));

        konusma.pause().resume();
        assertEquals("javascript:resimgoster('x')", loadedUrl(konusma.get()));
        assertEquals(0, prefs.getInt("privatefoto", 1));
    }

    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE) // a real decoder: a missing file gives no picture
    public void fileInputAndMissingPhotoOfConversationAndItsTimerEndingWithIt() throws Exception {
        Set<Thread> once = Thread.getAllStackTraces().keySet();
        ActivityController<Yanitlaweb> c = Robolectric.buildActivity(Yanitlaweb.class,
                new Intent(app, Yanitlaweb.class).putExtra("veri", "gonderenid=32")).setup();
        List<Thread> zamanlayici = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> !once.contains(t) && t.getName().startsWith("Timer")).toList();
        assertEquals(1, zamanlayici.size());

        // the page's file input: a gallery pick, a camera photo (no intent back), a cancel
        WebChromeClient chrome = shadowOf((WebView) c.get().findViewById(R.id.webView1)).getWebChromeClient();
        Method ac = chrome.getClass().getMethod("openFileChooser", ValueCallback.class);
        ac.setAccessible(true);
        List<Uri> form = new ArrayList<>();
        Uri secilen = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/7");
        Intent[] cevap = {new Intent().setData(secilen), null, null};
        for (int i = 0; i < 3; i++) {
            ac.invoke(chrome, (ValueCallback<Uri>) form::add);
            shadowOf(c.get()).receiveResult(shadowOf(c.get()).getNextStartedActivityForResult().intent,
                    i < 2 ? Activity.RESULT_OK : Activity.RESULT_CANCELED, cevap[i]);
        }
        assertEquals(3, form.size());
        assertEquals(secilen, form.get(0));
        assertEquals("file", form.get(1).getScheme());
        assertEquals(null, form.get(2));

        // a photo for the message whose file is gone: said, no crash
        ShadowContentResolver.registerProviderInternal("media", new Medya(new File(app.getFilesDir(), "yok.png")));
        new JavascriptWebApp(c.get()).mesajafotoekle("1");
        shadowOf(c.get()).receiveResult(shadowOf(c.get()).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(secilen));
        assertEquals("Fotoğraf yüklenemedi", ShadowToast.getTextOfLatestToast());

        c.pause().stop().destroy();
        waitFor(() -> zamanlayici.stream().noneMatch(Thread::isAlive));
    }
}
