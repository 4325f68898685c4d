/*
 * Stand-in for the app's web server, for tests and local runs: the JSON answers the app
 * reads (settings, login, lists, messages, online/location reports, photo upload).
 */
package com.melvano.backend;

import com.melvano.backend.Backend.Req;
import com.melvano.backend.Store.Uye;

import java.time.YearMonth;
import java.util.*;
import java.util.function.Function;

import static com.melvano.backend.Backend.map;
import static com.melvano.backend.Backend.store;

final class Api {
    static final String UPDATETIME = "120000", MESAJTIME = "60000";

    static void kaydet(Map<String, Function<Req, Object>> m) {
        m.put("logincnt", Api::logincnt);
        m.put("oturumuyenile", Api::oturumuyenile);
        m.put("cevremdekiler", r -> yakindakiler(r, true));
        m.put("gezgincevremdekiler", r -> yakindakiler(r, false));
        m.put("populeruyeler_json", r -> populer(r, YearMonth.now()));
        m.put("ayinstarlari_json", r -> populer(r, YearMonth.now().minusMonths(1)));
        m.put("mesajkontrol", Api::mesajkontrol);
        m.put("veriupdate", Api::veriupdate);
        m.put("yazsend", Api::yazsend);
        m.put("uploadyeni", Api::uploadyeni);
    }

    /** POST /admin_uygulama_ayarlari/app.asp (guvenlik). */
    static Object ayarlar(Req r) {
        String durum = Backend.off || r.get("durum").equals("off") ? "off" : "on";
        // its plain address, as a server may name it: the app moves pageurl to https itself
        return map("ayarlar", List.of(map("pageurl", "http://127.0.0.1", "durum", durum,
                "geciciurl", Backend.BASE + "/mobil/index.html")));
    }

    static Object logincnt(Req r) {
        Uye u = store.rumuzla(r.get("rumuz"));
        Map<String, Object> m;
        if (u == null || !u.sifre.equals(r.get("sifre"))) {
            m = map("logincnt", "0", "bilgi", "Rumuz veya şifre hatalı.");
        } else if (!u.aktif && !u.yeniKayit) {
            m = map("logincnt", "1", "bilgi", "Üyeliğiniz henüz aktif değil. " + u.email + " adresine gönderilen bağlantı ile etkinleştiriniz.");
        } else {
            if (store.oturum(r.get("mysecure")) == u) store.oturumlar.remove(r.get("mysecure"));
            konum(u, r.dbl("lat"), r.dbl("lon"));
            m = map("logincnt", "2", "bilgi", "Hoş geldiniz " + u.rumuz, "myid", "" + u.id, "myrumuz", u.rumuz,
                    "myuyetipi", u.uyetipi, "myyas", "" + u.yas, "mycinselno", "" + u.cinselno,
                    "myresimilk", store.resim(u), "mysecure", store.yeniOturum(u),
                    "sesliuyari", u.ayar.get("sesliuyari"), "titresimuyari", u.ayar.get("titresimuyari"),
                    "bildirimler", u.ayar.get("bildirimler"));
        }
        m.put("updatetime", UPDATETIME);
        m.put("mesajtime", MESAJTIME);
        return m;
    }

    static Object oturumuyenile(Req r) {
        Uye u = store.rumuzla(r.get("rumuz"));
        if (u == null || !(u.aktif || u.yeniKayit) || !u.sifre.equals(r.get("sifre")))
            return map("logincnt", "0", "bilgi", "Oturum yenilenemedi; lütfen tekrar giriş yapınız.");
        String bilgi = u.uyetipi.equals(r.get("myuyetipi")) ? "Oturumunuz yenilendi."
                : "Oturumunuz yenilendi. Üyelik tipiniz: " + (u.uyetipi.equals(Store.GOLD) ? "Gold" : "Standart");
        return map("logincnt", "2", "mysecure", store.yeniOturum(u), "myuyetipi", u.uyetipi, "bilgi", bilgi);
    }

