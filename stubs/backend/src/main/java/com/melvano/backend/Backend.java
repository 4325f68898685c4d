/*
 * Stand-in for the app's web server, for tests and local runs (not the real service).
 * HTTP on 127.0.0.1:80 and HTTPS on 127.0.0.1:443 (front doors before the JDK's HttpServer, see Kapi;
 * HTTPS with a self-signed key made with the JDK's keytool into target/ at first start) and socket.io over TLS with that key on 127.0.0.1:2096 (netty-socketio).
 * Flag --off: the settings answer says durum "off".
 */
package com.melvano.backend;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.Transport;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

public final class Backend {
    static final String BASE = "https://127.0.0.1";
    static final Store store = new Store(BASE);
    static boolean off;
    /** stubs/backend (the data files' folder), found from target/classes where this class runs. */
    static final Path DIR = dir();
    /** The self-signed key of HTTPS and socket.io (tests trust it: pom.xml's argLine). */
    static final File KEY = DIR.resolve("target/backend.p12").toFile();
    static final String KEY_PASS = "stubpass";

    static Path dir() {
        try {
            Path p = Path.of(Backend.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            return p.getParent() != null && p.getParent().getParent() != null && p.getParent().getFileName().toString().equals("target")
                    ? p.getParent().getParent() : Path.of(".");
        } catch (Exception e) {
            return Path.of(".");
        }
    }

    /** One request: query and form parameters merged (a "veri" that is itself a query string is opened too), cookies, session. */
    static final class Req {
        final HttpExchange ex;
        final Map<String, String> p = new LinkedHashMap<>();
        final Map<String, String> cookies = new HashMap<>();
        final List<String> setCookies = new ArrayList<>();
        String token;
        Store.Uye uye;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            parse(ex.getRequestURI().getRawQuery(), p);
            if (!ex.getRequestMethod().equalsIgnoreCase("GET")) {
                try (InputStream in = ex.getRequestBody()) { parse(new String(in.readAllBytes(), StandardCharsets.UTF_8), p); }
            }
            String veri = p.get("veri");
            if (veri != null && veri.contains("=")) {
                Map<String, String> v = new LinkedHashMap<>();
                parse(veri, v);
                v.forEach(p::putIfAbsent);
            }
            for (String h : ex.getRequestHeaders().getOrDefault("Cookie", List.of()))
                for (String c : h.split(";")) {
                    int i = c.indexOf('=');
                    if (i > 0) cookies.put(c.substring(0, i).trim(), c.substring(i + 1).trim());
                }
            token = p.containsKey("mysecure") && store.oturum(p.get("mysecure")) != null ? p.get("mysecure") : cookies.get("mysecure");
            uye = store.oturum(token);
        }

        static void parse(String s, Map<String, String> into) {
            if (s == null || s.isEmpty()) return;
            for (String kv : s.split("&")) {
                if (kv.isEmpty()) continue;
                int i = kv.indexOf('=');
                String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
                try {
                    into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
                } catch (IllegalArgumentException e) {
                    into.put(k, v);
                }
            }
        }

        String get(String k) { return p.getOrDefault(k, ""); }
        String get(String k, String def) { String v = p.get(k); return v == null || v.isEmpty() ? def : v; }
        int num(String k, int def) { try { return Integer.parseInt(get(k).trim()); } catch (NumberFormatException e) { return def; } }
        double dbl(String k) { try { return Double.parseDouble(get(k).trim()); } catch (NumberFormatException e) { return Double.NaN; } }
        boolean post() { return ex.getRequestMethod().equalsIgnoreCase("POST"); }
    }

    static final Map<String, Function<Req, Object>> json = new HashMap<>();
    static final Map<String, Function<Req, String>> pages = new HashMap<>();

