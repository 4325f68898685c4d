/*
 * Stand-in for the app's web server, for tests and local runs: the in-memory store.
 * Members and relations are read from uyeler.csv and iliskiler.csv at start; from then on
 * everything (sessions, locations, messages, photos, votes, lists, online times) lives here.
 */
package com.melvano.backend;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.util.*;
import java.util.stream.Collectors;

final class Store {
    static final int SAYFA = 12;              // page size of every list
    static final int GUNLUK_LIMIT = 5;        // messages a day for a free member
    static final long ONLINE_MS = 10 * 60_000; // seen this recently = online
    static final String STANDART = "1", GOLD = "2";
    static final String[] CINSEL = {"Tümü", "Aktif Gay", "Pasif Gay", "Ap Gay", "Lezbiyen",
            "Biseksüel Bay", "Biseksüel Bayan", "Trans"};

    static final class Uye {
        int id, yas, cinselno;
        String rumuz, sifre, email, sehir, hakkinda, uyetipi;
        boolean aktif, hepOnline, konumGizli;
        boolean yeniKayit;   // signed up through uyeol.asp: may log in before activation, may not write
        double lat = Double.NaN, lon = Double.NaN;
        long sonGorulme;
        final Map<Integer, String> foto = new TreeMap<>();   // slot -> photo URL (1-4 public, 5-7 private)
        final Map<String, String> ayar = new LinkedHashMap<>();   // konumbilgisi, bildirimler, sesliuyari, titresimuyari: "1"/"0"
        { for (String k : List.of("konumbilgisi", "bildirimler", "sesliuyari", "titresimuyari")) ayar.put(k, "1"); }
        boolean konumVar() { return !konumGizli && !Double.isNaN(lat); }
    }

    static final class Mesaj {
        int id, kimden, kime;
        String metin, resim;
        long zaman;
        boolean okundu;
    }

    record Oy(int kimden, int kime, YearMonth ay) {}
    record Bakis(int kimden, int kime, long zaman) {}
    record Ilan(int id, int uye, String metin, long zaman) {}
    record Haber(int id, String baslik, String metin) {}

    final String base;
    final Map<Integer, Uye> uyeler = new LinkedHashMap<>();
    final Map<String, Integer> oturumlar = new HashMap<>();
    final List<Mesaj> mesajlar = new ArrayList<>();
    final List<Oy> oylar = new ArrayList<>();
    final Map<Integer, Set<Integer>> arkadas = new HashMap<>(), favori = new HashMap<>(), engel = new HashMap<>();
    final List<Bakis> bakislar = new ArrayList<>();
    final List<Ilan> ilanlar = new ArrayList<>();
    final List<Haber> haberler = new ArrayList<>();
    final List<String> iletisim = new ArrayList<>();
    final Map<String, byte[]> fotolar = new HashMap<>();
    private final SecureRandom rnd = new SecureRandom();
    private int sonMesaj, sonIlan;

    Store(String base) { this.base = base; }

    // ---- loading -------------------------------------------------------------------------
    private static List<String[]> satirlar(Path p, int sutun) throws IOException {
        List<String[]> out = new ArrayList<>();
        boolean baslik = true;
        for (String s : Files.readAllLines(p, StandardCharsets.UTF_8)) {
            if (s.isBlank() || s.startsWith("#")) continue;
            if (baslik) { baslik = false; continue; }
            out.add(s.split(",", sutun));
        }
        return out;
    }

