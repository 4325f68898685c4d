package com.melvano.andromarket;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebView;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertFalse;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/** Shared set-up of the app's tests: the app pointed at the backend stand-in on this machine. */
@RunWith(AppTest.Runner.class)
public abstract class AppTest {
    static final String SERVER = "https://127.0.0.1";

    Application app;
    SharedPreferences prefs;

    @Before
    public void pointAtStandIn() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("gabileapk", Context.MODE_PRIVATE);
        prefs.edit().putString("pageurl", SERVER)
                .putString("ayarurl", SERVER + "/admin_uygulama_ayarlari/app.asp").commit();
    }

    @After
    public void allowExit() {
        System.setSecurityManager(null);
    }

    /** What a device gives: the permissions granted and a last known location. */
    void grantPermissionsAndLocation(double lat, double lon) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** Runs the main looper until the condition holds (background work runs on real threads). */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try { Thread.sleep(50); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(screen, intent);
        return c.setup().get();
    }

    /** The next activity the given one started, or null. */
    static Intent next(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** Starts the next activity that the given one started, as Android would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent intent = next(from);
        if (intent == null || !intent.getComponent().getClassName().equals(expected.getName()))
            throw new AssertionError("expected " + expected.getSimpleName() + ", got " + intent);
        return start(expected, intent);
    }

    static String loadedUrl(Activity screen) {
        WebView web = screen.findViewById(R.id.webView1);
        return shadowOf(web).getLastLoadedUrl();
    }

    /** Asks the stand-in for a page itself (WebView under Robolectric loads nothing). */
    static String fetch(String url, String postBody) throws Exception {
        return fetch(url, null, postBody);
    }

    /** A page as the WebView asks for it: with the session cookie Login sets (and a form's POST body). */
    static String fetch(String url, String mysecure, String postBody) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        if (mysecure != null) conn.setRequestProperty("Cookie", "mysecure=" + mysecure);
        if (postBody != null) {
            conn.setDoOutput(true);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(postBody.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = conn.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A session of the given member, stored as Login stores it (logincnt.asp answers 2). */
    org.json.JSONObject loginAs(String rumuz, String sifre) throws Exception {
        org.json.JSONObject answer = new org.json.JSONObject(fetch(SERVER + "/mobil_app/logincnt.asp",
                "rumuz=" + rumuz + "&sifre=" + sifre + "&lat=41.0082&lon=28.9784"));
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : new String[] {"myid", "myrumuz", "myuyetipi", "myyas", "mycinselno",
                "myresimilk", "mysecure", "sesliuyari", "titresimuyari", "bildirimler"}) {
            editor.putString(key, answer.getString(key));
        }
        editor.putString("mysifre", sifre).commit();
        return answer;
    }

    /** The app's timer threads now running. */
    static Set<Thread> timers() {
        Set<Thread> timers = new HashSet<>();
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getName().startsWith("Timer-")) timers.add(t);
        return timers;
    }

    /** Destroys the screen: the timer it started (not among those before it) must end. */
    static void timerEnds(ActivityController<?> screen, Set<Thread> before) {
        Set<Thread> started = timers();
        started.removeAll(before);
        assertFalse(started.isEmpty());
        screen.pause().stop().destroy();
        waitFor(() -> started.stream().noneMatch(Thread::isAlive));
    }

    /** Stops System.exit from ending the test JVM: the exit becomes an ExitCalled exception. */
    @SuppressWarnings("removal")
    static void stopExit() {
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission perm) { }
            @Override public void checkExit(int status) { throw new ExitCalled(); }
        });
    }

    /** The device's gallery: one picture. */
    static class Medya extends ContentProvider {
        final File foto;
        Medya(File foto) { this.foto = foto; }
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] proj, String sel, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            c.addRow(new Object[] {foto.getAbsolutePath()});
            return c;
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String sel, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String sel, String[] args) { return 0; }
    }

    static class ExitCalled extends SecurityException { }

    /** Robolectric with the app's Apache HttpClient whole: android-all holds a few older classes of its names (https fails with them). */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> test) throws InitializationError {
            super(test);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquirePackage("org.apache.http.").build();
        }
    }
}