    public static void main(String[] args) throws Exception {
        off = Arrays.asList(args).contains("--off");
        System.setProperty("java.awt.headless", "true");
        store.yukle(DIR.resolve("uyeler.csv"), DIR.resolve("iliskiler.csv"));
        Api.kaydet(json);
        Pages.kaydet(pages);

        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 50);
        http.createContext("/", Backend::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        Kapi.ac(new ServerSocket(), 80, http.getAddress().getPort());
        Kapi.ac(ssl().getServerSocketFactory().createServerSocket(), 443, http.getAddress().getPort());
        SocketIOServer io = Socket.start();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> { io.stop(); http.stop(0); }));
        System.out.println("backend ready");
    }

    /** Self-signed key for 127.0.0.1, made once by keytool into target/backend.p12. */
    static SSLContext ssl() throws Exception {
        File ks = KEY;
        char[] pw = KEY_PASS.toCharArray();
        if (!ks.exists()) {
            ks.getParentFile().mkdirs();
            String keytool = Path.of(System.getProperty("java.home"), "bin", "keytool").toString();
            Process pr = new ProcessBuilder(keytool, "-genkeypair", "-alias", "backend", "-keyalg", "RSA",
                    "-keysize", "2048", "-validity", "3650", "-dname", "CN=127.0.0.1", "-ext",
                    "SAN=ip:127.0.0.1,dns:localhost", "-storetype", "PKCS12", "-keystore", ks.getPath(),
                    "-storepass", new String(pw), "-keypass", new String(pw))
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            if (pr.waitFor() != 0) throw new IOException("keytool failed");
        }
        KeyStore k = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(ks)) { k.load(in, pw); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(k, pw);
        SSLContext c = SSLContext.getInstance("TLS");
        c.init(kmf.getKeyManagers(), null, null);
        return c;
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/foto/")) { foto(ex, path.substring(6)); return; }
            Req r = new Req(ex);
            String name = path.startsWith("/mobil_app/") && path.endsWith(".asp")
                    ? path.substring(11, path.length() - 4) : null;
            if (path.equals("/admin_uygulama_ayarlari/app.asp")) {
                send(ex, 200, "application/json", json(Api.ayarlar(r)), r);
            } else if (path.equals("/mobil/index.html")) {
                send(ex, 200, "text/html", Pages.bakim(), r);
            } else if (name != null && json.containsKey(name)) {
                Object o;
                synchronized (store) { o = json.get(name).apply(r); }
                send(ex, 200, "application/json", json(o), r);
            } else if (name != null && pages.containsKey(name)) {
                String html;
                synchronized (store) { html = pages.get(name).apply(r); }
                send(ex, 200, "text/html", html, r);
            } else {
                send(ex, 404, "text/plain", "not found", r);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", "error: " + e, null);
        } finally {
            ex.close();
        }
    }

    static void send(HttpExchange ex, int code, String type, String body, Req r) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        sonKapat(ex);
        if (r != null) for (String c : r.setCookies) ex.getResponseHeaders().add("Set-Cookie", c);
        ex.sendResponseHeaders(code, b.length);
        ex.getResponseBody().write(b);
    }

    /** A request that says "Connection: close" (all that come through Kapi) gets it said back, so clients open a new connection. */
    static void sonKapat(HttpExchange ex) {
        if ("close".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Connection"))) ex.getResponseHeaders().set("Connection", "close");
    }

    /** Photos: uploads from memory, or a plain generated picture for members without one (avatar/ID.png). */
    static void foto(HttpExchange ex, String name) throws IOException {
        byte[] b;
        synchronized (store) { b = store.fotolar.get(name); }
        String type = name.endsWith(".png") ? "image/png" : "image/jpeg";
        if (b == null && name.matches("avatar/\\d+\\.png")) b = avatar(Integer.parseInt(name.replaceAll("\\D", "")));
        if (b == null) { send(ex, 404, "text/plain", "not found", null); ex.close(); return; }
        ex.getResponseHeaders().set("Content-Type", type);
        sonKapat(ex);
        ex.sendResponseHeaders(200, b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }

    static byte[] avatar(int id) throws IOException {
        BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(id == 0 ? Color.LIGHT_GRAY : Color.getHSBColor((id * 0.137f) % 1f, 0.45f, 0.85f));
        g.fillRect(0, 0, 120, 120);
        g.setColor(Color.WHITE);
        g.fillOval(35, 18, 50, 50);
        g.fillOval(15, 75, 90, 80);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- tiny JSON writer (maps, lists, strings, numbers) ----------------------------------
    static String json(Object o) {
        StringBuilder sb = new StringBuilder();
        json(o, sb);
        return sb.toString();
    }

    private static void json(Object o, StringBuilder sb) {
        if (o instanceof Map<?, ?> m) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : m.entrySet()) {
                if (!first) sb.append(',');
                first = false;
                json(String.valueOf(e.getKey()), sb);
                sb.append(':');
                json(e.getValue(), sb);
            }
            sb.append('}');
        } else if (o instanceof List<?> l) {
            sb.append('[');
            for (int i = 0; i < l.size(); i++) { if (i > 0) sb.append(','); json(l.get(i), sb); }
            sb.append(']');
        } else if (o instanceof Number || o instanceof Boolean) {
            sb.append(o);
        } else if (o == null) {
            sb.append("null");
        } else {
            sb.append('"');
            for (char c : o.toString().toCharArray()) {
                switch (c) {
                    case '"' -> sb.append("\\\"");
                    case '\\' -> sb.append("\\\\");
                    case '\n' -> sb.append("\\n");
                    case '\r' -> sb.append("\\r");
                    case '\t' -> sb.append("\\t");
                    default -> { if (c < 0x20) sb.append(String.format("\\u%04x", (int) c)); else sb.append(c); }
                }
            }
            sb.append('"');
        }
    }

    /** An ordered map from key, value pairs (all values as given). */
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /**
     * The front door of ports 80 and 443. The JDK server refuses a request line that java.net.URI refuses, such as a
     * raw '|' in "ayarlar.asp?cevremdekilerfiltre=0|18|75|0" (WebViews send it as is). Each request line
     * is percent-encoded here and passed on, one request per connection, to the JDK server on an internal port.
     */
    static final class Kapi {
        static void ac(ServerSocket ss, int port, int hedef) throws IOException {
            ss.setReuseAddress(true);
            ss.bind(new InetSocketAddress("127.0.0.1", port), 50);
            ExecutorService pool = Executors.newCachedThreadPool();
            new Thread(() -> {
                while (true) {
                    try { java.net.Socket c = ss.accept(); pool.execute(() -> aktar(c, hedef)); } catch (IOException e) { return; }
                }
            }, "kapi-" + port).start();
        }

        static void aktar(java.net.Socket c, int hedef) {
            try (c; java.net.Socket b = new java.net.Socket("127.0.0.1", hedef)) {
                InputStream in = new java.io.BufferedInputStream(c.getInputStream());
                ByteArrayOutputStream head = new ByteArrayOutputStream();
                for (int x, n = 0; n < 4 && head.size() < 65536 && (x = in.read()) >= 0; ) {
                    head.write(x);
                    n = (x == '\r' || x == '\n') ? n + 1 : 0;
                }
                if (head.size() == 0) return;
                String[] lines = head.toString(StandardCharsets.ISO_8859_1).split("\r\n");
                StringBuilder out = new StringBuilder(satir(lines[0])).append("\r\n");
                for (int i = 1; i < lines.length; i++)
                    if (!lines[i].isEmpty() && !lines[i].regionMatches(true, 0, "Connection:", 0, 11)) out.append(lines[i]).append("\r\n");
                OutputStream bo = b.getOutputStream();
                bo.write(out.append("Connection: close\r\n\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
                bo.flush();
                new Thread(() -> { try { in.transferTo(bo); b.shutdownOutput(); } catch (IOException e) { /* closed */ } }).start();
                b.getInputStream().transferTo(c.getOutputStream());
            } catch (IOException e) {
                // the client or the server closed
            }
        }

        /** "GET /a?b=0|1 HTTP/1.1" with the bytes java.net.URI refuses percent-encoded. */
        static String satir(String line) {
            String[] f = line.split(" ");
            if (f.length != 3) return line;
            StringBuilder u = new StringBuilder();
            String t = f[1];
            for (int i = 0; i < t.length(); i++) {
                char ch = t.charAt(i);
                boolean yuzde = ch == '%' && !(i + 2 < t.length() && isHex(t.charAt(i + 1)) && isHex(t.charAt(i + 2)));
                if (ch <= 0x20 || ch >= 0x7f || "\"<>\\^`{|}".indexOf(ch) >= 0 || yuzde) u.append(String.format("%%%02X", (int) ch));
                else u.append(ch);
            }
            return f[0] + " " + u + " " + f[2];
        }

        static boolean isHex(char c) { return Character.digit(c, 16) >= 0; }
    }

    /** socket.io on port 2096 (Engine.IO 3, as the app's socket.io 1.x client speaks). */
    static final class Socket {
        static SocketIOServer start() throws IOException {
            Configuration cfg = new Configuration();
            cfg.setKeyStoreFormat("PKCS12");
            cfg.setKeyStore(new FileInputStream(KEY));
            cfg.setKeyStorePassword(KEY_PASS);
            cfg.setHostname("127.0.0.1");
            cfg.setPort(2096);
            cfg.getSocketConfig().setReuseAddress(true);
            // long-polling only: netty-socketio leaves a poll that comes in during the websocket upgrade
            // unanswered, and the app's client then holds every emit until the ping times out
            cfg.setTransports(Transport.POLLING);
            SocketIOServer io = new SocketIOServer(cfg);
            io.addConnectListener(c -> c.sendEvent("baglandi", "baglandi"));
            io.addEventListener("set nickname", String.class, (c, data, ack) -> {
                String[] f = String.valueOf(data).split("\\|");
                synchronized (store) {
                    Store.Uye u = f.length > 1 ? store.uye(parse(f[1])) : null;
                    if (u != null && u.rumuz.equals(f[0])) {
                        u.sonGorulme = System.currentTimeMillis();
                        c.set("uid", u.id);
                    }
                }
            });
            io.addEventListener("mesajbildirim", Map.class, (c, data, ack) ->
                    io.getBroadcastOperations().sendEvent("mesajbildirim",
                            map("alanrumuz", String.valueOf(data.get("alan")), "gonderen", String.valueOf(data.get("gonderen")))));
            io.addEventListener("okundu", Map.class, (c, data, ack) -> {
                synchronized (store) { store.okundu(parse(data.get("okuyanid")), parse(data.get("okunanid"))); }
                io.getBroadcastOperations().sendEvent("okundu",
                        map("okuyanid", String.valueOf(data.get("okuyanid")), "okunanid", String.valueOf(data.get("okunanid"))));
            });
            io.start();
            return io;
        }

        static int parse(Object o) { try { return Integer.parseInt(String.valueOf(o).trim()); } catch (NumberFormatException e) { return -1; } }
    }
}
