/*
 * Stand-in for the app's backend, which can't be had. It is test code (stubs/server is a test
 * source root), never part of the app.
 *
 * What it serves: the /wx/m/app2/... JSON endpoints the app posts to (see ROUTES in the
 * constructor), the APK download named by the version record, and generated placeholder images
 * under /upload/. Replies are built from in-memory state loaded at start from the classpath
 * resource /backend-data.json (stubs/server/backend-data.json) and changed only by requests and
 * by setVersion(...). Nothing is persisted.
 *
 * How it is started: BackendServer.start() binds a com.sun.net.httpserver.HttpServer to
 * 127.0.0.1 on an ephemeral port; the test or launcher then sets the JVM properties
 * http.proxyHost=127.0.0.1 and http.proxyPort=server.port(), which the app's MyHttpClient hands
 * to AsyncHttpClient.setProxy. Requests therefore arrive as proxy requests with absolute URIs on
 * fake hosts (https ones through ProxyFront); only the path is used for routing. stop() shuts it
 * down.
 */
package com.fennevia.zhenhuixiu.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.fennevia.zhenhuixiu.utils.EncrypAES;
import com.fennevia.zhenhuixiu.utils.HexTransfer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/** The backend stand-in: an HTTP server on 127.0.0.1 with the app's endpoints over in-memory state. */
public final class BackendServer {

    private static final String DATA_RESOURCE = "/backend-data.json";
    private static final Pattern PHONE = Pattern.compile("1\\d{10}");
    private static final String IMAGE_PREFIX = "/upload/";

    /** One endpoint: gets the exchange and the request's parameters and sends the reply. */
    interface Route {
        void serve(HttpExchange exchange, Map<String, String> params) throws IOException;
    }

    /** An endpoint whose reply is a JSON object built from the parameters. */
    interface JsonRoute {
        JSONObject reply(Map<String, String> params);
    }

    private final Map<String, Route> routes = new HashMap<>();
    private final HttpServer http;
    private final ExecutorService executor;
    private ProxyFront front;
    private final Random random = new SecureRandom();

    // State (guarded by this).
    private final JSONObject version;
    private final JSONObject settings;
    private final JSONObject newAccount;
    /** Accounts by phone, in data-file order. */
    private final Map<String, JSONObject> accounts = new LinkedHashMap<>();
    /**
     * Last SMS code sent to each phone (the gateway's record; seeded from the accounts' smsCode in
     * the data file); may exist before the account does.
     */
    private final Map<String, String> codes = new HashMap<>();
    /** Logged-in sessions: token to userId. */
    private final Map<String, String> sessions = new HashMap<>();
    private long nextId;

    private BackendServer(JSONObject data) throws IOException {
        version = data.getJSONObject("version");
        settings = data.getJSONObject("settings");
        newAccount = data.getJSONObject("newAccount");
        JSONArray list = data.getJSONArray("accounts");
        for (int i = 0; i < list.size(); i++) {
            JSONObject account = list.getJSONObject(i);
            String phone = account.getString("phone");
            accounts.put(phone, account);
            Object smsCode = account.remove("smsCode");
            if (smsCode != null) {
                codes.put(phone, smsCode.toString());
            }
            nextId = Math.max(nextId, Long.parseLong(account.getString("userId")));
        }

        routes.put("/wx/m/app2/getversion", json(this::getVersion));
        routes.put("/wx/m/app2/login", json(this::login));
        routes.put("/wx/m/app2/myinfo", json(this::myInfo));
        routes.put("/wx/m/app2/NewAuthCode", json(this::newAuthCode));
        routes.put(URI.create(version.getString("versionUrl")).getPath(), this::download);
        MediaRoutes.register(this);
        HomeRoutes.register(this);
        AccountRoutes.register(this);
        OrderRoutes.register(this);
        MallRoutes.register(this);

        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
    }

