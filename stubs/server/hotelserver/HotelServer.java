// Stand-in for the hotel app's web server, which cannot be had here: it answers the app's API calls
// (index.php?d=api&c=...&m=...) and its web pages (d=wap) from in-memory state seeded from seed.json,
// serves images from static/, and prints each SMS verify code on the console instead of sending it.
package hotelserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import static hotelserver.Store.*;

public class HotelServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final String DEFAULT_SEED = "stubs/server/seed.json";
    /** Calls answered without a logged-in session. */
    private static final Set<String> PUBLIC = new HashSet<>(Arrays.asList("common_member/login", "common_member/send_verify",
            "common_member/reset_password", "common_auth/qq", "common_auth/wb", "common_auth/wx", "common_category/city_list",
            "common_base/dict_entity", "common_base/check_version", "fee_base_card/card_page", "mall_shop/shop_home",
            "mall_shop/shop_page", "mall_shop/shop_byid", "mall_goods/goods_list"));

    /** One request: its params (query and body), session, logged-in user and uploaded file. */
    static class Req {
        final Map<String, String> params = new HashMap<>();
        JsonObject user;
        byte[] file;
        String fileName = "";
        /** Set by a handler: the user id to bind the session to ("" unbinds). */
        String bindTo;

        String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        boolean has(String key) {
            return !get(key).trim().isEmpty();
        }
    }

    private final Store store;
    private final HttpServer http;
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final AccountApi account;
    private final MallApi mall;
    private final FeeApi fee;

    private HotelServer(int port, Path seed) throws IOException {
        store = new Store(seed);
        account = new AccountApi(store);
        mall = new MallApi(store);
        fee = new FeeApi(store);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on 127.0.0.1 (port 0 picks a free one) with the default seed. */
    public static HotelServer start(int port) throws IOException {
        return new HotelServer(port, Paths.get(DEFAULT_SEED));
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The last verify code made for that phone and purpose, null if none. */
    public String lastCode(String mobile, String type) {
        return store.madeCodes.get(mobile + "/" + type);
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        HotelServer server = new HotelServer(Integer.parseInt(args[0]), Paths.get(args.length > 1 ? args[1] : DEFAULT_SEED));
        System.out.println("Hotel server stand-in listening on http://127.0.0.1:" + server.port() + "/");
        Thread.currentThread().join(); // serves until the process is stopped
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (!path.startsWith("/index.php")) {
                serveStatic(ex, path);
                return;
            }
            Req r = new Req();
            parseForm(ex.getRequestURI().getRawQuery(), r.params);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/")) {
                parseMultipart(body, type, r);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), r.params);
            }
            String session = cookie(ex, "ci_session");
            if (session == null || !sessions.containsKey(session)) {
                session = store.hex(16);
                sessions.put(session, "");
                ex.getResponseHeaders().add("Set-Cookie", "ci_session=" + session + "; Path=/");
            }
            String answer;
            synchronized (store) {
                r.user = find(store.users, "userid", sessions.get(session));
                if ("wap".equals(r.get("d"))) {
                    send(ex, 200, "text/html; charset=utf-8", mall.wapPage(r).getBytes(StandardCharsets.UTF_8));
                    return;
                }
                answer = GSON.toJson(api(r));
                if (r.bindTo != null) sessions.put(session, r.bindTo);
            }
            send(ex, 200, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private JsonObject api(Req r) {
        String call = r.get("c") + "/" + r.get("m");
        if (r.user == null && !PUBLIC.contains(call)) return fail("请先登录");
        try {
            JsonObject answer = account.handle(call, r);
            if (answer == null) answer = mall.handle(call, r);
            if (answer == null) answer = fee.handle(call, r);
            return answer != null ? answer : fail("未知接口：" + call);
        } catch (Fail f) {
            return fail(f.getMessage());
        }
    }

    /** Uploaded avatars first, then files under static/ (a leading "static/" in the path is optional). */
    private void serveStatic(HttpExchange ex, String path) throws IOException {
        String name = path.replaceFirst("^/+", "").replaceFirst("^static/", "");
        byte[] data = store.uploads.get(name);
        Path file = store.staticDir.resolve(name).normalize();
        if (data == null && file.startsWith(store.staticDir) && Files.isRegularFile(file)) data = Files.readAllBytes(file);
        if (data == null) {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            String type = name.endsWith(".png") ? "image/png" : name.matches(".*\\.jpe?g") ? "image/jpeg" : "application/octet-stream";
            send(ex, 200, type, data);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String cookie(HttpExchange ex, String name) {
        List<String> headers = ex.getRequestHeaders().get("Cookie");
        if (headers == null) return null;
        for (String header : headers) {
            for (String part : header.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(name)) return kv[1];
            }
        }
        return null;
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            String[] kv = pair.split("=", 2);
            into.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /** Text parts become params; the part with a filename is the uploaded file. */
    private static void parseMultipart(byte[] body, String contentType, Req r) {
        String boundary = contentType.replaceFirst(".*boundary=", "").replaceFirst(";.*", "").replace("\"", "");
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            int next = indexOf(body, delimiter, start);
            int split = indexOf(body, headerEnd, start);
            if (next < 0 || split < 0 || split > next) break;
            String headers = new String(body, start, split - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, split + 4, Math.max(split + 4, next - 2));
            String name = headers.replaceFirst("(?s).*[; ]name=\"([^\"]*)\".*", "$1");
            if (headers.contains("filename=")) {
                r.file = content;
                r.fileName = headers.replaceFirst("(?s).*filename=\"([^\"]*)\".*", "$1");
            } else {
                r.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
