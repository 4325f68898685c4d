package com.melvano.andromarket;

import static com.melvano.andromarket.MesajTest.oturum;
import static com.melvano.andromarket.MesajTest.sayfa;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** New-message notifications, the unread badge, the alarms and the socket. */
public class BildirimTest extends AppTest {

    static String gonder(String mysecure, String alanid, String mesaj) throws Exception {
        return fetch(SERVER + "/mobil_app/yazsend.asp", "mysecure=" + mysecure + "&alanid=" + alanid + "&mesaj=" + mesaj);
    }

    NotificationManager bildirimler() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void msgKontrolNotifiesNewMessageAndBadgeShowsCount() throws Exception {
        gonder(oturum("baris", "baris123"), "12", "test+aksam+bulusalim");
        loginAs("can", "can123");
        // the device can play the app's notification sound
        Uri ses = Uri.parse("android.resource://" + app.getPackageName() + "/raw/" + R.raw.bildirim);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, ses), new ShadowMediaPlayer.MediaInfo(1000, 0));
        MsgKontrol servis = Robolectric.buildService(MsgKontrol.class).create().get();
        servis.msgtimer.cancel(); // the test runs its check itself
        servis.onltimer.cancel();

        Thread zamanlayici = new Thread(servis::mesajKontrol);
        zamanlayici.start();
        zamanlayici.join();

        int mesajid = prefs.getInt("mesajid", 0);

        // a second sender's message: its own notification, each opening its own sender's conversation
        gonder(oturum("derya", "derya123"), "12", "test+merhaba");
        zamanlayici = new Thread(servis::mesajKontrol);
        zamanlayici.start();
        zamanlayici.join();
        int mesajid2 = prefs.getInt("mesajid", 0), toplam = prefs.getInt("toplammesaj", 0);
        assertTrue(toplam >= 2);
        assertEquals(2, shadowOf(bildirimler()).size());
        Intent ac = shadowOf(shadowOf(bildirimler()).getNotification(mesajid).contentIntent).getSavedIntent();
        assertEquals(Yanitlaweb.class.getName(), ac.getComponent().getClassName());
        Intent ac2 = shadowOf(shadowOf(bildirimler()).getNotification(mesajid2).contentIntent).getSavedIntent();
        assertTrue(ac.getStringExtra("veri").endsWith("&yid=" + mesajid + "&gonderenid=19"));
        assertTrue(ac2.getStringExtra("veri").endsWith("&yid=" + mesajid2 + "&gonderenid=14"));
        Arkadaslistem liste = start(Arkadaslistem.class, new Intent(app, Arkadaslistem.class).putExtra("veri", "xx"));
        TextView rozet = liste.findViewById(R.id.toplammesaj);
        assertEquals(View.VISIBLE, rozet.getVisibility());
        assertEquals(String.valueOf(toplam), rozet.getText().toString());

        // a notification opens the conversation: it is cancelled, the launcher badge cleared, the page marks it read
        Yanitlaweb konusma = start(Yanitlaweb.class, ac);
        assertEquals(1, shadowOf(bildirimler()).size());
        List<Intent> yayinlar = shadowOf(app).getBroadcastIntents();
        Intent temizle = yayinlar.get(yayinlar.size() - 1);
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", temizle.getAction());
        assertEquals(0, temizle.getIntExtra("badge_count", -1));
        assertTrue(sayfa(loadedUrl(konusma)).contains("aksam bulusalim"));
        assertTrue(sayfa(loadedUrl(start(Yanitlaweb.class, ac2))).contains("test merhaba"));
        assertEquals(0, shadowOf(bildirimler()).size());

        zamanlayici = new Thread(servis::mesajKontrol);
        zamanlayici.start();
        zamanlayici.join();
        assertEquals(0, prefs.getInt("toplammesaj", -1));
        assertEquals(0, shadowOf(bildirimler()).size());
        liste.toplammesajkontrol();
        assertEquals(View.GONE, rozet.getVisibility());
    }

    @Test
    public void onlineservisAlarmsStartMesajkontrolWhichNotifiesPhoto() throws Exception {
        String foto = "fotonumber=mesaj22&filename=t3.png&imagebase64=iVBORw0KGgoAAAANSUhEUg%3D%3D";
        fetch(SERVER + "/mobil_app/uploadyeni.asp?mysecure=" + oturum("yasemin", "yasemin123"), foto);
        loginAs("melis", "melis123");

        Robolectric.buildService(Onlineservis.class).create().startCommand(0, 1);
        Map<String, Intent> alarmlar = new HashMap<>();
        for (ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent servis = shadowOf(alarm.operation).getSavedIntent();
            alarmlar.put(servis.getComponent().getClassName(), servis);
        }
        assertEquals(2, alarmlar.size());
        assertTrue(alarmlar.containsKey(Onlinekontrol.class.getName()));

        Robolectric.buildService(Mesajkontrol.class, alarmlar.get(Mesajkontrol.class.getName())).create().startCommand(0, 1);
        waitFor(() -> shadowOf(bildirimler()).size() == 1);
        Notification bildirim = shadowOf(bildirimler()).getAllNotifications().get(0);
        Intent ac = shadowOf(bildirim.contentIntent).getSavedIntent();
        assertEquals(Gelenkutusu.class.getName(), ac.getComponent().getClassName());
        assertEquals(prefs.getInt("mesajid", 0), Integer.parseInt(ac.getStringExtra("NotifID")));

        Gelenkutusu kutu = start(Gelenkutusu.class, ac);
        assertEquals(0, shadowOf(bildirimler()).size());
        assertTrue(sayfa(loadedUrl(kutu)).contains("yasemin: [Fotoğraf]"));
    }

    static com.github.nkzawa.socketio.client.Socket soket(SocketConnect servis) {
        try {
            Field f = SocketConnect.class.getDeclaredField("socket");
            f.setAccessible(true);
            return (com.github.nkzawa.socketio.client.Socket) f.get(servis);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void socketMesajbildirimWakesReceiverAndOkunduMarksRead() throws Exception {
        // two members' services, each with its own nickname (in one process IO.socket gives both the same connection)
        JSONObject kerem = loginAs("kerem", "kerem123");
        SocketConnect alici = Robolectric.buildService(SocketConnect.class).create().get();
        String baris = loginAs("baris", "baris123").getString("mysecure");
        SocketConnect gonderen = Robolectric.buildService(SocketConnect.class).create().get();
        try {
            waitFor(() -> soket(alici).connected() && soket(gonderen).connected());
            gonder(baris, "32", "test+soket");
            String kontrol = SERVER + "/mobil_app/mesajkontrol.asp?mysecure=" + kerem.getString("mysecure") + "&mesajid=";
            JSONObject yeni = new JSONObject(sayfa(kontrol + 0));
            assertEquals("baris", yeni.getString("gonderen"));
            String sonrasi = kontrol + (yeni.getInt("mesajid") - 1);

            // baris's conversation page says the message went: his socket tells kerem's, which checks its messages
            Yanitlaweb konusma = start(Yanitlaweb.class, new Intent(app, Yanitlaweb.class).putExtra("veri", "gonderenid=32"));
            new JavascriptWebApp(konusma).Mesajbildirim("kerem", "baris");
            Intent bildir = shadowOf(app).getNextStartedService();
            assertEquals("mesajgonder", bildir.getAction());
            gonderen.onStartCommand(bildir, 0, 1);
            Intent[] basladi = new Intent[1];
            waitFor(() -> (basladi[0] = shadowOf(app).getNextStartedService()) != null);
            assertEquals(Mesajkontrol.class.getName(), basladi[0].getComponent().getClassName());

            // kerem's conversation page says he read it
            new JavascriptWebApp(konusma).okundu("32", "19");
            Intent okundu = shadowOf(app).getNextStartedService();
            assertEquals("okundu", okundu.getAction());
            alici.onStartCommand(okundu, 0, 2);
            waitFor(() -> sayfa(sonrasi).contains("\"sonuc\":\"0\""));
            alici.onDestroy(); // the service's socket closes with it
            waitFor(() -> !soket(alici).connected());
        } finally {
            soket(alici).close();
            soket(gonderen).close();
        }
    }
}
