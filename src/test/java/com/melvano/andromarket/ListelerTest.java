package com.melvano.andromarket;

import static com.melvano.andromarket.CevremdekilerTest.count;
import static com.melvano.andromarket.CevremdekilerTest.item;
import static com.melvano.andromarket.CevremdekilerTest.pageToEnd;
import static com.melvano.andromarket.CevremdekilerTest.scrollToEnd;
import static com.melvano.andromarket.CevremdekilerTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class ListelerTest extends AppTest {

    @Test
    public void travellerSeesMembersNearThePlacePageAfterPage() throws Exception {
        String mysecure = loginAs("emre", "emre123").getString("mysecure");
        grantPermissionsAndLocation(41.08, 29.01);
        Gezginmaps maps = start(Gezginmaps.class, new Intent(app, Gezginmaps.class)
                .setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT).putExtra("veri", "xx"));
        assertTrue(fetch(loadedUrl(maps), null)
                .contains("Android.gezgincevremdekiler(&#39;39.9334&#39;,&#39;32.8597&#39;,&#39;Ankara&#39;)"));
        new JavascriptWebApp(maps).gezgincevremdekiler("39.9334", "32.8597", "Ankara");
        Gezgincevremdekiler gezgin = follow(maps, Gezgincevremdekiler.class);
        assertEquals("Ankara", ((TextView) gezgin.findViewById(R.id.yertext)).getText().toString());
        AbsListView grid = gezgin.findViewById(R.id.listview);
        waitFor(() -> count(grid) == 12);
        String nearest = item(grid, 0).getProductrumuz();
        assertTrue(nearest, nearest.equals("ozan") || nearest.equals("yasemin"));

        // page 2 follows page 1, no page skipped: every member of the stand-in is shown once
        List<String> shown = pageToEnd(grid);
        Set<String> all = new HashSet<>();
        for (int sayfa = 1; ; sayfa++) {
            JSONArray list = new JSONObject(fetch(SERVER + "/mobil_app/gezgincevremdekiler.asp", "mysecure=" + mysecure
                    + "&lat=39.9334&lon=32.8597&cevremdekilerfiltre=0|18|75|0&sayfa=" + sayfa)).getJSONArray("list");
            if (list.getJSONObject(0).getString("uid").equals("0")) break;
            for (int i = 0; i < list.length(); i++) all.add(list.getJSONObject(i).getString("uid"));
        }
        assertEquals(shown.size(), new HashSet<>(shown).size());
        assertEquals(all, new HashSet<>(shown));
    }

    @Test
    public void failedLoadsAreToldScrollingLoadsAgainAndTimersEndWithTheScreens() throws Exception {
        loginAs("emre", "emre123");
        grantPermissionsAndLocation(41.08, 29.01);
        Set<Thread> before = timers();
        ActivityController<Gezgincevremdekiler> c = Robolectric.buildActivity(Gezgincevremdekiler.class, new Intent(app,
                Gezgincevremdekiler.class).putExtra("glat", "39.9334").putExtra("glon", "32.8597").putExtra("yer", "Ankara")).setup();
        AbsListView grid = c.get().findViewById(R.id.listview);
        waitFor(() -> count(grid) == 12);
        c.get().pageurl = "https://127.0.0.1:1";   // nothing answers there
        scrollToEnd(grid);
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        c.get().pageurl = SERVER;
        scrollToEnd(grid);
        waitFor(() -> count(grid) > 12);
        timerEnds(c, before);

        prefs.edit().putString("pageurl", "https://127.0.0.1:1").commit();
        for (Class<? extends Activity> ekran : List.of(Populeruyeler.class, Ayinstarlari.class)) {
            int shown = ShadowToast.shownToastCount();
            before = timers();
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(ekran).setup();
            waitFor(() -> ShadowToast.shownToastCount() == shown + 2);   // both loads of onCreate
            assertEquals(app.getString(R.string.siteyeerisilemiyor), ShadowToast.getTextOfLatestToast());
            timerEnds(screen, before);
        }
    }

    @Test
    public void popularAndLastMonthStarsByCategoryOpenProfiles() throws Exception {
        loginAs("pinar", "pinar123");
        grantPermissionsAndLocation(41.09, 28.98);
        byCategory(Populeruyeler.class, 6, "Popüler Biseküel Bayan", "Biseksüel Bayan");
        byCategory(Ayinstarlari.class, 7, "Geçen Ayın Transları", "Trans");
    }

    /** The screen as Menu opens it: its first pages of all members, then a category chosen, then a tap. */
    void byCategory(Class<? extends Activity> ekran, int cinselno, String label, String cinsel) {
        Activity screen = start(ekran, new Intent(app, ekran).putExtra("veri", "xx").setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        ListView list = screen.findViewById(R.id.list);
        waitFor(() -> count(list) > 12);   // both requests of onCreate (all members) have come
        View top = list.getAdapter().getView(0, null, list);
        assertTrue(text(top, R.id.alan1).length() > 0);
        assertEquals("1", text(top, R.id.alan7));
        assertTrue(Integer.parseInt(text(top, R.id.alan2)) > 0);

        Spinner spinner = screen.findViewById(R.id.spinner);
        System.setProperty("robolectric.useRealSpinnerSelection", "true");   // the listener gets the row's view
        try {
            spinner.setSelection(cinselno);
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(label, ((TextView) screen.findViewById(R.id.txt)).getText().toString());
        waitFor(() -> count(list) > 0);
        for (int i = 0; i < count(list); i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(text(row, R.id.alan1), cinsel, text(row, R.id.alan4));
            assertEquals("" + (i + 1), text(row, R.id.alan7));
            boolean online = ((listview_adapter) list.getAdapter().getItem(i)).getProductdurum().equals("1");
            ImageView dot = row.findViewById(R.id.imagedurum);
            assertEquals(online ? R.drawable.online1 : R.drawable.online0, shadowOf(dot.getDrawable()).getCreatedFromResId());
        }

        list.getAdapter().getView(0, null, list).performClick();
        Intent open = next(screen);
        assertEquals(Profili.class.getName(), open.getComponent().getClassName());
        assertEquals("id=" + ((listview_adapter) list.getAdapter().getItem(0)).getProductid(), open.getStringExtra("veri"));
    }
}