    /**
     * Loads /backend-data.json from the classpath and starts serving on 127.0.0.1:ephemeral.
     *
     * @throws UncheckedIOException if the data is missing or the socket cannot be bound
     */
    public static BackendServer start() {
        try (InputStream in = BackendServer.class.getResourceAsStream(DATA_RESOURCE)) {
            if (in == null) {
                throw new IOException("resource " + DATA_RESOURCE + " not on the classpath");
            }
            JSONObject data = JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8),
                    Feature.OrderedField);
            BackendServer server = new BackendServer(data);
            server.http.start();
            server.front = new ProxyFront(server.http.getAddress().getPort(), server.executor);
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException("backend stand-in did not start", e);
        }
    }

    /** The proxy port: http requests and CONNECTs for https (see ProxyFront). */
    public int port() {
        return front.port();
    }

    public void stop() {
        try {
            front.stop();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        http.stop(0);
        executor.shutdownNow();
    }

    /** Offers a new version; version == minVersion makes the update forced in the app. */
    public synchronized void setVersion(int newVersion, int minVersion) {
        version.put("version", newVersion);
        version.put("minVersion", minVersion);
    }

    /** The last SMS code "sent" to this phone, or null if none was. */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /** TLS for the app's side that trusts the stand-in's https hosts. */
    public static javax.net.ssl.SSLSocketFactory clientSocketFactory() {
        try {
            return ProxyFront.clientSocketFactory();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A copy of the account with this phone (server-side view, for assertions), or null. */
    public synchronized JSONObject account(String phone) {
        JSONObject account = accounts.get(phone);
        return account == null ? null : account.clone();
    }

    // ---- dispatch -------------------------------------------------------------------------

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceAll("/{2,}", "/");
            Route route = routes.get(path);
            if (route == null && path.startsWith(IMAGE_PREFIX) && path.endsWith(".png")) {
                route = this::image;
            }
            if (route == null) {
                readAll(exchange.getRequestBody());
                System.err.println("[backend stand-in] unknown path: " + exchange.getRequestMethod()
                        + " " + path);
                sendJson(exchange, 404, fail("未知接口"));
                return;
            }
            route.serve(exchange, readParams(exchange));
        } catch (RuntimeException | IOException e) {
            System.err.println("[backend stand-in] error on " + exchange.getRequestURI());
            e.printStackTrace();
            if (exchange.getResponseCode() == -1) {
                sendJson(exchange, 500, fail("服务器错误"));
            }
        } finally {
            exchange.close();
        }
    }

    /** Adds an endpoint whose JSON reply is built under the server's lock. */
    void route(String path, JsonRoute jsonRoute) {
        routes.put(path, json(jsonRoute));
    }

    /** Adds an endpoint that writes its own reply. */
    void route(String path, Route route) {
        routes.put(path, route);
    }

    private Route json(final JsonRoute jsonRoute) {
        return (exchange, params) -> {
            JSONObject reply;
            synchronized (BackendServer.this) {
                reply = jsonRoute.reply(params);
            }
            sendJson(exchange, 200, reply);
        };
    }

    /**
     * The request's parameters: the query string, then an application/x-www-form-urlencoded body
     * (what loopj's RequestParams posts) or a multipart/form-data body (what it posts when a file
     * is put). Later values of the same name win.
     * <p>
     * A multipart text part is decoded as UTF-8. A file part (one with a filename) keeps its bytes
     * exactly: its value is the bytes as ISO-8859-1 text (one char per byte, so
     * {@code value.getBytes(ISO_8859_1)} gives them back), its file name goes under
     * {@code name + ".filename"} and its content type under {@code name + ".contentType"}.
     */
    static Map<String, String> readParams(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        } else if (type.toLowerCase().startsWith("multipart/form-data")) {
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
            if (!b.find()) {
                return params;
            }
            String delimiter = "\r\n--" + b.group(1);
            // Bytes as ISO-8859-1 text: indexOf works on it and every byte survives.
            String raw = "\r\n" + new String(body, StandardCharsets.ISO_8859_1);
            int at = raw.indexOf(delimiter);
            while (at >= 0) {
                int start = at + delimiter.length();
                if (raw.startsWith("--", start)) {
                    break; // closing delimiter
                }
                int headersEnd = raw.indexOf("\r\n\r\n", start);
                int next = headersEnd < 0 ? -1 : raw.indexOf(delimiter, headersEnd + 4);
                if (next < 0) {
                    break; // truncated body
                }
                String headers = new String(raw.substring(start, headersEnd)
                        .getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                String content = raw.substring(headersEnd + 4, next);
                Matcher name = Pattern.compile("(?i)[;\\s]name=\"([^\"]*)\"").matcher(headers);
                Matcher file = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(headers);
                Matcher partType = Pattern.compile("(?im)^content-type:\\s*([^;\\s]+)").matcher(headers);
                if (name.find()) {
                    if (file.find()) {
                        params.put(name.group(1), content);
                        params.put(name.group(1) + ".filename", file.group(1));
                        params.put(name.group(1) + ".contentType",
                                partType.find() ? partType.group(1) : "application/octet-stream");
                    } else {
                        params.put(name.group(1), new String(
                                content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                    }
                }
                at = next;
            }
        }
        return params;
    }

    /** Decodes "a=1&b=%E4%B8%AD" (UTF-8) into params. */
    static void parseForm(String raw, Map<String, String> params) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    // ---- endpoints ------------------------------------------------------------------------

    /** getversion: the version record in VersionEntity's shape. */
    private JSONObject getVersion(Map<String, String> params) {
        JSONObject reply = ok();
        reply.put("version", version.getIntValue("version"));
        reply.put("minVersion", version.getIntValue("minVersion"));
        reply.put("versionUrl", version.getString("versionUrl"));
        reply.put("versionInfo", version.getString("versionInfo"));
        reply.put("fileSize", version.getString("fileSize"));
        reply.put("size", String.valueOf(downloadLength()));
        return reply;
    }

    /**
     * login: loginName and password are hex(AES(phone)) and hex(AES(SMS code)). A known phone
     * whose last code matches logs in; an unknown phone with a matching code is registered
     * (state "0") first, which is the "register" half of the app's 登录/注册 screen.
     */
    private JSONObject login(Map<String, String> params) {
        String phone = decrypt(params.get("loginName"));
        String code = decrypt(params.get("password"));
        if (phone == null || code == null) {
            return fail("登录信息有误，请重新登录");
        }
        JSONObject account = accounts.get(phone);
        String issued = codes.get(phone);
        if (issued == null) {
            return fail(account == null ? "账号不存在" : "请先获取验证码");
        }
        if (!issued.equals(code)) {
            return fail("验证码错误");
        }
        if (account == null) {
            account = register(phone);
        }
        sessions.put(account.getString("token"), account.getString("userId"));

        JSONObject reply = ok();
        reply.put("token", account.getString("token"));
        reply.put("userId", account.getString("userId"));
        reply.put("loginId", account.getString("loginId"));
        reply.put("userName", account.getString("name"));
        reply.put("workStatus", account.getString("workState"));
        reply.put("state", account.getString("state"));
        reply.put("level", account.getString("level"));
        reply.put("deposit", account.getString("deposit"));
        reply.put("isCompanyAdviser", account.getString("isCompanyAdviser"));
        reply.put("isCompanyConsult", account.getString("isCompanyConsult"));
        reply.put("offerPriceNeedMinBalance", account.getString("offerPriceNeedMinBalance"));
        reply.put("shareLink", settings.getString("shareLink") + "&id=" + account.getString("userId"));
        reply.put("shareImgUrl", settings.getString("shareImgUrl"));
        reply.put("needUploadPosition", settings.getString("needUploadPosition"));
        reply.put("uploadPositionSpan", settings.getString("uploadPositionSpan"));
        return reply;
    }

    /** myinfo: the logged-in account (common params userId + token) in UserInfoEntity's shape. */
    private JSONObject myInfo(Map<String, String> params) {
        JSONObject account = sessionAccount(params);
        if (account == null) {
            return fail("登录已失效，请重新登录");
        }
        JSONObject reply = ok();
        reply.putAll(account);
        return reply;
    }

    /** NewAuthCode: "sends" a fresh 6-digit code to the phone, as the SMS gateway would. */
    private JSONObject newAuthCode(Map<String, String> params) {
        String phone = params.get("phone");
        if (phone == null || !PHONE.matcher(phone).matches()) {
            return fail("请输入正确的手机号码");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.err.println("[backend stand-in] SMS to " + phone + " (type " + params.get("type")
                + "): " + code);
        JSONObject reply = ok();
        reply.put("tipMsg", "验证码已发送");
        return reply;
    }

    /** The APK named by versionUrl: fileSize KB of deterministic bytes; honours "Range: bytes=N-". */
    private void download(HttpExchange exchange, Map<String, String> params) throws IOException {
        int length = downloadLength();
        int from = 0;
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-").matcher(range);
        if (m != null && m.lookingAt()) {
            from = (int) Math.min(Long.parseLong(m.group(1)), length);
        }
        byte[] body = new byte[length - from];
        for (int i = 0; i < body.length; i++) {
            int pos = from + i;
            body[i] = (byte) (pos * 31 + (pos >>> 8));
        }
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        if (from > 0) {
            exchange.getResponseHeaders().set("Content-Range",
                    "bytes " + from + "-" + (length - 1) + "/" + length);
        }
        send(exchange, from > 0 ? 206 : 200, body);
    }

    /** /upload/...png: a generated placeholder picture, its colour taken from the path. */
    private void image(HttpExchange exchange, Map<String, String> params) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int hash = path.hashCode();
        BufferedImage img = new BufferedImage(128, 128, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(0xd0d8e0));
        g.fillRect(0, 0, 128, 128);
        g.setColor(Color.getHSBColor((hash & 0xff) / 255f, 0.55f, 0.8f));
        g.fillOval(40, 18, 48, 48);
        g.fillRoundRect(20, 72, 88, 72, 40, 40);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        send(exchange, 200, out.toByteArray());
    }

    // ---- state helpers --------------------------------------------------------------------

    private int downloadLength() {
        synchronized (this) {
            return Integer.parseInt(version.getString("fileSize")) * 1024;
        }
    }

    private JSONObject register(String phone) {
        JSONObject account = new JSONObject(true);
        String id = String.valueOf(++nextId);
        account.put("phone", phone);
        account.put("userId", id);
        account.put("loginId", String.valueOf(nextId + 10000));
        account.put("engineerId", id);
        account.put("token", randomToken());
        account.putAll(newAccount);
        accounts.put(phone, account);
        return account;
    }

    /** Ends the request's session (logout). */
    void endSession(Map<String, String> params) {
        sessions.remove(params.get("token"));
    }

    /** The account whose session matches the request's token and userId (or idUser). */
    JSONObject sessionAccount(Map<String, String> params) {
        String token = params.get("token");
        String userId = params.get("userId");
        if (userId == null || userId.isEmpty()) {
            userId = params.get("idUser");
        }
        if (token == null || userId == null || !userId.equals(sessions.get(token))) {
            return null;
        }
        for (JSONObject account : accounts.values()) {
            if (userId.equals(account.getString("userId"))) {
                return account;
            }
        }
        return null;
    }

    /** hex(AES(text)) to text with the app's own classes; null when it does not decode. */
    private static String decrypt(String hex) {
        if (hex == null || hex.isEmpty()) {
            return null;
        }
        try {
            byte[] plain = EncrypAES.getInstance().Decryptor(HexTransfer.hexStr2ByteArr(hex));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private String randomToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        return HexTransfer.byteArr2HexStr(bytes);
    }

    // ---- replies --------------------------------------------------------------------------

    static JSONObject ok() {
        JSONObject reply = new JSONObject(true);
        reply.put("returnValue", "1");
        return reply;
    }

    static JSONObject fail(String tipMsg) {
        JSONObject reply = new JSONObject(true);
        reply.put("returnValue", "0");
        reply.put("tipMsg", tipMsg);
        return reply;
    }

    private static void sendJson(HttpExchange exchange, int status, JSONObject reply)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        send(exchange, status, reply.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        boolean head = "HEAD".equalsIgnoreCase(exchange.getRequestMethod());
        if (head) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        }
        exchange.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
