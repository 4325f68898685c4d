package com.melvano.andromarket;

import static com.melvano.andromarket.SayfalarTest.cagri;
import static com.melvano.andromarket.SayfalarTest.sayfa;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

/** Profiles and photos: Profili, Profilim, Fotogoster, Galeri, Photoupload and the private photos. */
public class ProfilTest extends AppTest {

    /** A picture of the given size in the app's files folder ("png", or "jpg" with an EXIF orientation). */
    File resim(int w, int h, String tur, int exif) throws Exception {
        File f = new File(app.getFilesDir(), "secilen" + w + "x" + h + "." + tur);
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), tur, f);
        if (exif != 0) {
            ExifInterface e = new ExifInterface(f.getPath());
            e.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(exif));
            e.saveAttributes();
        }
        return f;
    }

    /** The user picks the picture in the gallery that the screen opened; returns the screen it moves on to (null: none). */
    Intent sec(Photoupload ekran, File resim) {
        ShadowActivity.IntentForResult galeri = shadowOf(ekran).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, next(ekran).getAction());
        ShadowContentResolver.registerProviderInternal("media", new Medya(resim));
        Uri secilen = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 7);
        shadowOf(ekran).receiveResult(galeri.intent, Activity.RESULT_OK, new Intent().setData(secilen));
        waitFor(ekran::isFinishing);
        return next(ekran);
    }

    /** The photo in slot n of a photo slots page (null when empty). */
    static String slot(String html, int n) {
        Matcher m = Pattern.compile("<li>" + n + ": <img src=\"([^\"]+)\"").matcher(html);
        return m.find() ? m.group(1) : null;
    }

    /** My photo in the lists: slot 1, as my profile page shows it. */
    static String listeResmi(String token) throws Exception {
        return fetch(SERVER + "/mobil_app/profilim.asp", token, null).split("<p><img src=\"")[1].split("\"")[0];
    }

    /** The photo screen's list (in its ScrollView). */
    static ViewGroup liste(Activity ekran) {
        return (ViewGroup) ((ViewGroup) ((ViewGroup) ekran.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
    }

    static List<ImageView> resimler(Activity ekran, int n) {
        List<ImageView> out = new ArrayList<>();
        for (int i = 0; i < liste(ekran).getChildCount(); i++)
            if (liste(ekran).getChildAt(i) instanceof ImageView v) out.add(v);
        assertEquals(n, out.size());
        waitFor(() -> out.stream().allMatch(i -> i.getDrawable() != null));
        return out;
    }

    @Test
    public void listTapOpensTheMembersProfileAndProfilimShowsMine() throws Exception {
        String token = loginAs("burak", "burak123").getString("mysecure");
        Profili profili = start(Profili.class, new Intent(app, Profili.class).putExtra("veri", "id=13").putExtra("mesafe", "6,4 km"));
        String url = loadedUrl(profili);
        assertTrue(url, url.startsWith(SERVER + "/mobil_app/profili.asp?lang=") && url.contains("&id=13")
                && url.contains("&mesafe=6%2C4%20km"));
        assertTrue(fetch(url, token, null).contains("<h1>okan</h1>"));

        Profilim profilim = start(Profilim.class, new Intent(app, Profilim.class).putExtra("veri", "xx"));
        assertTrue(loadedUrl(profilim).matches("\\Q" + SERVER + "/mobil_app/profilim.asp?lang=\\E\\w+"));
        assertTrue(sayfa(profilim, token).contains("burak · Standart üye"));
    }

    @Test
    public void fotogosterAndGaleriShowOneImagePerPhoto() {
        Profili profili = start(Profili.class, new Intent(app, Profili.class).putExtra("veri", "id=14"));
        JavascriptWebApp web = new JavascriptWebApp(profili);
        String a = SERVER + "/foto/avatar/14.png", b = SERVER + "/foto/avatar/15.png";

        web.fotogoster(a);
        resimler(follow(profili, Fotogoster.class), 1);

        web.fotograflari("derya", a + "||" + b + "|");
        Fotogoster fotolar = follow(profili, Fotogoster.class);
        assertEquals("derya", ((TextView) liste(fotolar).getChildAt(0)).getText().toString());
        resimler(fotolar, 2);

        web.fotograflarix("derya", a + "|" + b);
        resimler(follow(profili, Galeri.class), 2);
        assertEquals(2, new File(app.getCacheDir(), "galeri").list().length);
    }

    @Test
    public void fotonumUploadsThePickedPhotoIntoSlotOneTheListPhoto() throws Exception {
        String token = loginAs("zeynep", "zeynep123").getString("mysecure");
        Fotograflarim fotograflarim = start(Fotograflarim.class, new Intent(app, Fotograflarim.class).putExtra("veri", "xx"));
        String html = sayfa(fotograflarim, token);
        String[] arg = cagri(html, "fotonum");
        assertEquals("1", arg[0]);
        new JavascriptWebApp(fotograflarim).fotonum(arg[0], arg[1]);
        Photoupload upload = follow(fotograflarim, Photoupload.class);

        Intent sonra = sec(upload, resim(1200, 1000, "png", 0));

        assertEquals(Fotograflarim.class.getName(), sonra.getComponent().getClassName());
        String yeni = slot(sayfa(start(Fotograflarim.class, sonra), token), 1);
        assertNotEquals(slot(html, 1), yeni);
        BufferedImage sunulan = ImageIO.read(new URL(yeni)); // shrunk to at most 500 000 pixels, its shape kept
        assertTrue(sunulan.getWidth() * sunulan.getHeight() <= 500 * 1000);
        assertEquals(1.2, sunulan.getWidth() / (double) sunulan.getHeight(), 0.01);
        assertEquals(yeni, listeResmi(token));
    }

    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE) // a real decoder: a missing file gives no picture
    public void failedUploadIsReportedAndOpensNoPhotoList() throws Exception {
        // the picked picture's file is gone; then the server refuses a session it no longer knows
        Intent niyet = new Intent(app, Photoupload.class).putExtra("fotonumber", "2");
        niyet.putExtra("mysecure", loginAs("zeynep", "zeynep123").getString("mysecure"));
        assertNull(sec(start(Photoupload.class, niyet), new File(app.getFilesDir(), "silinmis.png")));
        assertEquals("Fotoğraf yüklenemedi", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        assertNull(sec(start(Photoupload.class, niyet.putExtra("mysecure", "bitmis")), resim(40, 30, "png", 0)));
        assertEquals("Fotoğraf yüklenemedi", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ozelfotoyukleStoresThePrivateSlotAndReturnsToOzelfotograflarim() throws Exception {
        String token = loginAs("irem", "irem123").getString("mysecure");
        String listeResmi = listeResmi(token);
        Ozelfotograflarim ozel = start(Ozelfotograflarim.class, new Intent(app, Ozelfotograflarim.class).putExtra("veri", "xx"));
        String html = sayfa(ozel, token);
        String[] arg = cagri(html, "ozelfotoyukle");
        assertEquals("5", arg[0]);
        new JavascriptWebApp(ozel).ozelfotoyukle(arg[0], arg[1]);
        Ozelfotograflarimyukle yukle = follow(ozel, Ozelfotograflarimyukle.class);

        Intent sonra = sec(yukle, resim(90, 60, "jpg", ExifInterface.ORIENTATION_ROTATE_90));

        assertEquals(Ozelfotograflarim.class.getName(), sonra.getComponent().getClassName());
        String yeni = slot(sayfa(start(Ozelfotograflarim.class, sonra), token), 5);
        assertNotEquals(slot(html, 5), yeni);
        BufferedImage sunulan = ImageIO.read(new URL(yeni)); // turned upright as its EXIF says
        assertEquals(60, sunulan.getWidth());
        assertEquals(90, sunulan.getHeight());
        assertEquals(listeResmi, listeResmi(token));
    }
}
