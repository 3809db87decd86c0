/*
 * Stand-in for the app's REST API server and its two web pages, for runs and tests on this machine.
 * The HTTP side: binds 127.0.0.1, decodes the requests (form, query, multipart) and routes them:
 *   POST /api/<method>              the methods of zw.zw.utils.Network.api.Api (see Store)
 *   GET  /terms_of_use_included.php, /privacy_policy_include.php   the two web pages
 *   GET  /photos/<memberId>.png     a member's photo (uploaded bytes, else a generated avatar)
 * Anything else: 404 {error: true, message}. State comes fresh from the seed file at every start.
 */
package zw.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ApiServer {

    private static final Pattern PHOTO_PATH = Pattern.compile("/photos/(\\d+)\\.png");
    private static final Pattern BOUNDARY = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?");
    private static final Pattern PART_NAME = Pattern.compile("(?i)\\bname=\"([^\"]*)\"");
    private static final Map<String, String[]> PAGES = Map.of(
            "/terms_of_use_included.php", new String[]{"Terms of use",
                    "By using this app you agree to these terms. The service helps adults who seek marriage to find and contact each other respectfully.",
                    "You must be at least 18 years old, give true information about yourself and use one account only.",
                    "Insults, harassment, advertising and requests for money are forbidden. Reported accounts are reviewed and may be deleted.",
                    "Paid memberships give more messages and features for the period bought; they are not refunded once used."},
            "/privacy_policy_include.php", new String[]{"Privacy policy",
                    "We keep the data you enter in your profile, your photo and your messages in order to run the service.",
                    "Your e-mail and mobile number are shown to other members only when you allow it in your privacy settings.",
                    "We do not sell your data. You can delete your account at any time from the dashboard; your profile then disappears from all lists."});

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private volatile Store store;
    /** API method name to the failure it answers with (see failCalls). */
    private final Map<String, Integer> failing = new ConcurrentHashMap<>();

    static {
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
    }

    private ApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        reset();
        http.createContext("/api/", this::handleApi);
        http.createContext("/photos/", this::handlePhoto);
        http.createContext("/", this::handlePage);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts a server with a fresh state from the seed file on 127.0.0.1:port (0 = any free port). */
    public static ApiServer start(int port) {
        try {
            return new ApiServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("ZW API stand-in listening on " + server.baseUrl());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** http://127.0.0.1:PORT/api/ (the app's BASE_URL, system property zw.base_url). */
    public String baseUrl() {
        return webBaseUrl() + "api/";
    }

    /** http://127.0.0.1:PORT/ (the app's WEB_BASE_URL, system property zw.web_base_url). */
    public String webBaseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** Drops all changes and failures: the state comes fresh from the seed file, as at start. */
    public void reset() {
        failing.clear();
        try {
            store = new Store(System.getProperty("zw.seed", "stubs/server/seed.json"), webBaseUrl());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    // ---- state with no API read path, for tests (copies, taken under the state's lock) ----

    /** Reports: {reporter, memberId, reason, time}, oldest first. */
    public List<JsonObject> reports() {
        return store.reports();
    }

    /** Saved orders: {memberId, packageId, memberTypeCode, purchasesData, versionCode, fromIos, time}. */
    public List<JsonObject> orders() {
        return store.orders();
    }

    /** Saved failed orders, same shape as orders(). */
    public List<JsonObject> failedOrders() {
        return store.failedOrders();
    }

    /** Member id to the device token it sent. */
    public Map<Integer, String> deviceTokens() {
        return store.deviceTokens();
    }

    /**
     * A member's stored record as the server sees it: the seed keys (apiKey, msgsBalance, activated,
     * showEmail, photoStatus: 1 active / 0 waiting / -1 none...) plus likes, blocks, visitors (member
     * ids, most recent last), deleted, deleteNote, deviceToken and hasUploadedPhoto; null if unknown.
     */
    public JsonObject member(int id) {
        return store.record(id);
    }

    /**
     * For tests: the calls of these API methods fail until reset(). Status 0 closes the connection
     * unanswered (a network failure to the app); any other status is answered with an empty body.
     */
    public void failCalls(int status, String... methods) {
        for (String method : methods) failing.put(method, status);
    }

    // ---- HTTP ----

    private void handleApi(HttpExchange ex) throws IOException {
        String method = ex.getRequestURI().getPath().substring("/api/".length());
        Integer failure = failing.get(method);
        if (failure != null && failure == 0) {
            ex.close();
            return;
        }
        respond(ex, () -> {
            if (failure != null) return new Reply(failure, "text/plain", new byte[0]);
            JsonObject answer = store.call(method, readParams(ex));
            return answer != null ? json(200, answer) : notFound(ex);
        });
    }

    private void handlePhoto(HttpExchange ex) throws IOException {
        respond(ex, () -> {
            Matcher m = PHOTO_PATH.matcher(ex.getRequestURI().getPath());
            Store.Photo photo = m.matches() ? store.photo(Integer.parseInt(m.group(1))) : null;
            if (photo == null) return notFound(ex);
            byte[] up = photo.uploaded();
            if (up == null) return new Reply(200, "image/png", avatar(photo.gender(), photo.name()));
            boolean jpeg = up.length > 1 && (up[0] & 0xff) == 0xff && (up[1] & 0xff) == 0xd8;
            return new Reply(200, jpeg ? "image/jpeg" : "image/png", up);
        });
    }

    private void handlePage(HttpExchange ex) throws IOException {
        respond(ex, () -> {
            String[] page = PAGES.get(ex.getRequestURI().getPath());
            if (page == null) return notFound(ex);
            StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>")
                    .append(page[0]).append("</title></head>\n<body>\n<h2>").append(page[0]).append("</h2>\n");
            for (int i = 1; i < page.length; i++) html.append("<p>").append(page[i]).append("</p>\n");
            html.append("</body></html>\n");
            return new Reply(200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
        });
    }

    private record Reply(int status, String type, byte[] body) {
    }

    private interface Work {
        Reply run() throws IOException;
    }

    /** Runs one request; any failure becomes a 500 JSON answer. Always closes the exchange. */
    private static void respond(HttpExchange ex, Work work) throws IOException {
        Reply reply;
        try {
            reply = work.run();
        } catch (RuntimeException | IOException e) {
            reply = json(500, Store.answer(true, "Server error: " + e));
        }
        try {
            ex.getResponseHeaders().set("Content-Type", reply.type());
            ex.sendResponseHeaders(reply.status(), reply.body().length == 0 ? -1 : reply.body().length);
            ex.getResponseBody().write(reply.body());
        } finally {
            ex.close();
        }
    }

    private static Reply json(int status, JsonObject body) {
        return new Reply(status, "application/json; charset=utf-8", Store.GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static Reply notFound(HttpExchange ex) {
        return json(404, Store.answer(true, "Not found: " + ex.getRequestMethod() + " " + ex.getRequestURI().getPath()));
    }

    /** Query parameters plus the body: URL-encoded form fields (UTF-8) or multipart parts. */
    private static Store.Params readParams(HttpExchange ex) throws IOException {
        Store.Params p = new Store.Params();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher b = BOUNDARY.matcher(type == null ? "" : type);
        if (type != null && type.toLowerCase().startsWith("multipart/") && b.find()) parseMultipart(body, b.group(1), p);
        else parseForm(new String(body, StandardCharsets.UTF_8), p);
        return p;
    }

    private static void parseForm(String raw, Store.Params p) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
            p.fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** Splits a multipart body on its boundary: the part named "photo" gives the photo bytes, others are fields. */
    private static void parseMultipart(byte[] body, String boundary, Store.Params p) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            int dataStart = indexOf(body, headEnd, start), next = dataStart < 0 ? -1 : indexOf(body, delimiter, dataStart);
            if (next < 0) return; // the closing "--boundary--" or a truncated body
            String head = new String(body, start, dataStart - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, dataStart + 4, Math.max(dataStart + 4, next - 2)); // minus CRLF
            Matcher name = PART_NAME.matcher(head);
            if (name.find()) {
                if (name.group(1).equals("photo")) p.photo = data;
                else p.fields.put(name.group(1), new String(data, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** A 96x96 PNG: blue-ish for men, rose for women, with the member's initial. */
    private static byte[] avatar(int gender, String name) throws IOException {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(gender == 2 ? new Color(0xE0, 0x8A, 0xA4) : new Color(0x5A, 0x8C, 0xD6));
        g.fillRect(0, 0, 96, 96);
        try {
            String initial = name.isEmpty() ? "?" : name.substring(0, 1).toUpperCase();
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setColor(Color.WHITE);
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 52));
            FontMetrics fm = g.getFontMetrics();
            g.drawString(initial, (96 - fm.stringWidth(initial)) / 2, (96 - fm.getHeight()) / 2 + fm.getAscent());
        } catch (RuntimeException | Error noFonts) {
            // no usable font on this machine: the plain colour is enough
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