    /** Stores a reported location: NaN = not given, -1/-1 = hidden, 0/0 = unknown (kept as it was);
     *  it stays hidden while the member's own konumbilgisi setting is off. */
    static void konum(Uye u, double lat, double lon) {
        u.sonGorulme = System.currentTimeMillis();
        if (Double.isNaN(lat) || Double.isNaN(lon) || (lat == 0 && lon == 0)) return;
        if (lat == -1 && lon == -1) { u.konumGizli = true; return; }
        u.konumGizli = u.ayar.get("konumbilgisi").equals("0");
        u.lat = lat;
        u.lon = lon;
    }

    static Object yakindakiler(Req r, boolean benimKonumum) {
        double lat = r.dbl("lat"), lon = r.dbl("lon");
        if (r.uye != null) {
            if (benimKonumum) konum(r.uye, lat, lon); else r.uye.sonGorulme = System.currentTimeMillis();
        }
        List<Object> list = new ArrayList<>();
        for (Uye u : Store.sayfa(store.yakindakiler(r.uye, lat, lon, r.get("cevremdekilerfiltre")), r.num("sayfa", 1)))
            list.add(map("uid", "" + u.id, "rumuz", u.rumuz, "resim", store.resim(u),
                    "durum", store.online(u) ? "1" : "0", "mesafe", Store.mesafe(u, lat, lon)));
        if (list.isEmpty()) list.add(map("uid", "0", "rumuz", "", "resim", store.bosResim(), "durum", "0", "mesafe", ""));
        return map("list", list);
    }

    static Object populer(Req r, YearMonth ay) {
        double lat = r.dbl("lat"), lon = r.dbl("lon");
        List<Uye> hepsi = store.populer(r.uye, r.num("cinselno", 0), ay);
        int sayfa = Math.max(1, r.num("sayfa", 1)), sira = (sayfa - 1) * Store.SAYFA;
        List<Object> list = new ArrayList<>();
        for (Uye u : Store.sayfa(hepsi, sayfa))
            list.add(map("uid", "" + u.id, "rumuz", u.rumuz, "yas", "" + u.yas, "resim", store.resim(u),
                    "puan", "" + store.oySayisi(u.id, ay), "durum", store.online(u) ? "1" : "0",
                    "cinselkimlik", Store.cinsel(u.cinselno), "mesafe", Store.mesafe(u, lat, lon), "siralama", "" + (++sira)));
        if (list.isEmpty()) list.add(map("uid", "0", "rumuz", "", "yas", "", "resim", store.bosResim(), "puan", "",
                "durum", "0", "cinselkimlik", "", "mesafe", "", "siralama", ""));
        return map("list", list);
    }

    static Object mesajkontrol(Req r) {
        Uye u = r.uye;
        int son = r.num("mesajid", 0);
        Store.Mesaj yeni = null;
        if (u != null) {
            u.sonGorulme = System.currentTimeMillis();
            for (Store.Mesaj m : store.mesajlar)
                if (m.kime == u.id && !m.okundu && m.id > son && (yeni == null || m.id > yeni.id)) yeni = m;
        }
        String toplam = "" + (u == null ? 0 : store.okunmamis(u));
        if (yeni == null)
            return map("sonuc", "0", "toplam", toplam, "mesajid", "" + son, "tur", "bos", "gonderen", "",
                    "gonderenid", "0", "konu", "", "bilgi", u == null ? "Oturum yok" : "Yeni mesaj yok");
        Uye g = store.uye(yeni.kimden);
        String konu = yeni.resim != null ? "Fotoğraf" : yeni.metin.length() > 40 ? yeni.metin.substring(0, 40) + "…" : yeni.metin;
        return map("sonuc", "2", "toplam", toplam, "mesajid", "" + yeni.id, "tur", yeni.resim != null ? "resim" : "mesaj",
                "gonderen", g == null ? "" : g.rumuz, "gonderenid", "" + yeni.kimden, "konu", konu, "bilgi", "Yeni mesaj");
    }

    static Object veriupdate(Req r) {
        if (!r.get("git").equals("online")) return map("sonuc", "0", "uid", "", "bilgi", "Bilinmeyen istek");
        if (r.uye == null) return map("sonuc", "1", "uid", "", "bilgi", "Oturum kapanmış");
        double lat = r.dbl("lat"), lon = r.dbl("lon");
        if (Double.isNaN(lat) || Double.isNaN(lon)) return map("sonuc", "0", "uid", "" + r.uye.id, "bilgi", "Konum okunamadı");
        konum(r.uye, lat, lon);
        return map("sonuc", "2", "uid", "" + r.uye.id, "bilgi", "Güncellendi");
    }

