/*
 * Stand-in for the app's web server, for tests and local runs: the plain HTML pages the app's
 * WebViews show (a heading, the data from the store, links and forms that call Android.*).
 */
package com.melvano.backend;

import com.melvano.backend.Backend.Req;
import com.melvano.backend.Store.Mesaj;
import com.melvano.backend.Store.Uye;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.Function;
import java.util.stream.Collectors;

import static com.melvano.backend.Backend.store;

final class Pages {
    static final Map<String, String> AYAR_AD = Map.of("konumbilgisi", "Konum bilgisi", "bildirimler", "Bildirimler",
            "sesliuyari", "Sesli uyarı", "titresimuyari", "Titreşimli uyarı");
    static final String[][] YERLER = {{"İstanbul", "41.0082", "28.9784"}, {"Ankara", "39.9334", "32.8597"},
            {"İzmir", "38.4237", "27.1428"}, {"Antalya", "36.8969", "30.7133"}, {"Trabzon", "41.0027", "39.7168"},
            {"Berlin", "52.5200", "13.4050"}};

    static void kaydet(Map<String, Function<Req, String>> m) {
        uyeli(m, "ayarlar", Pages::ayarlar);
        uyeli(m, "cevremdekilerayarlar", Pages::cevremdekilerayarlar);
        uyeli(m, "digerayarlar", Pages::digerayarlar);
        uyeli(m, "arama", Pages::arama);
        uyeli(m, "ara", Pages::ara);
        uyeli(m, "rumuzbul", Pages::rumuzbul);
        uyeli(m, "profili", Pages::profili);
        uyeli(m, "profilim", Pages::profilim);
        uyeli(m, "fotograflarim", r -> fotoSlotlari(r, "Fotoğraflarım", 1, 4, "fotonum"));
        uyeli(m, "ozelfotograflarim", r -> fotoSlotlari(r, "Özel fotoğraflarım", 5, 7, "ozelfotoyukle"));
        uyeli(m, "gelenkutusu", r -> kutu(r, true));
        uyeli(m, "gidenkutusu", r -> kutu(r, false));
        uyeli(m, "yanitlaweb", Pages::yanitlaweb);
        uyeli(m, "arkadaslistem", Pages::arkadaslistem);
        uyeli(m, "favorilistem", Pages::favorilistem);
        uyeli(m, "engellediklerim", Pages::engellediklerim);
        uyeli(m, "ilgilenenler", Pages::ilgilenenler);
        uyeli(m, "oyverenler", Pages::oyverenler);
        uyeli(m, "yeniuyeler", r -> sayfa("Yeni üyeler", uyeListesi(r, "yeniuyeler", store.uyeler.values().stream()
                .filter(u -> u.aktif && u.id != r.uye.id).sorted(Comparator.comparingInt((Uye u) -> -u.id)).collect(Collectors.toList()), null)));
        uyeli(m, "ilanlar", Pages::ilanlar);
        uyeli(m, "goldkutu", Pages::goldkutu);
        uyeli(m, "goldbilgilendir", Pages::goldbilgilendir);
        uyeli(m, "paygold", Pages::paygold);
        uyeli(m, "sifredegistir", Pages::sifredegistir);
        uyeli(m, "uyelikiptal", Pages::uyelikiptal);
        m.put("gezginmaps", Pages::gezginmaps);
        m.put("haberler", r -> sayfa("Haberler", "<ul>" + store.haberler.stream().map(h -> "<li>"
                + link(h.baslik(), "haberdetay", "id=" + h.id()) + "</li>").collect(Collectors.joining()) + "</ul>"));
        m.put("haberdetay", r -> store.haberler.stream().filter(h -> h.id() == r.num("id", 0)).findFirst()
                .map(h -> sayfa(h.baslik(), "<p>" + esc(h.metin()) + "</p>")).orElse(sayfa("Haber", "<p>Haber bulunamadı.</p>")));
        m.put("sifremiunuttum", Pages::sifremiunuttum);
        m.put("uyeol", Pages::uyeol);
        m.put("iletisim", Pages::iletisim);
        m.put("sozlesme", r -> sayfa("Kullanıcı sözleşmesi", "<p>Bu bir test ortamıdır. Üyeler 18 yaşından büyük olmalıdır; "
                + "başka üyelere saygılı davranılmalıdır; hesap bilgileri kimseyle paylaşılmamalıdır.</p>"));
        m.put("yardim", r -> sayfa("Yardım", "<p>Çevremdekiler: konumunuza en yakın üyeler. Filtre düğmesi ile cinsel kimlik, "
                + "yaş ve çevrimiçi seçimi yapılır. Mesajlar gelen kutusunda görünür. Standart üyeler günde "
                + Store.GUNLUK_LIMIT + " mesaj gönderebilir; gold üyeler sınırsız.</p>"));
    }

    static void uyeli(Map<String, Function<Req, String>> m, String ad, Function<Req, String> f) {
        m.put(ad, r -> r.uye == null ? sayfa("Oturum kapalı", "<p>Oturumunuz kapanmış; lütfen tekrar giriş yapınız.</p>"
                + link("Giriş", "oturumkontrol", "giris")) : f.apply(r));
    }

