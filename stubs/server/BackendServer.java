// Stand-in for the app's backend (its hosts are not reachable here): a loopback HTTP server that
// decodes the app's requests the way its clients encode them and answers each command from the
// data it stores and the seed file stubs/server/seed.json. Payments stay unpaid unless a test calls
// markPaid, markNextOrdersPaid or markVip.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class BackendServer {
    static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
            .disableHtmlEscaping().create();
    private static final Pattern URL_PART = Pattern.compile("(?:^|[/&?])([cvat])=([^&?/]*)");
    private static final Pattern OSS_AUTH = Pattern.compile("OSS ([^:]+):(.+)");

    private final String url;
    final Commands commands;
    /** Uploaded objects by path (/oss/bucket/key): content type and bytes. */
    private final Map<String, Object[]> objects = new LinkedHashMap<>();

    private BackendServer(int port, Map<String, Object> seed) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        url = "http://127.0.0.1:" + http.getAddress().getPort();
        commands = new Commands(this, seed);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "backend-stand-in");
            thread.setDaemon(true);
            return thread;
        }));
        http.start();
    }

    /** args: [port, default 8080] [seed file, default stubs/server/seed.json]. */
    public static void main(String[] args) throws IOException {
        if (args.length > 1) {
            System.setProperty("aiczmj.seed", args[1]);
        }
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in listening at " + server.getUrl());
        System.out.println("Start the app with -Daiczmj.server=" + server.getUrl());
    }

    /** Port 0 picks a free port; getUrl() tells which. */
    public static BackendServer start(int port) throws IOException {
        Path seed = Paths.get(System.getProperty("aiczmj.seed", "stubs/server/seed.json"));
        Map<String, Object> data = GSON.fromJson(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8),
                new TypeToken<Map<String, Object>>() {
                }.getType());
        return new BackendServer(port, data);
    }

    public String getUrl() {
        return url;
    }

    /** Test hook: extends the VIP time of the user with this phone number. */
    public void markVip(String telephone, int days) {
        commands.markVip(telephone, days);
    }

    /** Test hook: the order is paid, and its product is credited to its user. */
    public void markPaid(String outTradeNo) {
        commands.markPaid(outTradeNo);
    }

    /** Test hook: the next count orders of the user with this phone number are paid as soon as placed. */
    public void markNextOrdersPaid(String telephone, int count) {
        commands.markNextOrdersPaid(telephone, count);
    }

    /** Test hook: the last SMS code sent to this number, as the user reads it on the phone. */
    public String smsCode(String telephone) {
        return commands.smsCode(telephone);
    }

    /** Test hook: changes one gray-control setting (10301). */
    public void putSetting(String key, String value) {
        commands.putSetting(key, value);
    }

    /**
     * Test hook: a project of the user with this phone number, made from the script as the editor
     * makes one (13201, 13210), with its storyboard videos generated; merging (as after 13216) when
     * merge is true. Gives its id and its storyboards.
     */
    public Map<String, Object> addProject(String telephone, String script, boolean merge) {
        return commands.addProject(telephone, script, merge, "", "", "");
    }

    /** Test hook: as addProject, made in this style and video ratio. */
    public Map<String, Object> addProject(String telephone, String script, boolean merge, String style, String styleid, String videoratio) {
        return commands.addProject(telephone, script, merge, style, styleid, videoratio);
    }

    /** Test hook: what the stand-in keeps of the project with this id. */
    public Map<String, Object> project(String id) {
        return commands.project(id);
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            String query = exchange.getRequestURI().getRawQuery();
            String method = exchange.getRequestMethod();
            byte[] body = readAll(exchange.getRequestBody());
            if (path.startsWith("/oss/") && "PUT".equals(method)) {
                putObject(exchange, path, body);
            } else if (path.startsWith("/oss/") || path.startsWith("/fonts/") || path.startsWith("/img/")
                    || path.startsWith("/video/") || path.startsWith("/files/")) {
                serveFile(exchange, path);
            } else if ("GET".equals(method)) {
                page(exchange, path);
            } else if (path.startsWith("/aides/oss/token")) {
                sendJson(exchange, commands.ossToken(decodeEnvelope(null, null, null, null, body)));
            } else {
                Map<String, String> parts = urlParts(path + (query != null ? "?" + query : ""));
                String c = parts.get("c");
                if (c == null) {
                    sendJson(exchange, Commands.fail(404, "未知接口"));
                    return;
                }
                Map<String, Object> envelope;
                try {
                    envelope = decodeEnvelope(c, parts.get("v"), parts.get("a"), parts.get("t"), body);
                } catch (Exception e) {
                    sendJson(exchange, Commands.fail(400, "请求无法解析"));
                    return;
                }
                if (path.startsWith("/chat/api/")) {
                    Chat.stream(this, exchange, c, parts.get("v"), envelope);
                } else {
                    sendJson(exchange, commands.dispatch(c, envelope));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendJson(exchange, Commands.fail(500, "服务器内部错误"));
        } finally {
            exchange.close();
        }
    }

    static Map<String, String> urlParts(String raw) {
        Map<String, String> parts = new LinkedHashMap<>();
        Matcher m = URL_PART.matcher(raw);
        while (m.find()) {
            parts.putIfAbsent(m.group(1), m.group(2));
        }
        return parts;
    }

    /**
     * Plain JSON as sent by RequestHelper and ApiClient2; otherwise v4 (DES keyed by c and the app
     * id) or v9 (AES keyed by c, a and t), both Base64.
     */
    static Map<String, Object> decodeEnvelope(String c, String v, String a, String t, byte[] body) throws Exception {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            return new LinkedHashMap<>();
        }
        if (!text.startsWith("{")) {
            byte[] data = Base64.getDecoder().decode(text);
            if ("4".equals(v)) {
                byte[] key = Arrays.copyOf((c + "andaiczmj").getBytes(StandardCharsets.UTF_8), 8);
                Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DES"), new IvParameterSpec(key));
                text = new String(cipher.doFinal(data), StandardCharsets.UTF_8);
            } else {
                text = aesDecrypt(data, c, a, t);
            }
        }
        Map<String, Object> map = GSON.fromJson(text, new TypeToken<Map<String, Object>>() {
        }.getType());
        return map != null ? map : new LinkedHashMap<>();
    }

    /**
     * The chat client reads the clock once for the URL's t and again for the key, so a key from
     * the neighbouring second is tried too.
     */
    private static String aesDecrypt(byte[] data, String c, String a, String t) throws Exception {
        Exception last = null;
        long second = t != null && t.matches("\\d+") ? Long.parseLong(t) : -1;
        for (String candidate : second < 0 ? new String[]{t} : new String[]{t, String.valueOf(second + 1), String.valueOf(second - 1)}) {
            try {
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(md5(c + a + candidate), "AES"), new IvParameterSpec(md5(candidate + a + c)));
                return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
            } catch (Exception e) {
                last = e;
            }
        }
        throw last;
    }

    static byte[] md5(String text) throws Exception {
        return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
    }

    static void sendJson(HttpExchange exchange, Object body) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[16 * 1024];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ object store

    /** Checks the OSS-style signature of a PUT against the secret handed out with the key id. */
    private void putObject(HttpExchange exchange, String path, byte[] body) throws Exception {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String date = exchange.getRequestHeaders().getFirst("Date");
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        Matcher m = auth == null ? null : OSS_AUTH.matcher(auth);
        String secret = m != null && m.matches() ? commands.ossSecret(m.group(1)) : null;
        if (secret == null) {
            send(exchange, 403, "text/plain", "unknown access key".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String contentType = type == null ? "" : type;
        String toSign = "PUT\n\n" + contentType + "\n" + date + "\n" + path.substring("/oss".length());
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        String expected = Base64.getEncoder().encodeToString(mac.doFinal(toSign.getBytes(StandardCharsets.UTF_8)));
        if (!expected.equals(m.group(2))) {
            send(exchange, 403, "text/plain", "signature mismatch".getBytes(StandardCharsets.UTF_8));
            return;
        }
        synchronized (objects) {
            objects.put(path, new Object[]{contentType.isEmpty() ? "application/octet-stream" : contentType, body});
        }
        send(exchange, 200, "text/plain", new byte[0]);
    }

    /** Bytes of an uploaded object, or null; url is a full URL of this server. */
    byte[] object(String objectUrl) {
        if (objectUrl == null || !objectUrl.startsWith(url + "/oss/")) {
            return null;
        }
        synchronized (objects) {
            Object[] entry = objects.get(objectUrl.substring(url.length()));
            return entry == null ? null : (byte[]) entry[1];
        }
    }

    /**
     * Uploaded objects, fonts from the files the seed names, and the generated media: a solid PNG
     * per name and a small placeholder file per video name or other file (the app update).
     */
    private void serveFile(HttpExchange exchange, String path) throws IOException {
        if (path.startsWith("/oss/")) {
            Object[] entry;
            synchronized (objects) {
                entry = objects.get(path);
            }
            if (entry == null) {
                send(exchange, 404, "text/plain", new byte[0]);
            } else {
                send(exchange, 200, (String) entry[0], (byte[]) entry[1]);
            }
        } else if (path.startsWith("/fonts/")) {
            Path file = commands.fontFile(path.substring("/fonts/".length()).replace(".ttf", ""));
            if (file == null || !Files.isRegularFile(file)) {
                send(exchange, 404, "text/plain", new byte[0]);
            } else {
                send(exchange, 200, "font/ttf", Files.readAllBytes(file));
            }
        } else if (path.startsWith("/img/")) {
            send(exchange, 200, "image/png", Media.png(path));
        } else if (path.startsWith("/video/")) {
            send(exchange, 200, "video/mp4", Media.placeholderVideo(path));
        } else if (path.startsWith("/files/")) {
            send(exchange, 200, "application/octet-stream", path.getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    /** Any other page the app opens (help, agreements, links; the commands are all POSTs): a plain page named by its path. */
    private static void page(HttpExchange exchange, String path) throws IOException {
        String name = path.replaceFirst("^/(pages/)?", "");
        name = name.isEmpty() ? "首页" : name;
        String html = "<html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body><h3>" + name
                + "</h3></body></html>";
        send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    static List<Object> list(Object o) {
        if (o instanceof List) {
            return new ArrayList<>((List<?>) o);
        }
        return new ArrayList<>();
    }
}