    void yukle(Path uyeDosya, Path iliskiDosya) throws IOException {
        long now = System.currentTimeMillis();
        for (String[] f : satirlar(uyeDosya, 13)) {
            Uye u = new Uye();
            u.id = Integer.parseInt(f[0]); u.rumuz = f[1]; u.sifre = f[2];
            u.yas = Integer.parseInt(f[3]); u.cinselno = Integer.parseInt(f[4]); u.uyetipi = f[5];
            u.aktif = f[6].equals("1"); u.hepOnline = f[7].equals("1");
            u.lat = Double.parseDouble(f[8]); u.lon = Double.parseDouble(f[9]);
            u.sehir = f[10]; u.email = f[11]; u.hakkinda = f[12];
            u.sonGorulme = now - u.id * 3_600_000L;
            uyeler.put(u.id, u);
        }
        for (String[] f : satirlar(iliskiDosya, 5)) {
            int a = Integer.parseInt(f[1]), b = Integer.parseInt(f[2]), d = Integer.parseInt(f[3]);
            switch (f[0]) {
                case "oy" -> oylar.add(new Oy(a, b, YearMonth.now().minusMonths(d)));
                case "arkadas" -> { ekle(arkadas, a, b); ekle(arkadas, b, a); }
                case "favori" -> ekle(favori, a, b);
                case "engel" -> ekle(engel, a, b);
                case "bakti" -> bakislar.add(new Bakis(a, b, now - 3_600_000L * bakislar.size()));
                case "mesaj" -> mesajEkle(a, b, f[4], null, d == 1, now - 2 * 86_400_000L + 600_000L * mesajlar.size());
                case "ilan" -> ilanlar.add(new Ilan(++sonIlan, a, f[4], now - 86_400_000L * ilanlar.size()));
                case "haber" -> { String[] h = f[4].split("\\|", 2); haberler.add(new Haber(haberler.size() + 1, h[0], h[1])); }
                default -> throw new IOException("unknown relation " + f[0]);
            }
        }
    }

    static void ekle(Map<Integer, Set<Integer>> m, int a, int b) { m.computeIfAbsent(a, k -> new LinkedHashSet<>()).add(b); }
    static Set<Integer> kume(Map<Integer, Set<Integer>> m, int a) { return m.getOrDefault(a, Set.of()); }

    // ---- members and sessions ------------------------------------------------------------
    Uye uye(int id) { return uyeler.get(id); }

    Uye rumuzla(String rumuz) {
        if (rumuz == null) return null;
        for (Uye u : uyeler.values()) if (u.rumuz.equalsIgnoreCase(rumuz.trim())) return u;
        return null;
    }

    Uye oturum(String token) {
        Integer id = token == null ? null : oturumlar.get(token);
        return id == null ? null : uyeler.get(id);
    }

    String yeniOturum(Uye u) {
        byte[] b = new byte[16];
        rnd.nextBytes(b);
        StringBuilder t = new StringBuilder();
        for (byte x : b) t.append(String.format("%02x", x));
        oturumlar.put(t.toString(), u.id);
        u.sonGorulme = System.currentTimeMillis();
        return t.toString();
    }

    Uye yeniUye(String rumuz, String sifre, String email, int yas, int cinselno, String sehir) {
        Uye u = new Uye();
        u.id = uyeler.keySet().stream().mapToInt(i -> i).max().orElse(0) + 1;
        u.rumuz = rumuz; u.sifre = sifre; u.email = email; u.yas = yas; u.cinselno = cinselno;
        u.sehir = sehir; u.hakkinda = ""; u.uyetipi = STANDART; u.aktif = false; u.yeniKayit = true;
        u.sonGorulme = System.currentTimeMillis();
        uyeler.put(u.id, u);
        return u;
    }

    void sil(Uye u) {
        uyeler.remove(u.id);
        oturumlar.values().removeIf(i -> i == u.id);
        for (Map<Integer, Set<Integer>> m : List.of(arkadas, favori, engel)) {
            m.remove(u.id);
            m.values().forEach(s -> s.remove(u.id));
        }
        oylar.removeIf(o -> o.kimden() == u.id || o.kime() == u.id);
        bakislar.removeIf(b -> b.kimden() == u.id || b.kime() == u.id);
        ilanlar.removeIf(i -> i.uye() == u.id);
        mesajlar.removeIf(m -> m.kimden == u.id || m.kime == u.id);
    }

    boolean online(Uye u) { return u.hepOnline || System.currentTimeMillis() - u.sonGorulme < ONLINE_MS; }

    String resim(Uye u) { return u.foto.getOrDefault(1, base + "/foto/avatar/" + u.id + ".png"); }

    String bosResim() { return base + "/foto/avatar/0.png"; }

    static String cinsel(int no) { return no >= 0 && no < CINSEL.length ? CINSEL[no] : ""; }

    boolean engelli(int a, int b) { return kume(engel, a).contains(b); }