    // ---- small HTML helpers ----------------------------------------------------------------
    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    /** Android.m('a','b') with each argument as a JS string (an Integer as a number). */
    static String call(String m, Object... args) {
        StringBuilder b = new StringBuilder("Android.").append(m).append('(');
        for (int i = 0; i < args.length; i++) {
            if (i > 0) b.append(',');
            if (args[i] instanceof Integer n) { b.append(n); continue; }
            b.append('\'').append(String.valueOf(args[i]).replace("\\", "\\\\").replace("'", "\\'")
                    .replace("\n", "\\n").replace("<", "\\x3c")).append('\'');
        }
        return b.append(')').toString();
    }

    static String link(String label, String m, Object... args) {
        return "<a href=\"#\" onclick=\"" + esc(call(m, args)) + ";return false\">" + esc(label) + "</a>";
    }

    static String sayfa(String baslik, String govde) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(baslik) + "</title></head><body><h1>" + esc(baslik) + "</h1>" + govde + "</body></html>";
    }

    /** A script that calls Android.* when the page runs in the app (and does nothing in a plain browser). */
    static String script(String js) { return "<script>try{" + js + "}catch(e){}</script>"; }

    static String enc(String s) { return URLEncoder.encode(s, StandardCharsets.UTF_8); }

    static String zaman(long t) { return new SimpleDateFormat("dd.MM.yyyy HH:mm").format(new Date(t)); }

    static String bilgi(String s) { return s == null ? "" : "<p><b>" + esc(s) + "</b></p>"; }

    static double[] konum(Req r) {
        double lat = r.dbl("mylat"), lon = r.dbl("mylon");
        if (Double.isNaN(lat) || Double.isNaN(lon)) { lat = r.dbl("lat"); lon = r.dbl("lon"); }
        if (Double.isNaN(lat) || Double.isNaN(lon) || (lat == 0 && lon == 0) || lat == -1) {
            lat = r.uye != null && r.uye.konumVar() ? r.uye.lat : Double.NaN;
            lon = r.uye != null && r.uye.konumVar() ? r.uye.lon : Double.NaN;
        }
        return new double[]{lat, lon};
    }

    static String uyeSatir(Uye u, double[] k, String ek) {
        return "<li><img src=\"" + esc(store.resim(u)) + "\" width=\"48\" height=\"48\"> " + link(u.rumuz, "profili", "id=" + u.id)
                + " · " + u.yas + " · " + esc(Store.cinsel(u.cinselno)) + " · " + (store.online(u) ? "çevrimiçi" : "çevrimdışı")
                + " · " + Store.mesafe(u, k[0], k[1]) + (ek == null ? "" : " " + ek) + "</li>";
    }

    /** A member list, a page (Store.SAYFA) at a time, with links to the pages before and after. */
    static String uyeListesi(Req r, String ad, List<Uye> list, Function<Uye, String> ek) {
        if (list.isEmpty()) return "<p>Kayıt yok.</p>";
        int n = Math.max(1, r.num("sayfa", 1));
        double[] k = konum(r);
        StringBuilder b = new StringBuilder("<p>" + list.size() + " üye</p><ul>");
        for (Uye u : Store.sayfa(list, n)) b.append(uyeSatir(u, k, ek == null ? null : ek.apply(u)));
        b.append("</ul>");
        String q = r.p.entrySet().stream().filter(e -> !e.getKey().equals("sayfa"))
                .map(e -> enc(e.getKey()) + "=" + enc(e.getValue())).collect(Collectors.joining("&"));
        String url = ad + ".asp?" + (q.isEmpty() ? "" : q + "&") + "sayfa=";
        if (n > 1) b.append("<a href=\"").append(esc(url + (n - 1))).append("\">Önceki sayfa</a> ");
        if (n * Store.SAYFA < list.size()) b.append("<a href=\"").append(esc(url + (n + 1))).append("\">Sonraki sayfa</a>");
        return b.toString();
    }

    static String cinselSecim(String ad, int secili, boolean tumu) {
        StringBuilder b = new StringBuilder("<select name=\"" + ad + "\">");
        for (int i = tumu ? 0 : 1; i < Store.CINSEL.length; i++)
            b.append("<option value=\"").append(i).append(i == secili ? "\" selected>" : "\">").append(esc(Store.CINSEL[i])).append("</option>");
        return b.append("</select>").toString();
    }

    // ---- settings --------------------------------------------------------------------------
    static String ayarlar(Req r) {
        Uye u = r.uye;
        String ayar = r.get("ayar"), deger = r.get("deger");
        String mesaj = null;
        if (u.ayar.containsKey(ayar) && (deger.equals("0") || deger.equals("1"))) {
            u.ayar.put(ayar, deger);
            if (ayar.equals("konumbilgisi")) u.konumGizli = deger.equals("0");
            mesaj = AYAR_AD.get(ayar) + (deger.equals("1") ? " açıldı." : " kapatıldı.");
        }
        StringBuilder b = new StringBuilder(bilgi(mesaj)).append("<ul>");
        u.ayar.forEach((k, v) -> {
            String yeni = v.equals("1") ? "0" : "1";
            b.append("<li>").append(AYAR_AD.get(k)).append(": ").append(v.equals("1") ? "açık" : "kapalı")
                    .append(" <a href=\"#\" onclick=\"").append(esc(call("ayarkapat", k, yeni)))
                    .append(";location.href='ayarlar.asp?ayar=").append(k).append("&amp;deger=").append(yeni)
                    .append("';return false\">").append(yeni.equals("1") ? "Aç" : "Kapat").append("</a></li>");
        });
        b.append("</ul><p>Çevremdekiler filtresi: ").append(esc(r.get("cevremdekilerfiltre", "0|18|75|0"))).append("</p><ul>");
        for (String s : List.of("Profilim", "Fotograflarim", "Ozelfotograflarim", "Sifredegistir", "Engellediklerim", "Arkadaslistem"))
            b.append("<li>").append(link(s, "appyonlen", s)).append("</li>");
        b.append("<li>").append(link("Uyelikiptal", "uyelikiptal")).append("</li></ul>");
        return sayfa("Ayarlar", b.toString());
    }

    static String cevremdekilerayarlar(Req r) {
        String[] f = r.get("cevremdekilerfiltre", "0|18|75|0").split("\\|");
        String c = f.length > 0 ? f[0] : "0", min = f.length > 1 ? f[1] : "18", max = f.length > 2 ? f[2] : "75";
        boolean on = f.length > 3 && f[3].equals("1");
        return sayfa("Çevremdekiler filtresi", "<form onsubmit=\"" + esc("Android.cevremdekilerfiltre(this.c.value+'|'+this.min.value+'|'"
                + "+this.max.value+'|'+(this.o.checked?'1':'0'));document.getElementById('s').innerHTML='Kaydedildi';return false")
                + "\">Cinsel kimlik: " + cinselSecim("c", Backend.Socket.parse(c), true)
                + "<br>Yaş: <input name=\"min\" size=\"3\" value=\"" + esc(min) + "\"> - <input name=\"max\" size=\"3\" value=\"" + esc(max) + "\">"
                + "<br><label><input type=\"checkbox\" name=\"o\"" + (on ? " checked" : "") + "> Yalnız çevrimiçi</label>"
                + "<br><input type=\"submit\" value=\"Kaydet\"></form><p id=\"s\"></p>");
    }

    static String digerayarlar(Req r) {
        Uye u = r.uye;
        String ek = "";
        if (r.get("islem").equals("yenile"))
            ek = bilgi("Oturumunuz yenilendi.") + script(call("oturumuyenile", store.yeniOturum(u), u.uyetipi, "Oturumunuz yenilendi."));
        StringBuilder b = new StringBuilder(ek).append("<ul>");
        for (String s : List.of("Sozlesme", "Yardim", "Iletisim", "Sifredegistir"))
            b.append("<li>").append(link(s, "appyonlen", s)).append("</li>");
        b.append("<li><a href=\"digerayarlar.asp?islem=yenile\">Oturumu yenile</a></li>");
        if (!u.uyetipi.equals(Store.GOLD))
            b.append("<li>").append(link("Gold üye ol", "golduyeol", "Gold üyelik ile sınırsız mesaj gönderebilirsiniz. Gold üye olmak ister misiniz?")).append("</li>");
        b.append("<li>").append(link("Üyelik iptali", "uyelikiptal")).append("</li>");
        b.append("<li>").append(link("Çıkış", "oturumukapat", "cikis")).append("</li></ul>");
        return sayfa("Diğer ayarlar", b.toString());
    }

    // ---- search ----------------------------------------------------------------------------
    static String arama(Req r) {
        double[] k = konum(r);
        String lat = Double.isNaN(k[0]) ? "" : "" + k[0], lon = Double.isNaN(k[1]) ? "" : "" + k[1];
        return sayfa("Arama", "<form onsubmit=\"" + esc("Android.ara('cinselno='+this.c.value+'&minyas='+this.min.value+'&maxyas='"
                + "+this.max.value+'&online='+(this.o.checked?'1':'0')+'&sehir='+encodeURIComponent(this.s.value)+'&lat=" + lat
                + "&lon=" + lon + "');return false") + "\">Cinsel kimlik: " + cinselSecim("c", 0, true)
                + "<br>Yaş: <input name=\"min\" size=\"3\" value=\"18\"> - <input name=\"max\" size=\"3\" value=\"75\">"
                + "<br>Şehir: <input name=\"s\"><br><label><input type=\"checkbox\" name=\"o\"> Yalnız çevrimiçi</label>"
                + "<br><input type=\"submit\" value=\"Ara\"></form><h2>Rumuz ile bul</h2>" + rumuzForm(""));
    }

    static String rumuzForm(String v) {
        return "<form onsubmit=\"" + esc("Android.rumuzbul('rumuz='+encodeURIComponent(this.r.value));return false")
                + "\"><input name=\"r\" value=\"" + esc(v) + "\"> <input type=\"submit\" value=\"Bul\"></form>";
    }

    static String ara(Req r) {
        int c = r.num("cinselno", 0), min = r.num("minyas", 18), max = r.num("maxyas", 99);
        boolean onl = r.get("online").equals("1");
        String sehir = r.get("sehir").trim().toLowerCase(Locale.ROOT);
        double[] k = konum(r);
        List<Uye> l = store.uyeler.values().stream()
                .filter(u -> u.aktif && u.id != r.uye.id && !store.engelli(r.uye.id, u.id))
                .filter(u -> (c == 0 || u.cinselno == c) && u.yas >= min && u.yas <= max && (!onl || store.online(u)))
                .filter(u -> sehir.isEmpty() || u.sehir.toLowerCase(Locale.ROOT).contains(sehir))
                .sorted(Comparator.comparingDouble((Uye u) -> Store.uzaklik(u, k[0], k[1])).thenComparingInt(u -> u.id))
                .collect(Collectors.toList());
        return sayfa("Arama sonuçları", uyeListesi(r, "ara", l, null));
    }

    static String rumuzbul(Req r) {
        String q = r.get("rumuz").trim().toLowerCase(Locale.ROOT);
        String sonuc = q.isEmpty() ? "" : uyeListesi(r, "rumuzbul", store.uyeler.values().stream()
                .filter(u -> u.aktif && u.rumuz.toLowerCase(Locale.ROOT).contains(q) && !store.engelli(r.uye.id, u.id))
                .collect(Collectors.toList()), null);
        return sayfa("Rumuz ile bul", rumuzForm(r.get("rumuz")) + sonuc);
    }

    // ---- profiles and photos ---------------------------------------------------------------
    static String profili(Req r) {
        Uye ben = r.uye, u = store.uye(r.num("id", -1));
        if (u == null || store.engelli(u.id, ben.id)) return sayfa("Profil", "<p>Üye bulunamadı.</p>");
        String mesaj = null;
        switch (r.get("islem")) {
            case "oy" -> {
                YearMonth ay = YearMonth.now();
                if (u.id == ben.id) mesaj = "Kendinize oy veremezsiniz.";
                else if (store.oylar.stream().anyMatch(o -> o.kimden() == ben.id && o.kime() == u.id && o.ay().equals(ay)))
                    mesaj = "Bu ay bu üyeye zaten oy verdiniz.";
                else { store.oylar.add(new Store.Oy(ben.id, u.id, ay)); mesaj = "Oyunuz kaydedildi."; }
            }
            case "engelle" -> { if (u.id != ben.id) { Store.ekle(store.engel, ben.id, u.id); mesaj = u.rumuz + " engellendi."; } }
            case "arkadas" -> {
                if (u.id != ben.id) { Store.ekle(store.arkadas, ben.id, u.id); Store.ekle(store.arkadas, u.id, ben.id); mesaj = u.rumuz + " arkadaş listenize eklendi."; }
            }
            default -> { }
        }
        if (u.id != ben.id) store.bakislar.add(new Store.Bakis(ben.id, u.id, System.currentTimeMillis()));
        List<String> acik = new ArrayList<>(List.of(store.resim(u))), ozel = new ArrayList<>();
        u.foto.forEach((s, url) -> { if (s > 1 && s <= 4) acik.add(url); else if (s > 4) ozel.add(url); });
        boolean arkadas = Store.kume(store.arkadas, ben.id).contains(u.id) || u.id == ben.id;
        double[] k = konum(r);
        StringBuilder b = new StringBuilder(bilgi(mesaj));
        b.append("<p><img src=\"").append(esc(store.resim(u))).append("\" width=\"160\" onclick=\"")
                .append(esc(call("fotogoster", store.resim(u)))).append("\"></p><p>")
                .append(link("Fotoğrafları (" + acik.size() + ")", "fotograflari", u.rumuz, String.join("|", acik))).append(" · ")
                .append(link("Galeri", "fotograflarix", u.rumuz, String.join("|", acik))).append("</p>");
        if (!ozel.isEmpty()) b.append("<p>").append(arkadas ? link("Özel fotoğrafları (" + ozel.size() + ")", "fotograflari", u.rumuz, String.join("|", ozel))
                : "Özel fotoğraflar yalnız arkadaşlarına açık.").append("</p>");
        b.append("<ul><li>Yaş: ").append(u.yas).append("</li><li>Cinsel kimlik: ").append(esc(Store.cinsel(u.cinselno)))
                .append("</li><li>Şehir: ").append(esc(u.sehir)).append("</li><li>Durum: ").append(store.online(u) ? "çevrimiçi" : "çevrimdışı")
                .append("</li><li>Mesafe: ").append(Store.mesafe(u, k[0], k[1])).append("</li><li>Bu ayın oyu: ")
                .append(store.oySayisi(u.id, YearMonth.now())).append("</li><li>Üyelik: ").append(u.uyetipi.equals(Store.GOLD) ? "Gold" : "Standart")
                .append("</li></ul><p>").append(esc(u.hakkinda)).append("</p>");
        if (u.id != ben.id) {
            String q = "profili.asp?id=" + u.id + "&islem=";
            b.append("<p>").append(link("Mesaj yaz", "mesajyaz", "" + u.id, u.rumuz, "" + ben.id)).append(" · ")
                    .append(link("Favorilere ekle", "favorilistem", "id=" + u.id)).append(" · <a href=\"").append(esc(q + "oy")).append("\">Oy ver</a>")
                    .append(" · <a href=\"").append(esc(q + "arkadas")).append("\">Arkadaş ekle</a>")
                    .append(" · <a href=\"").append(esc(q + "engelle")).append("\">Engelle</a></p>");
        }
        return sayfa(u.rumuz, b.toString());
    }

    static String profilim(Req r) {
        Uye u = r.uye;
        String mesaj = null;
        if (r.post()) {
            int yas = r.num("yas", u.yas), c = r.num("cinselno", u.cinselno);
            if (yas < 18 || yas > 99 || c < 1 || c > 7) mesaj = "Yaş 18-99, cinsel kimlik 1-7 olmalıdır.";
            else { u.yas = yas; u.cinselno = c; u.sehir = r.get("sehir", u.sehir).replace(",", " "); u.hakkinda = r.get("hakkinda"); mesaj = "Profiliniz kaydedildi."; }
        }
        return sayfa("Profilim", bilgi(mesaj) + "<p><img src=\"" + esc(store.resim(u)) + "\" width=\"120\"></p><p>"
                + esc(u.rumuz) + " · " + (u.uyetipi.equals(Store.GOLD) ? "Gold" : "Standart") + " üye"
                + (u.aktif ? "" : " · etkinleştirilmemiş") + "</p><form method=\"post\" action=\"profilim.asp\">"
                + "Yaş: <input name=\"yas\" size=\"3\" value=\"" + u.yas + "\"><br>Cinsel kimlik: " + cinselSecim("cinselno", u.cinselno, false)
                + "<br>Şehir: <input name=\"sehir\" value=\"" + esc(u.sehir) + "\"><br>Hakkımda:<br><textarea name=\"hakkinda\">"
                + esc(u.hakkinda) + "</textarea><br><input type=\"submit\" value=\"Kaydet\"></form><p>"
                + link("Fotoğraflarım", "appyonlen", "Fotograflarim") + " · " + link("Özel fotoğraflarım", "appyonlen", "Ozelfotograflarim") + "</p>");
    }

    static String fotoSlotlari(Req r, String baslik, int ilk, int son, String yukle) {
        StringBuilder b = new StringBuilder("<ul>");
        for (int s = ilk; s <= son; s++) {
            String url = r.uye.foto.get(s);
            b.append("<li>").append(s).append(": ").append(url == null ? "boş " : "<img src=\"" + esc(url) + "\" width=\"80\"> ")
                    .append(link(url == null ? "Fotoğraf yükle" : "Değiştir", yukle, "" + s, r.token)).append("</li>");
        }
        return sayfa(baslik, b.append("</ul>").toString());
    }

    // ---- messages --------------------------------------------------------------------------
    static String kutu(Req r, boolean gelen) {
        Uye ben = r.uye;
        List<Mesaj> l = store.mesajlar.stream().filter(m -> gelen ? m.kime == ben.id : m.kimden == ben.id)
                .sorted(Comparator.comparingInt((Mesaj m) -> -m.id)).collect(Collectors.toList());
        int n = Math.max(1, r.num("sayfa", 1)), okunmamis = store.okunmamis(ben);
        StringBuilder b = new StringBuilder("<p>" + l.size() + " mesaj" + (gelen ? ", " + okunmamis + " okunmamış" : "") + "</p><ul>");
        for (Mesaj m : Store.sayfa(l, n)) {
            Uye o = store.uye(gelen ? m.kimden : m.kime);
            String metin = m.resim != null ? "[Fotoğraf]" : m.metin;
            b.append("<li>").append(!m.okundu && gelen ? "<b>Yeni</b> " : "")
                    .append(link(o.rumuz + ": " + metin, "yanitla", "gonderenid=" + o.id + "&yid=" + m.id))
                    .append(" · ").append(zaman(m.zaman)).append(!gelen && m.okundu ? " · okundu" : "").append("</li>");
        }
        b.append("</ul>");
        String ad = gelen ? "gelenkutusu" : "gidenkutusu";
        if (n > 1) b.append("<a href=\"").append(ad).append(".asp?sayfa=").append(n - 1).append("\">Önceki sayfa</a> ");
        if (n * Store.SAYFA < l.size()) b.append("<a href=\"").append(ad).append(".asp?sayfa=").append(n + 1).append("\">Sonraki sayfa</a>");
        b.append(script(call("toplamyenimesaj", okunmamis) + (r.num("yid", 0) > 0 ? ";" + call("notifisil", "" + r.num("yid", 0)) : "")));
        return sayfa(gelen ? "Gelen kutusu" : "Giden kutusu", b.toString());
    }

    static String yanitlaweb(Req r) {
        Uye ben = r.uye, o = store.uye(r.num("gonderenid", r.num("id", -1)));
        if (o == null) return sayfa("Mesajlar", "<p>Üye bulunamadı.</p>");
        store.okundu(ben.id, o.id);
        StringBuilder b = new StringBuilder("<p><img src=\"" + esc(store.resim(o)) + "\" width=\"48\"> "
                + link(o.rumuz, "profili", "id=" + o.id) + "</p><ul id=\"m\">");
        for (Mesaj m : store.konusma(ben.id, o.id)) {
            b.append("<li><b>").append(esc(m.kimden == ben.id ? ben.rumuz : o.rumuz)).append("</b> ").append(zaman(m.zaman)).append(": ");
            if (m.resim != null) b.append("<img src=\"").append(esc(m.resim)).append("\" width=\"120\" onclick=\"")
                    .append(esc(call("fotogoster", m.resim))).append("\">");
            else b.append(esc(m.metin));
            b.append(m.kimden == ben.id && m.okundu ? " ✓" : "").append("</li>");
        }
        b.append("</ul><p id=\"y\"></p><p>").append(link("Mesaj yaz", "mesajyaz", "" + o.id, o.rumuz, "" + ben.id)).append(" · ")
                .append(link("Fotoğraf ekle", "mesajafotoekle", "1")).append(" · ")
                .append(link("Fotoğraf yükle", "fotografyuklemesaj", "" + o.id, r.token)).append("</p>");
        // fotogostery: the app hands over a picked photo (URL-encoded base64); it is sent as a photo message.
        // resimgoster: the app says a photo was uploaded for this conversation; the page reloads.
        b.append("<script>function fotogostery(s){var d=decodeURIComponent(s.replace(/\\+/g,' '));"
                + "document.getElementById('y').innerHTML='<img width=120 src=\"data:image/jpeg;base64,'+d.replace(/\\s/g,'')+'\">';"
                + "var x=new XMLHttpRequest();x.open('POST','uploadyeni.asp');x.setRequestHeader('Content-Type','application/x-www-form-urlencoded');"
                + "x.onload=function(){try{" + call("Mesajbildirim", o.rumuz, ben.rumuz) + "}catch(e){}location.reload();};"
                + "x.send('fotonumber=mesaj" + o.id + "&filename=mesaj.jpg&imagebase64='+encodeURIComponent(d));}"
                + "function resimgoster(x){location.reload();}</script>");
        b.append(script(call("okundu", "" + ben.id, "" + o.id) + ";" + call("toplamyenimesaj", store.okunmamis(ben))
                + (r.num("yid", 0) > 0 ? ";" + call("notifisil", "" + r.num("yid", 0)) : "")));
        return sayfa("Mesajlar: " + o.rumuz, b.toString());
    }

    // ---- member lists ----------------------------------------------------------------------
    static String arkadaslistem(Req r) {
        Uye ben = r.uye, s = store.uye(r.num("sil", -1));
        if (s != null) { Store.kume(store.arkadas, ben.id).remove(s.id); Store.kume(store.arkadas, s.id).remove(ben.id); }
        return sayfa("Arkadaş listem", bilgi(s == null ? null : s.rumuz + " listeden çıkarıldı.") + uyeListesi(r, "arkadaslistem",
                store.uyeListesi(Store.kume(store.arkadas, ben.id)), u -> "<a href=\"arkadaslistem.asp?sil=" + u.id + "\">Çıkar</a>"));
    }

    static String favorilistem(Req r) {
        Uye ben = r.uye, yeni = store.uye(r.num("id", -1)), s = store.uye(r.num("sil", -1));
        String mesaj = null;
        if (yeni != null && yeni.id != ben.id) { Store.ekle(store.favori, ben.id, yeni.id); mesaj = yeni.rumuz + " favorilerinize eklendi."; }
        if (s != null) { Store.kume(store.favori, ben.id).remove(s.id); mesaj = s.rumuz + " favorilerden çıkarıldı."; }
        return sayfa("Favori listem", bilgi(mesaj) + uyeListesi(r, "favorilistem", store.uyeListesi(Store.kume(store.favori, ben.id)),
                u -> "<a href=\"favorilistem.asp?sil=" + u.id + "\">Çıkar</a>"));
    }

    static String engellediklerim(Req r) {
        Uye ben = r.uye, s = store.uye(r.num("kaldir", -1));
        if (s != null) Store.kume(store.engel, ben.id).remove(s.id);
        return sayfa("Engellediklerim", bilgi(s == null ? null : s.rumuz + " engeli kaldırıldı.") + uyeListesi(r, "engellediklerim",
                store.uyeListesi(Store.kume(store.engel, ben.id)), u -> "<a href=\"engellediklerim.asp?kaldir=" + u.id + "\">Engeli kaldır</a>"));
    }

    static String ilgilenenler(Req r) {
        LinkedHashSet<Integer> ids = new LinkedHashSet<>();
        for (int i = store.bakislar.size() - 1; i >= 0; i--) if (store.bakislar.get(i).kime() == r.uye.id) ids.add(store.bakislar.get(i).kimden());
        return sayfa("Profilime bakanlar", uyeListesi(r, "ilgilenenler", store.uyeListesi(ids), null));
    }

    static String oyverenler(Req r) {
        LinkedHashSet<Integer> ids = new LinkedHashSet<>();
        for (int i = store.oylar.size() - 1; i >= 0; i--) if (store.oylar.get(i).kime() == r.uye.id) ids.add(store.oylar.get(i).kimden());
        return sayfa("Bana oy verenler", "<p>Bu ay " + store.oySayisi(r.uye.id, YearMonth.now()) + " oy, toplam "
                + store.oySayisi(r.uye.id, null) + " oy.</p>" + uyeListesi(r, "oyverenler", store.uyeListesi(ids), null));
    }

    static String ilanlar(Req r) {
        String mesaj = null;
        if (r.post() && !r.get("metin").isBlank()) {
            int id = store.ilanlar.stream().mapToInt(Store.Ilan::id).max().orElse(0) + 1;
            store.ilanlar.add(new Store.Ilan(id, r.uye.id, r.get("metin").trim(), System.currentTimeMillis()));
            mesaj = "İlanınız yayınlandı.";
        }
        StringBuilder b = new StringBuilder(bilgi(mesaj)).append("<ul>");
        store.ilanlar.stream().sorted(Comparator.comparingLong((Store.Ilan i) -> -i.zaman())).forEach(i -> {
            Uye u = store.uye(i.uye());
            b.append("<li>").append(esc(i.metin())).append(" · ").append(link(u.rumuz, "profili", "id=" + u.id))
                    .append(" · ").append(zaman(i.zaman())).append("</li>");
        });
        return sayfa("İlanlar", b.append("</ul><form method=\"post\" action=\"ilanlar.asp\"><textarea name=\"metin\"></textarea>")
                .append("<br><input type=\"submit\" value=\"İlan ver\"></form>").toString());
    }

    static String gezginmaps(Req r) {
        StringBuilder b = new StringBuilder("<p>Bir yer seçin; oradaki üyeleri görün.</p><ul>");
        for (String[] y : YERLER) b.append("<li>").append(link(y[0], "gezgincevremdekiler", y[1], y[2], y[0])).append("</li>");
        return sayfa("Gezgin", b.append("</ul>").toString());
    }

    // ---- gold ------------------------------------------------------------------------------
    static String goldkutu(Req r) {
        Uye u = r.uye;
        if (!u.uyetipi.equals(Store.GOLD))
            return sayfa("Gold kutu", "<p>Gold üye değilsiniz. Gold üyeler sınırsız mesaj gönderir ve gold kutuda diğer gold üyeleri görür.</p><p>"
                    + link("Gold üye ol", "paygold", "goldkutu") + "</p>");
        return sayfa("Gold kutu", "<p>Gold üyesiniz.</p><h2>Gold üyeler</h2>" + uyeListesi(r, "goldkutu", store.uyeler.values().stream()
                .filter(x -> x.aktif && x.id != u.id && x.uyetipi.equals(Store.GOLD)).collect(Collectors.toList()), null));
    }

    static String goldbilgilendir(Req r) {
        String ad = r.uye.uyetipi.equals(Store.GOLD) ? "Gold" : "Standart";
        return sayfa("Üyelik bilgisi", "<p>Üyelik tipiniz değişti: " + esc(r.get("eskiuyetipi")) + " → " + esc(r.get("newmyuyetipi", r.uye.uyetipi))
                + " (" + ad + ").</p><p>" + link("Devam", "cevremdekilerac", "Üyelik bilgisi", "Üyelik tipiniz: " + ad) + "</p>");
    }

    static String paygold(Req r) {
        String sonuc = r.post() ? "<p><b>Ödeme alınmadı.</b> Bu bir test ortamıdır; ödeme yapılmadı, üyelik tipiniz değişmedi ("
                + (r.uye.uyetipi.equals(Store.GOLD) ? "Gold" : "Standart") + ").</p>" : "";
        return sayfa("Gold üyelik", sonuc + "<p>Gold üyelik: sınırsız mesaj, gold kutu, öne çıkan profil.</p>"
                + "<form method=\"post\" action=\"paygold.asp\"><label><input type=\"radio\" name=\"paket\" value=\"1\" checked> 1 ay: 49,90 TL</label><br>"
                + "<label><input type=\"radio\" name=\"paket\" value=\"3\"> 3 ay: 119,90 TL</label><br><input type=\"submit\" value=\"Öde\"></form>");
    }

    // ---- account ---------------------------------------------------------------------------
    static String sifredegistir(Req r) {
        Uye u = r.uye;
        String mesaj = null;
        if (r.post()) {
            String yeni = r.get("yeni");
            if (!u.sifre.equals(r.get("eski"))) mesaj = "Eski şifre hatalı.";
            else if (yeni.length() < 4 || yeni.contains(",")) mesaj = "Yeni şifre en az 4 karakter olmalıdır.";
            else if (!yeni.equals(r.get("yeni2"))) mesaj = "Yeni şifreler aynı değil.";
            else { u.sifre = yeni; mesaj = "Şifreniz değiştirildi."; }
        }
        return sayfa("Şifre değiştir", bilgi(mesaj) + "<form method=\"post\" action=\"sifredegistir.asp\">Eski şifre: <input type=\"password\" name=\"eski\">"
                + "<br>Yeni şifre: <input type=\"password\" name=\"yeni\"><br>Yeni şifre (tekrar): <input type=\"password\" name=\"yeni2\">"
                + "<br><input type=\"submit\" value=\"Değiştir\"></form>");
    }

    static String sifremiunuttum(Req r) {
        String mesaj = null, q = r.get("rumuz").trim();
        if (!q.isEmpty()) {
            Uye u = store.rumuzla(q);
            if (u == null) u = store.uyeler.values().stream().filter(x -> x.email.equalsIgnoreCase(q)).findFirst().orElse(null);
            mesaj = u == null ? "Bu rumuz veya e-posta ile üye bulunamadı."
                    : "Şifre yenileme bağlantısı " + u.email.replaceAll("(?<=.).(?=[^@]*@)", "*") + " adresine gönderildi.";
        }
        return sayfa("Şifremi unuttum", bilgi(mesaj) + "<form method=\"post\" action=\"sifremiunuttum.asp\">Rumuz veya e-posta: "
                + "<input name=\"rumuz\"><br><input type=\"submit\" value=\"Gönder\"></form>");
    }

    static String uyeol(Req r) {
        String mesaj = null;
        if (r.post()) {
            String rumuz = r.get("rumuz").trim(), sifre = r.get("sifre"), email = r.get("email").trim();
            int yas = r.num("yas", 0), c = r.num("cinselno", 0);
            if (!rumuz.matches("[\\p{L}\\p{N}_.]{3,20}")) mesaj = "Rumuz 3-20 harf veya rakam olmalıdır.";
            else if (store.rumuzla(rumuz) != null) mesaj = "Bu rumuz kullanılıyor.";
            else if (sifre.length() < 4 || sifre.contains(",")) mesaj = "Şifre en az 4 karakter olmalıdır.";
            else if (!email.matches("[^@\\s,]+@[^@\\s,]+\\.[^@\\s,]+")) mesaj = "Geçerli bir e-posta giriniz.";
            else if (yas < 18 || yas > 99) mesaj = "Üye olmak için 18 yaşından büyük olmalısınız.";
            else if (c < 1 || c > 7) mesaj = "Cinsel kimlik seçiniz.";
            else {
                Uye u = store.yeniUye(rumuz, sifre, email, yas, c, r.get("sehir").replace(",", " "));
                String token = store.yeniOturum(u);
                r.setCookies.add("mysecure=" + token + "; Path=/");
                int gun = Integer.parseInt(LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE));
                String js = call("cevremdekiler", token, u.rumuz, u.uyetipi, sifre, gun);
                return sayfa("Üye ol", "<p>Üyeliğiniz oluşturuldu. Etkinleştirme bağlantısı " + esc(email) + " adresine gönderildi.</p><p>"
                        + "<a href=\"#\" onclick=\"" + esc(js) + ";return false\">Devam</a></p>" + script(js));
            }
        }
        return sayfa("Üye ol", bilgi(mesaj) + "<form method=\"post\" action=\"uyeol.asp\">Rumuz: <input name=\"rumuz\" value=\"" + esc(r.get("rumuz"))
                + "\"><br>Şifre: <input type=\"password\" name=\"sifre\"><br>E-posta: <input name=\"email\" value=\"" + esc(r.get("email"))
                + "\"><br>Yaş: <input name=\"yas\" size=\"3\"><br>Cinsel kimlik: " + cinselSecim("cinselno", 1, false)
                + "<br>Şehir: <input name=\"sehir\"><br><input type=\"submit\" value=\"Üye ol\"></form><p>" + link("Sözleşme", "appyonlen", "Sozlesme") + "</p>");
    }

    static String uyelikiptal(Req r) {
        Uye u = r.uye;
        String mesaj = null;
        if (r.post()) {
            if (!u.sifre.equals(r.get("sifre"))) mesaj = "Şifre hatalı.";
            else if (!r.get("onay").equals("1")) mesaj = "İptali onaylayınız.";
            else {
                store.sil(u);
                String js = call("uyelikiptaledildi", "uyelikiptaledildi"); // the word Cikis checks
                return sayfa("Üyelik iptali", "<p>Üyeliğiniz iptal edildi.</p><p><a href=\"#\" onclick=\"" + esc(js) + ";return false\">Tamam</a></p>" + script(js));
            }
        }
        return sayfa("Üyelik iptali", bilgi(mesaj) + "<p>Üyeliğiniz, mesajlarınız ve fotoğraflarınız silinir.</p><form method=\"post\" action=\"uyelikiptal.asp\">"
                + "Şifre: <input type=\"password\" name=\"sifre\"><br><label><input type=\"checkbox\" name=\"onay\" value=\"1\"> İptal etmek istiyorum</label>"
                + "<br><input type=\"submit\" value=\"Üyeliğimi iptal et\"></form>");
    }

    static String iletisim(Req r) {
        String mesaj = null;
        if (r.post()) {
            if (r.get("mesaj").isBlank()) mesaj = "Mesaj boş.";
            else {
                store.iletisim.add((r.uye == null ? "-" : r.uye.rumuz) + ": " + r.get("konu") + ": " + r.get("mesaj"));
                mesaj = "Mesajınız alındı (" + store.iletisim.size() + ").";
            }
        }
        return sayfa("İletişim", bilgi(mesaj) + "<form method=\"post\" action=\"iletisim.asp\">Konu: <input name=\"konu\"><br>Mesaj:<br>"
                + "<textarea name=\"mesaj\"></textarea><br><input type=\"submit\" value=\"Gönder\"></form>");
    }

    static String bakim() {
        return sayfa("Bakım çalışması", "<p>Sistemimizde bakım çalışması yapılmaktadır. Lütfen daha sonra tekrar deneyiniz.</p>");
    }
}
