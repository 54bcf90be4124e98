package com.gd.backend;

import com.alibaba.fastjson.JSONObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the game's own servers, started by the tests and by the start: the SDK's HTTP
 * backend (https://user., data., customer., activity., pay., errorlog., log., adv., gamepoint. and
 * www.platform-p.example, the hosts of url type 18 in GDDomains), the app's pack/init
 * (https://api.example/pack/init/) and its game-package CDN (https://cdn.example).
 * <p>
 * One HTTPS server on 127.0.0.1:443. The test JVM maps those host names here with
 * -Djdk.net.hosts.file=stubs/backend/hosts and trusts the build's self-signed certificate with
 * -Djavax.net.ssl.trustStore=target/backend-keystore.p12; the same file is read here as the key
 * store. SDK requests, like pack/init, are URL-encoded forms "k=v&...&": they are split on "&"
 * and the first "=", then decoded. Every reply is
 * HTTP 200 with a JSON object whose "code" 1000 means success.
 * <p>
 * What it answers about users, orders, tickets and gifts comes from what was sent to it
 * ({@link Users}, {@link Game}, {@link Pay}); the game's own server configuration is
 * {@link GameData}. Signatures are not verified, and the refund check data of a login carries no
 * valid "dk" (this server does not hold that key).
 */
public final class Backend {

    static final int OK = 1000;
    static final int FAIL = 1001;
    static final int SESSION_INVALID = 2011;

    static final String CDN = "cdn.example";

    /** POST endpoints by host + path. */
    private static final Map<String, Handler> POSTS = new HashMap<>();
    /** The last parameters received per path, for tests. */
    private static final Map<String, Map<String, String>> LAST = new HashMap<>();
    /** The last reply per POST path, for tests. */
    private static final Map<String, String> REPLIES = new HashMap<>();

    private static ServerSocket server;
    private static byte[] gamePackage;
    private static String gamePackageMd5;

    interface Handler {
        JSONObject handle(Map<String, String> params);
    }

    private Backend() {
    }

    /**
     * Starts the server once per JVM; later calls return at once. Its threads are daemons, so it
     * stops with the JVM.
     */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            gamePackage = zip("index.html", GameData.GAME_INDEX_HTML);
            gamePackageMd5 = hex(MessageDigest.getInstance("MD5").digest(gamePackage));
            Users.routes();
            Game.routes();
            Pay.routes();
            post("api", "/pack/init/", p -> GameData.packInit());
            Modo.routes();

            // on the address the hosts file gives the game's servers (127.0.0.1)
            final ServerSocket s = sslContext().getServerSocketFactory()
                    .createServerSocket(443, 50, InetAddress.getByName("api.example"));
            final ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend");
                t.setDaemon(true);
                return t;
            });
            pool.execute(() -> {
                while (true) {
                    try {
                        Socket socket = s.accept();
                        pool.execute(() -> serve(socket));
                    } catch (IOException e) {
                        return;
                    }
                }
            });
            server = s;
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in did not start", e);
        }
    }

    /**
     * The last verification code sent by SMS or email to this phone number (as the client sends
     * it, without area code) or email address, or null when none was sent: the inbox.
     */
    public static synchronized String lastCode(String address) {
        return Users.lastCode(address);
    }

    /**
     * The parameters of the last request to this path (e.g. "/user/tourLoginNew"; for a GET, its
     * query), exactly as received, or null when none came.
     */
    public static synchronized Map<String, String> lastRequest(String path) {
        Map<String, String> p = LAST.get(path);
        return p == null ? null : Collections.unmodifiableMap(new LinkedHashMap<>(p));
    }

    /**
     * The CDNs pack/init names from now on, tried in this order (none given: the one CDN). A
     * mirror "https://cdn.example/bad-md5" serves the package under an md5 header it does not
     * match; any other path prefix serves nothing (404).
     */
    public static synchronized void setCdnList(String... cdns) {
        GameData.cdnList = cdns.length == 0 ? new String[]{"https://" + CDN} : cdns;
    }

    /**
     * Customer service answers this player's latest question with this text (its staff's side of
     * the conversation); false when the player has asked nothing.
     */
    public static synchronized boolean answerQuestion(String userid, String text) {
        return Game.answer(userid, text);
    }

    /**
     * Google Play refunded the purchase with this Google order id (or purchase token, for a
     * purchase without one): the player now owes the order it was delivered to. False when no
     * order got that purchase.
     */
    public static synchronized boolean refunded(String googleOrderId) {
        return Pay.refunded(googleOrderId);
    }

    /**
     * The JSON reply to the last POST to this path (e.g. the UID and recovery code of a guest
     * login, which the SDK shows the player only as a picture), or null when none came.
     */
    public static synchronized JSONObject lastReply(String path) {
        String reply = REPLIES.get(path);
        return reply == null ? null : JSONObject.parseObject(reply);
    }

    /** Registers a POST endpoint; host is "api", a service prefix of the platform host, or a full host name. */
    static void post(String host, String path, Handler handler) {
        String fullHost = host.equals("api") ? "api.example" : host.contains(".") ? host : host + "." + GameData.PLATFORM;
        POSTS.put(fullHost + path, handler);
    }

    static JSONObject reply(int code, String message) {
        JSONObject json = new JSONObject();
        json.put("code", code);
        json.put("message", message);
        return json;
    }

    static JSONObject ok() {
        return reply(OK, "成功");
    }

    static JSONObject sessionInvalid() {
        return reply(SESSION_INVALID, "登入已失效，請重新登入");
    }

    /** An HTTP answer: status, content type, body, and the package md5 header or null. */
    private static final class Answer {
        final int status;
        final String type;
        final byte[] body;
        final String md5;

        Answer(int status, String type, byte[] body, String md5) {
            this.status = status;
            this.type = type;
            this.body = body;
            this.md5 = md5;
        }
    }

    /**
     * One HTTP/1.1 request per connection: request line, headers, a Content-Length body; the
     * answer closes the connection. (The JDK's HttpsServer would rewrite the header name
     * "X-Cos-Meta-Md5", and the app accepts only that spelling or "x-cos-meta-md5".)
     */
    private static void serve(Socket socket) {
        try (Socket s = socket) {
            s.setSoTimeout(30_000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            String[] request = line(in).split(" ");
            Map<String, String> headers = new HashMap<>();
            for (String h = line(in); !h.isEmpty(); h = line(in)) {
                int colon = h.indexOf(':');
                if (colon > 0) {
                    headers.put(h.substring(0, colon).trim().toLowerCase(), h.substring(colon + 1).trim());
                }
            }
            OutputStream out = s.getOutputStream();
            if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
                out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
            }
            byte[] body = new byte[headers.containsKey("content-length")
                    ? Integer.parseInt(headers.get("content-length")) : 0];
            for (int read = 0, n; read < body.length; read += n) {
                if ((n = in.read(body, read, body.length - read)) < 0) {
                    return;
                }
            }
            String host = headers.containsKey("host")
                    ? headers.get("host").replaceFirst(":\\d+$", "").toLowerCase() : "";
            String target = request.length > 1 ? request[1] : "/";
            int q = target.indexOf('?');
            Answer answer;
            synchronized (Backend.class) {
                try {
                    answer = answer(request[0], host, q < 0 ? target : target.substring(0, q),
                            q < 0 ? null : target.substring(q + 1), new String(body, StandardCharsets.UTF_8));
                } catch (RuntimeException e) {
                    answer = new Answer(500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8), null);
                }
            }
            String head = "HTTP/1.1 " + answer.status + (answer.status == 200 ? " OK" : " Error") + "\r\n"
                    + "Content-Type: " + answer.type + "\r\n"
                    + "Content-Length: " + answer.body.length + "\r\n"
                    // The app compares this header with the md5 of the package it downloaded.
                    + (answer.md5 == null ? "" : "x-cos-meta-md5: " + answer.md5 + "\r\n")
                    + "Connection: close\r\n\r\n";
            out.write(head.getBytes(StandardCharsets.ISO_8859_1));
            out.write(answer.body);
            out.flush();
        } catch (IOException | RuntimeException e) {
            // A connection that breaks off gets no answer.
        }
    }

    /** A header line without its CRLF. */
    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) {
                throw new IOException("connection closed");
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        return new String(line.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    private static Answer answer(String method, String host, String path, String query, String body)
            throws IOException {
        if ("POST".equals(method) && POSTS.containsKey(host + path)) {
            // JSON and multipart bodies (the plugin library's requests) are read by Modo
            Map<String, String> params = body.startsWith("{") || body.startsWith("--") ? Modo.params(body)
                    : form(body, true);
            LAST.put(path, params);
            String reply = POSTS.get(host + path).handle(params).toJSONString();
            REPLIES.put(path, reply);
            byte[] json = reply.getBytes(StandardCharsets.UTF_8);
            return new Answer(200, "application/json; charset=utf-8", json, null);
        }
        if ("GET".equals(method)) {
            LAST.put(path, form(query, false));
            if (host.equals(CDN) && path.equals(GameData.PACKAGE_PATH)) {
                return new Answer(200, "application/zip", gamePackage, gamePackageMd5);
            }
            if (host.equals(CDN) && path.equals(GameData.BAD_MD5_MIRROR + GameData.PACKAGE_PATH)) {
                // a broken mirror: half the package under the whole package's md5
                return new Answer(200, "application/zip", Arrays.copyOf(gamePackage, gamePackage.length / 2),
                        gamePackageMd5);
            }
            if (host.equals(CDN) && GameData.VIDEOS.containsKey(path)) {
                return new Answer(200, "video/mp4", GameData.VIDEOS.get(path), null);
            }
            byte[] image = Game.image(host, path);
            if (image != null) {
                return new Answer(200, "image/jpeg", image, null);
            }
            byte[] file = Modo.file(host, path);
            if (file != null) {
                return new Answer(200, "application/octet-stream", file, null);
            }
            byte[] page = GameData.page(host, path);
            if (page != null) {
                return new Answer(200, "text/html; charset=utf-8", page, null);
            }
        }
        return new Answer(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8), null);
    }

    /** "k=v&k2=v2&": split on "&" and the first "="; values are URL-decoded only when asked. */
    private static Map<String, String> form(String text, boolean urlEncoded) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        if (text == null) {
            return params;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            if (urlEncoded) {
                key = URLDecoder.decode(key, "UTF-8");
                value = URLDecoder.decode(value, "UTF-8");
            }
            params.put(key, value);
        }
        return params;
    }

    private static SSLContext sslContext() throws Exception {
        String path = System.getProperty("javax.net.ssl.trustStore");
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
        KeyStore keyStore = KeyStore.getInstance(System.getProperty("javax.net.ssl.trustStoreType", "PKCS12"));
        try (InputStream in = new FileInputStream(path)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static byte[] zip(String name, String content) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(content.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