    static Object yazsend(Req r) {
        Uye ben = r.uye;
        if (ben == null) return map("sonuc", "20", "bilgi", "Oturumunuz kapanmış; lütfen tekrar giriş yapınız.", "gonderen", "");
        Uye alan = store.uye(Backend.Socket.parse(r.get("alanid")));
        String mesaj = r.get("mesaj").trim(), sonuc = "0", bilgi;
        if (!ben.aktif) { sonuc = "15"; bilgi = "Mesaj gönderebilmek için üyeliğinizi etkinleştiriniz."; }
        else if (mesaj.isEmpty()) bilgi = "Mesaj boş.";
        else if (alan == null || alan.id == ben.id) bilgi = "Üye bulunamadı.";
        else if (store.engelli(alan.id, ben.id) || store.engelli(ben.id, alan.id)) bilgi = "Bu üyeye mesaj gönderilemiyor (engel).";
        else if (!ben.uyetipi.equals(Store.GOLD) && store.bugunGonderilen(ben) >= Store.GUNLUK_LIMIT) {
            sonuc = "1"; bilgi = "Günlük mesaj limitiniz (" + Store.GUNLUK_LIMIT + ") doldu.";
        } else {
            store.mesajEkle(ben.id, alan.id, mesaj, null, false, System.currentTimeMillis());
            ben.sonGorulme = System.currentTimeMillis();
            sonuc = "2"; bilgi = alan.rumuz;
        }
        return map("sonuc", sonuc, "bilgi", bilgi, "gonderen", ben.rumuz);
    }

    /** fotonumber 1-4 public slots (1 = the lists' photo), 5-7 private; "mesaj<ID>" (or param uyeid) = a photo message to that member. */
    static Object uploadyeni(Req r) {
        Uye ben = r.uye;
        if (ben == null) return map("sonuc", "20", "bilgi", "Oturum kapanmış", "resim", "");
        byte[] b;
        try {
            b = Base64.getMimeDecoder().decode(r.get("imagebase64").replace(' ', '+'));
        } catch (IllegalArgumentException e) {
            b = new byte[0];
        }
        if (b.length == 0) return map("sonuc", "0", "bilgi", "Resim okunamadı", "resim", "");
        String fn = r.get("fotonumber").trim(), ext = r.get("filename").toLowerCase().endsWith(".png") ? ".png" : ".jpg";
        String ad = ben.id + "_" + fn.replaceAll("[^A-Za-z0-9]", "") + "_" + System.nanoTime() + ext;
        String url = Backend.BASE + "/foto/" + ad;
        int alanId = fn.startsWith("mesaj") ? Backend.Socket.parse(fn.substring(5)) : r.num("uyeid", -1);
        Uye alan = store.uye(alanId);
        if (alan != null) {
            if (!ben.aktif) return map("sonuc", "15", "bilgi", "Üyeliğinizi etkinleştiriniz", "resim", "");
            if (store.engelli(alan.id, ben.id) || store.engelli(ben.id, alan.id) || alan.id == ben.id)
                return map("sonuc", "0", "bilgi", "Bu üyeye gönderilemiyor", "resim", "");
            if (!ben.uyetipi.equals(Store.GOLD) && store.bugunGonderilen(ben) >= Store.GUNLUK_LIMIT)
                return map("sonuc", "1", "bilgi", "Günlük mesaj limitiniz doldu", "resim", "");
            store.fotolar.put(ad, b);
            store.mesajEkle(ben.id, alan.id, "", url, false, System.currentTimeMillis());
            return map("sonuc", "2", "bilgi", "Fotoğraf gönderildi", "resim", url);
        }
        int slot = Backend.Socket.parse(fn);
        if (slot < 1 || slot > 7) return map("sonuc", "0", "bilgi", "Geçersiz fotoğraf numarası", "resim", "");
        store.fotolar.put(ad, b);
        ben.foto.put(slot, url);
        return map("sonuc", "2", "bilgi", "Fotoğraf yüklendi", "resim", url);
    }
}
