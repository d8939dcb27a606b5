/*
 * Stand-in for the SDK's account and pay server (and the BI log endpoint): every path of URLConstants
 * plus POST /clientBiLog, served on this machine from in-memory state (devices, guests, accounts,
 * bound emails, sent codes, orders, Google notifications, BI logs), for the tests and the start
 * command. Verification codes are printed, never mailed. Static methods below are the test hooks.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {

    /** Token of the server running in this JVM; another class loader (another Robolectric sandbox) uses it to take over the port. */
    private static final String TOKEN_KEY = "standin.StandInServer.token";
    private static final Pattern STEP_CODE = Pattern.compile("stepCode\"?\\s*[:=]\\s*\"?([0-9A-Za-z_]+)", Pattern.CASE_INSENSITIVE);
    private static final SecureRandom RANDOM = new SecureRandom();
    private static volatile StandInServer running;

    private static class User {
        int id;
        String name;
        String password;
        String email;
        boolean guest;
    }

    private static final Map<String, Integer> devices = new HashMap<>();      // device key -> deviceId
    private static final Map<String, Integer> deviceGuests = new HashMap<>(); // device key -> guest userId
    private static final Map<Integer, User> users = new LinkedHashMap<>();
    private static final Map<String, String[]> codes = new HashMap<>();       // email -> {code, verifyType}
    private static final Map<String, String> lastCodes = new HashMap<>();
    private static final List<JsonObject> orders = new ArrayList<>();
    private static final List<JsonObject> googleNotifications = new ArrayList<>();
    private static final List<String> biLogs = new ArrayList<>();
    private static final Map<String, Integer> biCounts = new HashMap<>();
    private static final Map<String, Integer> requestCounts = new HashMap<>();
    private static final Map<String, Deque<Integer>> failures = new HashMap<>();
    private static final Map<String, Deque<String>> refusals = new HashMap<>();
    private static final Map<String, Deque<String>> answers = new HashMap<>();
    private static int payChannelCode = 1;
    private static String prepayRefusal;
    private static int nextDeviceId = 1001;
    private static int nextUserId = 100001;
    private static int nextOrderId = 1;

    private final HttpServer server;
    private final String token = Long.toHexString(RANDOM.nextLong());
    private boolean stopped;

    private StandInServer(HttpServer server) {
        this.server = server;
    }

    /** Starts the server on 127.0.0.1:port once; later calls return the running one. */
    public static synchronized StandInServer start(int port) {
        // A stopped server is replaced by a new one here, but the static accounts, orders and
        // counters carry over unless reset is called.
        if (running != null && !running.stopped) {
            return running;
        }
        HttpServer http;
        try {
            try {
                http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            } catch (BindException e) {
                takeOver(port, e);
                // This is the only retry: if the port is still held after the takeover request,
                // this create throws and surfaces as the IllegalStateException below.
                http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            }
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server cannot listen on port " + port, e);
        }
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", StandInServer::handle);
        http.start();
        running = new StandInServer(http);
        // The token is published so that takeOver, running in another class loader, can present it
        // in the stop request.
        System.setProperty(TOKEN_KEY, running.token);
        System.out.println("[standin] server on http://127.0.0.1:" + port);
        return running;
    }

    /** The port is held by this server loaded by another class loader of this JVM: ask it to stop. */
    private static void takeOver(int port, BindException e) throws BindException {
        String token = System.getProperty(TOKEN_KEY);
        // With no token in the JVM, the port is held by something other than a copy of this
        // server, so the original bind failure is rethrown.
        if (token == null) {
            throw e;
        }
        try {
            ((HttpURLConnection) new URL("http://127.0.0.1:" + port + "/standin/stop?" + token).openConnection()).getResponseCode();
        } catch (IOException closed) {
            // the old server drops this connection as it stops
        }
    }

    /** Starts on the port of the flsdk.server property (http://127.0.0.1:18089 by default). */
    public static StandInServer start() {
        return start(URI.create(System.getProperty("flsdk.server", "http://127.0.0.1:18089")).getPort());
    }

    public static void main(String[] args) {
        if (args.length > 0) {
            start(Integer.parseInt(args[0]));
        } else {
            start();
        }
    }

    public void stop() {
        synchronized (StandInServer.class) {
            stopped = true;
            // The property is cleared only while it still holds this server's token, so a newer
            // server's token is not erased.
            if (token.equals(System.getProperty(TOKEN_KEY))) {
                System.clearProperty(TOKEN_KEY);
            }
        }
        server.stop(0);
    }

    // ---------------------------------------------------------------- test hooks

    /** Clears all state and hooks (accounts, codes, orders, logs, failures). */
    public static synchronized void reset() {
        devices.clear();
        deviceGuests.clear();
        users.clear();
        codes.clear();
        lastCodes.clear();
        orders.clear();
        googleNotifications.clear();
        biLogs.clear();
        biCounts.clear();
        requestCounts.clear();
        failures.clear();
        refusals.clear();
        answers.clear();
        payChannelCode = 1;
        prepayRefusal = null;
    }

    /** The last verification code sent to this email (null if none). */
    public static synchronized String lastCode(String email) {
        return lastCodes.get(email.toLowerCase());
    }

    /** The code /thaipay/payChannelList answers (1: the choice dialog; anything else: Google). */
    public static synchronized void setPayChannelCode(int code) {
        payChannelCode = code;
    }

    /** While set, both prepay paths answer code 2 with this msg; null answers normally again. */
    public static synchronized void refusePrepay(String msg) {
        prepayRefusal = msg;
    }

    /** The next request to path fails as a broken connection (the client sees an IOException). */
    public static void failNext(String path) {
        failNext(path, 0);
    }

    /** The next request to path answers this HTTP status (0: a broken connection); calls queue up. */
    public static synchronized void failNext(String path, int httpStatus) {
        failures.computeIfAbsent(path, k -> new ArrayDeque<>()).add(httpStatus);
    }

    /** The next request to path is refused: code "1" with this tip; calls queue up. */
    public static synchronized void refuseNext(String path, String tip) {
        refusals.computeIfAbsent(path, k -> new ArrayDeque<>()).add(tip);
    }

    /** The next request to path answers HTTP 200 with this body as it stands; calls queue up. */
    public static synchronized void answerNext(String path, String body) {
        answers.computeIfAbsent(path, k -> new ArrayDeque<>()).add(body);
    }

    /** An account that can log in at once; email may be null. Returns its userId. */
    public static synchronized int addAccount(String userName, String password, String email) {
        User u = newUser(userName, false);
        u.password = password;
        u.email = email;
        return u.id;
    }

    /** Orders from both prepay paths: their orderInfo plus payChannelId, payType, flOrderId, status. */
    public static synchronized List<JsonObject> orders() {
        return new ArrayList<>(orders);
    }

    /** The orderInfo of every /thaipay/pay/google notification, in order of arrival. */
    public static synchronized List<JsonObject> googleNotifications() {
        return new ArrayList<>(googleNotifications);
    }

    /** Raw bodies posted to /clientBiLog. */
    public static synchronized List<String> biLogs() {
        return new ArrayList<>(biLogs);
    }

    /** How many BI log posts carried this stepCode. */
    public static synchronized int biCount(String stepCode) {
        return biCounts.getOrDefault(stepCode, 0);
    }

    /** How many requests reached this path. */
    public static synchronized int requestCount(String path) {
        return requestCounts.getOrDefault(path, 0);
    }

    // ---------------------------------------------------------------- HTTP

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Integer failure;
        String refusal;
        String answer;
        synchronized (StandInServer.class) {
            requestCounts.merge(path, 1, Integer::sum);
            Deque<Integer> queue = failures.get(path);
            // Each request takes at most one queued item: a failure first, a refusal only if there
            // is no failure, and an answer only if there is neither. The other queues keep their
            // entries for later requests, so failNext and then refuseNext on one path give a
            // broken connection on the first request and the refusal on the second.
            failure = queue == null ? null : queue.poll();
            Deque<String> tips = refusals.get(path);
            refusal = failure != null || tips == null ? null : tips.poll();
            Deque<String> bodies = answers.get(path);
            answer = failure != null || refusal != null || bodies == null ? null : bodies.poll();
        }
        if (failure != null) {
            System.out.println("[standin] " + path + " fails: " + (failure == 0 ? "broken connection" : "HTTP " + failure));
            if (failure == 0) {
                // A status line no client accepts: a plain drop would be retried unseen by OkHttp.
                ex.sendResponseHeaders(1000, -1);
                ex.close();
            } else {
                send(ex, failure, "application/json", "{\"code\":\"-1\",\"tip\":\"Server error\",\"msg\":\"Server error\"}");
            }
            return;
        }
        if (answer != null) {
            send(ex, 200, "text/html", answer);
            return;
        }
        if (refusal != null) {
            send(ex, 200, "application/json", refuse("1", refusal).toString());
            return;
        }
        StandInServer self = running;
        // The stop request must carry this server's exact token as its raw query; no response is
        // sent and the connection drops as the server stops.
        if ("/standin/stop".equals(path) && self != null && self.token.equals(ex.getRequestURI().getRawQuery())) {
            self.stop();
            return;
        }
        // The pay center URL is built from the Host header, so it points back at whatever address
        // the client used.
        String host = "http://" + ex.getRequestHeaders().getFirst("Host");
        switch (path) {
            case "/privacy":
                send(ex, 200, "text/html", page("Privacy terms", "<p>The account data kept for this game: user name, password, bound email.</p>"));
                return;
            case "/facebook":
                send(ex, 200, "text/html", page("Facebook", "<p>The game's fan page.</p>"));
                return;
            case "/cs":
                send(ex, 200, "text/html", page("Customer service", "<p>Write to us; we answer in the game.</p>"));
                return;
            case "/thaipay/bluepay/page":
                send(ex, 200, "text/html", bluePayPage());
                return;
            case "/clientBiLog":
                synchronized (StandInServer.class) {
                    biLog(text, ex.getRequestURI().getRawQuery());
                }
                send(ex, 200, "application/json", "{\"code\":0,\"msg\":\"ok\"}");
                return;
            default:
        }
        JsonObject in = null;
        try {
            JsonElement e = JsonParser.parseString(text);
            in = e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            // not JSON: answered as a bad request below
        }
        JsonObject out;
        synchronized (StandInServer.class) {
            // A null result means either that the path is unknown (404) or that the body was not a
            // JSON object (400 for POST, 404 otherwise).
            out = in == null ? null : route(path, in, host);
        }
        if (out == null && in != null) {
            send(ex, 404, "application/json", "{\"code\":\"-1\",\"tip\":\"Not found\",\"msg\":\"Not found\"}");
        } else if (out == null) {
            send(ex, "POST".equals(ex.getRequestMethod()) ? 400 : 404, "application/json", "{\"code\":\"-1\",\"tip\":\"Bad request\",\"msg\":\"Bad request\"}");
        } else {
            System.out.println("[standin] " + path + " -> " + out);
            send(ex, 200, "application/json", out.toString());
        }
    }

    private static JsonObject route(String path, JsonObject in, String host) {
        switch (path) {
            case "/device/active": return deviceActive(in);
            case "/guest/login": return guestLogin(in);
            case "/account/regist": return register(obj(in, "userParam"));
            case "/account/login": return login(obj(in, "userParam"));
            case "/account/bind": return bind(obj(in, "userParam"));
            case "/code/send": return codeSend(obj(in, "userParam"));
            case "/code/verify": return codeVerify(obj(in, "userParam"));
            case "/password/reset": return passwordReset(obj(in, "userParam"));
            case "/password/update": return passwordUpdate(obj(in, "userParam"));
            case "/thaipay/security": return security(in);
            case "/thaipay/payChannelList": return payChannelList(in);
            case "/thaipay/prepay/google": return prepay(in, "2");
            case "/thaipay/prepay/bluepay": return prepay(in, "3");
            case "/thaipay/pay/google": return googleNotify(in);
            case "/thaipay/bluepay/paycenter": return payCenter(in, host);
            default: return null;
        }
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    // ---------------------------------------------------------------- account endpoints

    private static JsonObject deviceActive(JsonObject in) {
        JsonObject device = obj(in, "deviceInfo");
        if (device == null) {
            return refuse("1", "Missing device information");
        }
        // The key leaves out deviceId, so a device gets the same id whether or not it sends back
        // the one it was given.
        Integer id = devices.get(deviceKey(device));
        if (id == null) {
            id = nextDeviceId++;
            devices.put(deviceKey(device), id);
        }
        JsonObject data = new JsonObject();
        data.addProperty("deviceId", id);
        JsonObject out = ok();
        out.add("data", data);
        return out;
    }

    private static JsonObject guestLogin(JsonObject in) {
        JsonObject device = obj(in, "deviceInfo");
        if (device == null) {
            return refuse("1", "Missing device information");
        }
        Integer id = deviceGuests.get(deviceKey(device));
        User u = id == null ? null : users.get(id);
        // A guest that was later bound to an account is no longer a guest, so the device gets a
        // fresh guest user.
        if (u == null || !u.guest) {
            u = newUser(null, true);
            deviceGuests.put(deviceKey(device), u.id);
        }
        return loginReply(u);
    }

    private static JsonObject register(JsonObject p) {
        String name = str(p, "userName");
        String password = str(p, "password");
        JsonObject refusal = checkNew(name, password);
        if (refusal != null) {
            return refusal;
        }
        User u = newUser(name, false);
        u.password = password;
        return userReply(u);
    }

    private static JsonObject login(JsonObject p) {
        User u = byName(str(p, "userName"));
        if (u == null) {
            return refuse("3", "This account does not exist");
        }
        if (!u.password.equals(str(p, "password"))) {
            return refuse("4", "Wrong password");
        }
        return loginReply(u);
    }

    /** Guest to account (bindName, password, userId of the guest) or email to account (bindName, verifyCode, userId). */
    private static JsonObject bind(JsonObject p) {
        User u = users.get(intOf(p, "userId"));
        String bindName = str(p, "bindName");
        // The presence of verifyCode alone selects an email bind over a guest upgrade.
        if (p != null && p.has("verifyCode")) {
            if (u == null || u.guest) {
                return refuse("5", "Please log in with an account first");
            }
            if (!isEmail(bindName)) {
                return refuse("6", "Wrong email format");
            }
            User owner = byEmail(bindName);
            if (owner != null && owner != u) {
                return refuse("7", "This email is bound to another account");
            }
            if (!codeMatches(bindName, "2", str(p, "verifyCode"))) {
                return refuse("8", "Wrong verification code");
            }
            codes.remove(bindName.toLowerCase());
            u.email = bindName;
            return userReply(u);
        }
        if (u == null || !u.guest) {
            return refuse("5", "Please log in as a guest first");
        }
        String password = str(p, "password");
        JsonObject refusal = checkNew(bindName, password);
        if (refusal != null) {
            return refusal;
        }
        u.guest = false;
        u.name = bindName;
        u.password = password;
        return userReply(u);
    }

    /** verifyType "1": find password (the email must be bound); "2": bind this email. */
    private static JsonObject codeSend(JsonObject p) {
        String email = str(p, "userName");
        String type = str(p, "verifyType");
        if (!isEmail(email)) {
            return refuse("6", "Wrong email format");
        }
        User owner = byEmail(email);
        if ("1".equals(type)) {
            if (owner == null) {
                return refuse("9", "This email is not bound to any account");
            }
        } else if ("2".equals(type)) {
            // intOf gives 0 for a missing or non-numeric userId, and ids start at 100001, so such
            // a request is refused whenever the email is already bound.
            if (owner != null && owner.id != intOf(p, "userId")) {
                return refuse("7", "This email is bound to another account");
            }
        } else {
            return refuse("1", "Unknown verification type");
        }
        // A six-digit code, zero-padded (42 becomes "000042"), that replaces any earlier code for
        // this email whatever its type.
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        codes.put(email.toLowerCase(), new String[] {code, type});
        lastCodes.put(email.toLowerCase(), code);
        System.out.println("[standin] verification code for " + email + ": " + code);
        return ok();
    }

    private static JsonObject codeVerify(JsonObject p) {
        if (!codeMatches(str(p, "userName"), null, str(p, "verifyCode"))) {
            return refuse("8", "Wrong verification code");
        }
        return ok();
    }

    private static JsonObject passwordReset(JsonObject p) {
        String email = str(p, "userName");
        User u = byEmail(email);
        if (u == null) {
            return refuse("9", "This email is not bound to any account");
        }
        if (!codeMatches(email, "1", str(p, "verifyCode"))) {
            return refuse("8", "Wrong verification code");
        }
        if (!isAccount(str(p, "password"))) {
            return refuse("1", "The password must be 6-15 letters or digits");
        }
        codes.remove(email.toLowerCase());
        u.password = str(p, "password");
        return userReply(u);
    }

    private static JsonObject passwordUpdate(JsonObject p) {
        User u = byName(str(p, "userName"));
        if (u == null) {
            return refuse("3", "This account does not exist");
        }
        if (!u.password.equals(str(p, "password"))) {
            return refuse("4", "Wrong password");
        }
        if (!isAccount(str(p, "newPassword"))) {
            return refuse("1", "The password must be 6-15 letters or digits");
        }
        u.password = str(p, "newPassword");
        return userReply(u);
    }

    // ---------------------------------------------------------------- pay endpoints

    /** payChannelId "2": the Google public key; "3": the BluePay identifier. */
    private static JsonObject security(JsonObject in) {
        String appId = str(in, "appId");
        String channel = str(in, "payChannelId");
        if (appId.isEmpty()) {
            return payRefuse(1, "Missing appId");
        }
        JsonObject out = payOk();
        if ("2".equals(channel)) {
            out.addProperty("securityKey", Base64.getEncoder().encodeToString(("standin-google-key:" + appId).getBytes(StandardCharsets.UTF_8)));
        } else if ("3".equals(channel)) {
            out.addProperty("securityKey", md5("standin-bluepay:" + appId));
        } else {
            return payRefuse(1, "Unknown pay channel");
        }
        return out;
    }

    private static JsonObject payChannelList(JsonObject in) {
        if (str(in, "appid").isEmpty()) {
            return payRefuse(-1, "Missing appid");
        }
        JsonObject out = new JsonObject();
        out.addProperty("code", payChannelCode);
        out.addProperty("msg", "success");
        return out;
    }

    /** channel "2" (Google) or "3" (BluePay, payType "1" sms or "2" cash card). */
    private static JsonObject prepay(JsonObject in, String channel) {
        JsonObject order = obj(in, "orderInfo");
        JsonObject payChannel = obj(in, "payChannelInfo");
        if (order == null || payChannel == null) {
            return payRefuse(1, "Missing order information");
        }
        if (prepayRefusal != null) {
            return payRefuse(2, prepayRefusal);
        }
        String payType = str(payChannel, "payType");
        if (!channel.equals(str(payChannel, "payChannelId"))) {
            return payRefuse(1, "Wrong pay channel");
        }
        for (String key : new String[] {"appId", "cpOrderId", "productId", "amount"}) {
            if (str(order, key).isEmpty()) {
                return payRefuse(1, "Missing " + key);
            }
        }
        if (!users.containsKey(intOf(order, "userId"))) {
            return payRefuse(1, "Unknown user");
        }
        if ("3".equals(channel)) {
            if (!str(order, "amount").matches("[0-9]+")) {
                return payRefuse(1, "Wrong amount");
            }
            if ("2".equals(payType)) {
                if (str(payChannel, "cardNo").isEmpty() || str(payChannel, "merchant").isEmpty()) {
                    return payRefuse(1, "Missing card number or card type");
                }
            } else if (!"1".equals(payType)) {
                return payRefuse(1, "Unknown pay type");
            }
        }
        // The first order gets FL100000001, the second FL100000002.
        String flOrderId = "FL" + (100000000L + nextOrderId++);
        JsonObject stored = order.deepCopy();
        stored.addProperty("payChannelId", channel);
        stored.addProperty("payType", payType);
        stored.addProperty("flOrderId", flOrderId);
        stored.addProperty("status", "unpaid");
        orders.add(stored);
        JsonObject reply = new JsonObject();
        reply.addProperty("flOrderId", flOrderId);
        reply.addProperty("cpOrderId", str(order, "cpOrderId"));
        reply.addProperty("productId", str(order, "productId"));
        reply.addProperty("amount", str(order, "amount"));
        JsonObject out = payOk();
        out.add("orderInfo", reply);
        return out;
    }

    /** A paid Google order (orderStatus "0" with its receipt); a repeated notice of a paid order also answers 0. */
    private static JsonObject googleNotify(JsonObject in) {
        JsonObject notice = obj(in, "orderInfo");
        if (notice == null) {
            return payRefuse(1, "Missing order information");
        }
        googleNotifications.add(notice);
        JsonObject order = null;
        // The loop does not break, so if several orders share the flOrderId, the last stored one
        // is the one that is marked paid.
        for (JsonObject o : orders) {
            if (o.get("flOrderId").getAsString().equals(str(notice, "flOrderId")) && "2".equals(str(o, "payChannelId"))) {
                order = o;
            }
        }
        if (order == null) {
            return payRefuse(1, "Unknown order");
        }
        if (!str(order, "cpOrderId").equals(str(notice, "cpOrderId")) || !str(order, "productId").equals(str(notice, "productId"))) {
            return payRefuse(1, "The notice does not match the order");
        }
        if (!"0".equals(str(notice, "orderStatus")) || obj(notice, "receiptData") == null) {
            return payRefuse(1, "No completed payment");
        }
        order.addProperty("status", "paid");
        order.addProperty("payChannelOrderId", str(notice, "payChannelOrderId"));
        return payOk();
    }

    private static JsonObject payCenter(JsonObject in, String host) {
        String appid = str(in, "appid");
        if (appid.isEmpty() || !"3".equals(str(in, "payChannelId"))) {
            return payRefuse(1, "Missing appid or wrong pay channel");
        }
        JsonObject out = payOk();
        out.addProperty("bluePayUrl", host + "/thaipay/bluepay/page?appid=" + URLEncoder.encode(appid, StandardCharsets.UTF_8));
        return out;
    }

    // ---------------------------------------------------------------- BI log and pages

    private static void biLog(String text, String query) {
        biLogs.add(text);
        // The body and the query are decoded together, and every stepCode match is counted, so a
        // single post can add to several counts.
        String all = text + "&" + (query == null ? "" : query);
        try {
            all = URLDecoder.decode(all, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            // keep the raw text
        }
        Matcher m = STEP_CODE.matcher(all);
        while (m.find()) {
            biCounts.merge(m.group(1), 1, Integer::sum);
        }
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
    }

    /** The BluePay pay center: its buttons hand the chosen channel to the app's bridge (PayCenter.JS_BRIDGE_NAME). */
    private static String bluePayPage() {
        return page("BluePay", "<h2>SMS</h2>"
                + "<button onclick=\"sms('35','bp_sms_35','35 THB')\">35 THB</button>"
                + "<button onclick=\"sms('99','bp_sms_99','99 THB')\">99 THB</button>"
                + "<h2>Cash card</h2><select id=\"merchant\"><option>truemoney</option><option>12call</option></select>"
                + "<input id=\"cardNo\" placeholder=\"Card number\">"
                + "<button onclick=\"card('50','bp_card_50','50 THB')\">50 THB</button>"
                + "<p><button onclick=\"FLPayCenter.onChannelClick('-1', '{}')\">Cancel</button></p>"
                + "<script>function sms(amount, productId, propsName) {"
                + " FLPayCenter.onChannelClick('sms', JSON.stringify({amount: amount, productId: productId, propsName: propsName})); }"
                + " function card(amount, productId, propsName) {"
                + " FLPayCenter.onChannelClick('cashcard', JSON.stringify({amount: amount, productId: productId, propsName: propsName,"
                + " cardNo: document.getElementById('cardNo').value, merchant: document.getElementById('merchant').value})); }</script>");
    }

    // ---------------------------------------------------------------- helpers

    private static User newUser(String name, boolean guest) {
        User u = new User();
        u.id = nextUserId++;
        u.name = guest ? "guest_" + u.id : name;
        u.guest = guest;
        users.put(u.id, u);
        return u;
    }

    private static JsonObject checkNew(String name, String password) {
        if (!isAccount(name)) {
            return refuse("1", "The account must be 6-15 letters or digits");
        }
        if (!isAccount(password)) {
            return refuse("1", "The password must be 6-15 letters or digits");
        }
        if (byName(name) != null) {
            return refuse("2", "This account name is taken");
        }
        return null;
    }

    private static User byName(String name) {
        for (User u : users.values()) {
            if (!u.guest && u.name.equalsIgnoreCase(name)) {
                return u;
            }
        }
        return null;
    }

    private static User byEmail(String email) {
        for (User u : users.values()) {
            if (u.email != null && u.email.equalsIgnoreCase(email)) {
                return u;
            }
        }
        return null;
    }

    /** type null accepts a code sent for either purpose. */
    private static boolean codeMatches(String email, String type, String code) {
        String[] sent = codes.get(email.toLowerCase());
        return sent != null && sent[0].equals(code) && (type == null || type.equals(sent[1]));
    }

    private static boolean isAccount(String s) {
        return s.matches("[A-Za-z0-9]{6,15}");
    }

    private static boolean isEmail(String s) {
        return s.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    /** The device without the id this server gave it. */
    private static String deviceKey(JsonObject device) {
        JsonObject key = device.deepCopy();
        key.remove("deviceId");
        return key.toString();
    }

    private static JsonObject loginReply(User u) {
        // Seconds since the epoch, cast to int, are both signed into the code and returned as
        // currentTimeSeconds.
        int now = (int) (System.currentTimeMillis() / 1000);
        JsonObject sign = new JsonObject();
        sign.addProperty("code", md5(u.id + ":" + now + ":standin-sign"));
        sign.addProperty("currentTimeSeconds", now);
        JsonObject out = userReply(u);
        out.getAsJsonObject("data").add("sign", sign);
        JsonObject extention = new JsonObject();
        extention.addProperty("aihelp", 1);
        out.add("extention", extention);
        return out;
    }

    private static JsonObject userReply(User u) {
        JsonObject data = new JsonObject();
        data.addProperty("userId", u.id);
        data.addProperty("userName", u.name);
        if (u.email != null) {
            data.addProperty("email", u.email);
        }
        JsonObject out = ok();
        out.add("data", data);
        return out;
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("code", "0");
        o.addProperty("tip", "");
        return o;
    }

    private static JsonObject refuse(String code, String tip) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("tip", tip);
        return o;
    }

    private static JsonObject payOk() {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("msg", "success");
        return o;
    }

    private static JsonObject payRefuse(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.addProperty("tip", msg);
        return o;
    }

    private static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        // Values are trimmed, and a missing or non-primitive value gives "", so the isEmpty checks
        // also catch absent keys.
        return e != null && e.isJsonPrimitive() ? e.getAsString().trim() : "";
    }

    private static int intOf(JsonObject o, String key) {
        try {
            return Integer.parseInt(str(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