    // ---- distance and lists --------------------------------------------------------------
    static double km(double lat1, double lon1, double lat2, double lon2) {
        double r = 6371.0, dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * r * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static double uzaklik(Uye u, double lat, double lon) {
        return u.konumVar() && !Double.isNaN(lat) ? km(lat, lon, u.lat, u.lon) : Double.MAX_VALUE;
    }

    static String mesafe(Uye u, double lat, double lon) {
        double d = uzaklik(u, lat, lon);
        if (d == Double.MAX_VALUE) return "?";
        return d < 100 ? String.format(Locale.ROOT, "%.1f km", d) : Math.round(d) + " km";
    }

    /** Active members near (lat, lon), nearest first; "cinselno|minage|maxage|onlineonly" filter; without me and whom I blocked. */
    List<Uye> yakindakiler(Uye ben, double lat, double lon, String filtre) {
        String[] f = (filtre == null ? "" : filtre).split("\\|");
        int cins = sayi(f, 0, 0), min = sayi(f, 1, 18), max = sayi(f, 2, 99), onl = sayi(f, 3, 0);
        return uyeler.values().stream()
                .filter(u -> u.aktif && (ben == null || (u.id != ben.id && !engelli(ben.id, u.id))))
                .filter(u -> (cins == 0 || u.cinselno == cins) && u.yas >= min && u.yas <= max && (onl == 0 || online(u)))
                .sorted(Comparator.comparingDouble((Uye u) -> uzaklik(u, lat, lon)).thenComparingInt(u -> u.id))
                .collect(Collectors.toList());
    }

    private static int sayi(String[] f, int i, int def) {
        try { return i < f.length ? Integer.parseInt(f[i].trim()) : def; } catch (NumberFormatException e) { return def; }
    }

    int oySayisi(int uyeId, YearMonth ay) {
        return (int) oylar.stream().filter(o -> o.kime() == uyeId && (ay == null || o.ay().equals(ay))).count();
    }

    /** Members with votes in the month (cinselno 0 = all), most votes first. */
    List<Uye> populer(Uye ben, int cinselno, YearMonth ay) {
        return uyeler.values().stream()
                .filter(u -> u.aktif && (cinselno == 0 || u.cinselno == cinselno) && oySayisi(u.id, ay) > 0)
                .filter(u -> ben == null || !engelli(ben.id, u.id))
                .sorted(Comparator.comparingInt((Uye u) -> -oySayisi(u.id, ay)).thenComparingInt(u -> u.id))
                .collect(Collectors.toList());
    }

    /** Page n (from 1) of a list; empty past the end. */
    static <T> List<T> sayfa(List<T> l, int n) {
        int from = Math.max(0, (Math.max(n, 1) - 1) * SAYFA);
        return from >= l.size() ? List.of() : l.subList(from, Math.min(l.size(), from + SAYFA));
    }

    List<Uye> uyeListesi(Collection<Integer> ids) {
        return ids.stream().map(uyeler::get).filter(Objects::nonNull).collect(Collectors.toList());
    }

    // ---- messages ------------------------------------------------------------------------
    Mesaj mesajEkle(int kimden, int kime, String metin, String resim, boolean okundu, long zaman) {
        Mesaj m = new Mesaj();
        m.id = ++sonMesaj; m.kimden = kimden; m.kime = kime; m.metin = metin; m.resim = resim;
        m.okundu = okundu; m.zaman = zaman;
        mesajlar.add(m);
        return m;
    }

    int okunmamis(Uye u) { return (int) mesajlar.stream().filter(m -> m.kime == u.id && !m.okundu).count(); }

    long bugunGonderilen(Uye u) {
        long gun = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        return mesajlar.stream().filter(m -> m.kimden == u.id && m.zaman >= gun).count();
    }

    List<Mesaj> konusma(int a, int b) {
        return mesajlar.stream().filter(m -> (m.kimden == a && m.kime == b) || (m.kimden == b && m.kime == a))
                .collect(Collectors.toList());
    }

    int okundu(int okuyan, int okunan) {
        int n = 0;
        for (Mesaj m : mesajlar) if (m.kime == okuyan && m.kimden == okunan && !m.okundu) { m.okundu = true; n++; }
        return n;
    }
}
