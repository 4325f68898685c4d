package com.melvano.andromarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CevremdekilerTest extends AppTest {

    /** Cevremdekiler as Login opens it after a session. */
    Cevremdekiler nearby(String mysecure, String lat, String lon) {
        return start(Cevremdekiler.class, new Intent(app, Cevremdekiler.class)
                .putExtra("mysecure", mysecure).putExtra("lat", lat).putExtra("lon", lon));
    }

    static int count(AbsListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    static Cevremdekiler_adapter item(AbsListView list, int i) {
        return (Cevremdekiler_adapter) list.getAdapter().getItem(i);
    }

    /** What scrolling does when the last item comes into view and the list stops. */
    static void scrollToEnd(AbsListView list) {
        AbsListView.OnScrollListener listener = shadowOf(list).getOnScrollListener();
        int n = count(list);
        listener.onScroll(list, Math.max(0, n - 6), Math.min(n, 6), n);
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Scrolls page after page until the end item (uid "0") has come; the uids shown, in order. */
    static List<String> pageToEnd(AbsListView list) {
        for (int page = 1; !item(list, count(list) - 1).getProductid().equals("0"); page++) {
            assertTrue("more pages than members", page < 6);
            int before = count(list);
            scrollToEnd(list);
            waitFor(() -> count(list) > before);
        }
        List<String> uids = new ArrayList<>();
        for (int i = 0; i < count(list) - 1; i++) uids.add(item(list, i).getProductid());
        return uids;
    }

    static double km(String mesafe) {
        return mesafe.equals("?") ? Double.MAX_VALUE : Double.parseDouble(mesafe.replace(" km", ""));
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void nearbyGridPagesToTheEndRefreshesAndOpensProfile() throws Exception {
        String mysecure = loginAs("ece", "ece123").getString("mysecure");
        grantPermissionsAndLocation(41.045, 28.9);
        Cevremdekiler screen = nearby(mysecure, "41.045", "28.9");
        AbsListView grid = screen.findViewById(R.id.listview);
        waitFor(() -> count(grid) == 12);
        for (int i = 1; i < 12; i++)
            assertTrue("nearest first", km(item(grid, i - 1).getProductmesafe()) <= km(item(grid, i).getProductmesafe()));
        View first = grid.getAdapter().getView(0, null, grid);
        assertEquals(item(grid, 0).getProductrumuz(), text(first, R.id.textViewRum));
        assertEquals(item(grid, 0).getProductmesafe(), text(first, R.id.textViewMes));
        assertTrue(text(first, R.id.textViewMes).endsWith(" km"));

        scrollToEnd(grid);
        waitFor(() -> count(grid) > 12);
        assertEquals("page 2 added", 24, count(grid));
        pageToEnd(grid);
        assertEquals(0, ShadowToast.shownToastCount());
        scrollToEnd(grid);
        scrollToEnd(grid);
        assertEquals("end of list told once", 1, ShadowToast.shownToastCount());
        assertEquals(screen.getString(R.string.sayfasonu), ShadowToast.getTextOfLatestToast());

        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipe_refresh_layout);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        waitFor(() -> count(grid) == 12);   // page 1 again
        pageToEnd(grid);
        scrollToEnd(grid);
        assertEquals("end of list told again after a refresh", 2, ShadowToast.shownToastCount());

        String uid = item(grid, 0).getProductid(), mesafe = item(grid, 0).getProductmesafe();
        grid.getAdapter().getView(0, null, grid).performClick();
        Intent open = next(screen);
        assertEquals(Profili.class.getName(), open.getComponent().getClassName());
        assertEquals("id=" + uid, open.getStringExtra("veri"));
        assertEquals(mesafe, open.getStringExtra("mesafe"));
        String url = loadedUrl(start(Profili.class, open));
        assertTrue(url, url.matches(".*/mobil_app/profili\\.asp\\?.*&id=" + uid + "(&.*)?"));
    }

    @Test
    public void noPermissionAsksForLocationAndSharingOffShowsNoList() throws Exception {
        String mysecure = loginAs("kaan", "kaan123").getString("mysecure");
        grantPermissionsAndLocation(40.99, 29.03);
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Cevremdekiler screen = nearby(mysecure, "40.99", "29.03");
        assertEquals(Konumalinamadi.class.getName(), next(screen).getComponent().getClassName());
        assertTrue(screen.isFinishing());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        prefs.edit().putString("konumbilgisi", "0").commit();
        screen = nearby(mysecure, "40.99", "29.03");
        konumkapali off = follow(screen, konumkapali.class);
        assertTrue(screen.isFinishing());
        assertNotNull(off.findViewById(R.id.menubutton));
        assertEquals(0, count(screen.findViewById(R.id.listview)));
    }

    @Test
    public void filterSavedByItsPageNarrowsTheNextList() throws Exception {
        String mysecure = loginAs("mert", "mert123").getString("mysecure");
        grantPermissionsAndLocation(41.043, 29.009);
        Cevremdekiler screen = nearby(mysecure, "41.043", "29.009");
        AbsListView grid = screen.findViewById(R.id.listview);
        waitFor(() -> count(grid) == 12);

        screen.findViewById(R.id.ayarbutton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CevremdekilerAyarlar && dialog.isShowing());
        String url = shadowOf((WebView) dialog.findViewById(R.id.webView1)).getLastLoadedUrl();
        assertTrue(url, url.contains("/mobil_app/cevremdekilerayarlar.asp?") && url.contains("cevremdekilerfiltre=0|18|75|0"));
        assertTrue(fetch(url, null).contains("Android.cevremdekilerfiltre("));
        new JavascriptWebApp(screen).cevremdekilerfiltre("4|20|30|0");
        assertEquals("4|20|30|0", prefs.getString("cevremdekilerfiltre", null));
        dialog.dismiss();

        screen.findViewById(R.id.refreshbutton).performClick();
        AbsListView filtered = follow(screen, Cevremdekiler.class).findViewById(R.id.listview);
        waitFor(() -> count(filtered) > 0);
        assertTrue(count(filtered) < 12);
        for (int i = 0; i < count(filtered); i++) {
            String[] uye = member(item(filtered, i).getProductid());   // id,rumuz,sifre,yas,cinselno
            int yas = Integer.parseInt(uye[3]);
            assertEquals(uye[1], "4", uye[4]);
            assertTrue(uye[1] + " " + yas, yas >= 20 && yas <= 30);
        }
    }

    @Test
    public void scrollLoadsAgainAfterAFailedLoadOrOfflineAndTimerEndsWithTheScreen() throws Exception {
        loginAs("ece", "ece123");
        grantPermissionsAndLocation(41.045, 28.9);
        Set<Thread> before = timers();
        ActivityController<Cevremdekiler> c = Robolectric.buildActivity(Cevremdekiler.class).setup();
        AbsListView grid = c.get().findViewById(R.id.listview);
        waitFor(() -> count(grid) == 12);
        c.get().pageurl = "https://127.0.0.1:1";   // nothing answers there
        scrollToEnd(grid);
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(c.get().getString(R.string.siteyeerisilemiyor), ShadowToast.getTextOfLatestToast());
        c.get().pageurl = SERVER;
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        scrollToEnd(grid);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("internet erisimi yok"));
        shadowOf(cm).setActiveNetworkInfo(network);
        scrollToEnd(grid);
        waitFor(() -> count(grid) > 12);
        timerEnds(c, before);
    }


    /** The stand-in's data row of a member. */
    static String[] member(String id) throws Exception {
        for (String line : Files.readAllLines(Paths.get("stubs/backend/uyeler.csv")))
            if (line.startsWith(id + ",")) return line.split(",");
        throw new AssertionError("no member " + id);
    }

    @Test
    public void noLocationOffersSettingsDontAskAgainAndRetry() throws Exception {
        String mysecure = loginAs("kaan", "kaan123").getString("mysecure");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);   // but no location known
        Konumalinamadi konum = follow(nearby(mysecure, "0", "0"), Konumalinamadi.class);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(offer.isShowing());
        assertEquals(konum.getString(R.string.konumunuzalinamiyor), shadowOf(offer).getMessage().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, next(konum).getAction());

        konum = follow(nearby(mysecure, "0", "0"), Konumalinamadi.class);
        offer = ShadowAlertDialog.getLatestAlertDialog();
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, prefs.getInt("ayartekrarsorma", 0));
        konum = follow(nearby(mysecure, "0", "0"), Konumalinamadi.class);
        assertSame("not asked again", offer, ShadowAlertDialog.getLatestAlertDialog());

        grantPermissionsAndLocation(40.99, 29.03);
        konum.findViewById(R.id.tekrardenebutton).performClick();
        AbsListView grid = follow(konum, Cevremdekiler.class).findViewById(R.id.listview);
        waitFor(() -> count(grid) == 12);
    }
}
