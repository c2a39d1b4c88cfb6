package server;

/*
 * ReplacementServer: a small working replacement for the app's own server, which can't be had.
 * It is a plain Java HTTP server (com.sun.net.httpserver) on 127.0.0.1 at a free port, with an
 * in-memory store. Tests start it in-process; nothing here is part of the app.
 *
 * What the app sends and reads (utils/http/okhttp/BaseOkHttpClient, HttpUtils.toHttpResult):
 *   GET  <base><path>?k=v...   or   POST <base><path> with a form body (k=v&...).
 *   <base> is "http(s)://" + DomainHelper.getDomainCiq()/IM()/Msg()/Open()/Track() + "/"; the paths
 *   of the five services (webapi/url/*) don't collide, so this one server answers all of them.
 *   Headers (helper/HeadersHelper): sessionId, deviceId, sign, sysType, appVersion, lang ...
 *   Answer: HTTP 200 with {"status":200,"message":"","time":<s>,"data":{...} or [...]}.
 *   An error is HTTP 200 with another status: 490 = session invalid (the app logs out),
 *   491 = the user logged in on another device (the app logs out, kicked).
 *
 * (a) Adding endpoints: each area has its own file stubs/server/<Area>Routes.java with
 *       static void register(ReplacementServer s) { s.on("friend/friend/list", r -> { ... }); }
 *     which the constructor below calls. A Route gets a Request:
 *       r.param("name"), r.param("page", "1"), r.intParam("id", 0)   query or form field
 *       r.header("sessionId")                                         request header
 *       r.user()      the logged-in user's row; throws 490/491 when the session is bad
 *       r.server      the server and its store
 *     and returns the "data": a JSONObject, a JSONArray, null (= {}), or a byte[] (sent as a file).
 *     To answer an error: throw new ReplacementServer.Fail(status, "message").
 *     Store: s.table("name") is a Map<Integer, JSONObject> (id -> row); s.insert("name", row)
 *     gives the row a new "id"; s.users() is the users table that CoreRoutes fills.
 *     Users: CoreRoutes.addUser(s, companyId, "+86 13800000000", "alice", "secret", "Alice") makes
 *     one (and its company); CoreRoutes.sentCode(s, phone) is the last verify code "sent" to a phone.
 *     A route that needs the logged-in user calls r.user(); s.openSession(userId, deviceId) gives a
 *     session id without going through a login screen (store it with UserHelper.saveSessionId).
 *     s.requests lists every request received (path + params), for a test to check what was sent.
 *
 * (b) Pointing the app at it: DomainHelper takes the hosts of the current environment (the app's
 *     setting ConfigUtil.getDomain(), switched by helper/SwitchEnvironmentHelper) from the app's
 *     "config" settings, key DomainHelper.HOST_TAG + environment name, and the scheme from the
 *     protocol setting (ConfigUtil.setProtocol("http://"), the app's HttpsConfiguration switch).
 *     A test does:
 *         ReplacementServer server = ReplacementServer.start();
 *         server.pointApp(RuntimeEnvironment.getApplication());   // writes those settings, then DomainHelper.init
 *         ... run the app ...
 *         server.stop();                                          // in @After
 *     No fixed address is written in the app's code.
 */

import android.content.Context;

import com.pelrano.ciq.bean.Domain;
import com.pelrano.ciq.common.DomainHelper;
import com.pelrano.ciq.common.sharedperference.ConfigUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class ReplacementServer {

    public interface Route {
        Object answer(Request r) throws Exception;
    }

    /** An error answer: HTTP 200 with this status and message in the JSON. */
    public static class Fail extends RuntimeException {
        public final int status;

        public Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    public static class Request {
        public final ReplacementServer server;
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final Map<String, String> headers;
        /** The raw request body (a multipart upload's parts are read from it). */
        public byte[] body;

        Request(ReplacementServer server, String method, String path, Map<String, String> params, Map<String, String> headers) {
            this.server = server;
            this.method = method;
            this.path = path;
            this.params = params;
            this.headers = headers;
        }

        public String param(String name) {
            return params.get(name);
        }

        public String param(String name, String def) {
            String v = params.get(name);
            return v == null ? def : v;
        }

        public int intParam(String name, int def) {
            try {
                return Integer.parseInt(params.get(name));
            } catch (Exception e) {
                return def;
            }
        }

        /** A required field: a missing or empty one answers status 400. */
        public String need(String name) {
            String v = params.get(name);
            if (v == null || v.isEmpty()) throw new Fail(400, "missing " + name);
            return v;
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }

        /** The user of this request's session: 490 when there is none, 491 when it was taken over. */
        public JSONObject user() {
            String sid = header("sessionId");
            JSONObject session = server.table("sessions").values().stream()
                    .filter(s -> s.optString("sessionId").equals(sid)).findFirst().orElse(null);
            if (session == null) throw new Fail(490, "session invalid");
            if (session.optBoolean("kicked")) throw new Fail(491, "logged in on another device");
            return server.users().get(session.optInt("userId"));
        }
    }

    private final HttpServer http;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, Map<Integer, JSONObject>> tables = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(1000);
    public final List<Request> requests = Collections.synchronizedList(new ArrayList<>());

    private ReplacementServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        CoreRoutes.register(this);
        MainRoutes.register(this);
        CourseRoutes.register(this);
        FriendRoutes.register(this);
        IMRoutes.register(this);
        OldRoutes.register(this);
    }

    public static ReplacementServer start() throws IOException {
        ReplacementServer s = new ReplacementServer();
        s.http.start();
        return s;
    }

    public void stop() {
        http.stop(0);
    }

    /** "127.0.0.1:port" */
    public String host() {
        return "127.0.0.1:" + http.getAddress().getPort();
    }

    /**
     * Sets the app's own settings so that the current environment's hosts are this server, over http,
     * and the comment module's "domain" and "uploadHost" settings, so that it talks to this server too.
     */
    public void pointApp(Context context) {
        ConfigUtil config = new ConfigUtil(context);
        Domain domain = Domain.getDomain(config.getDomain());
        config.put(DomainHelper.HOST_TAG + domain.name(), host());
        config.setProtocol("http://");
        DomainHelper.init(context);
        context.getSharedPreferences("replyConfig", Context.MODE_PRIVATE).edit()
                .putString("domain", "http://" + host() + "/").putString("uploadHost", host()).commit();
    }

    public void on(String path, Route route) {
        routes.put(path, route);
    }

    public Map<Integer, JSONObject> table(String name) {
        return tables.computeIfAbsent(name, k -> Collections.synchronizedMap(new LinkedHashMap<>()));
    }

    public Map<Integer, JSONObject> users() {
        return table("users");
    }

    public int nextId() {
        return ids.incrementAndGet();
    }

    /** Adds the row under a new id (also put in the row as "id") and returns it. */
    public JSONObject insert(String table, JSONObject row) {
        int id = nextId();
        try {
            row.put("id", id);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        table(table).put(id, row);
        return row;
    }

    /** Opens a session for the user; the user's sessions on other devices answer 491 from now on. */
    public String openSession(int userId, String deviceId) throws Exception {
        for (JSONObject s : table("sessions").values()) {
            if (s.optInt("userId") == userId && !s.optString("deviceId").equals(deviceId)) s.put("kicked", true);
        }
        String sessionId = UUID.randomUUID().toString().replace("-", "");
        insert("sessions", new JSONObject().put("sessionId", sessionId).put("userId", userId)
                .put("deviceId", deviceId == null ? "" : deviceId));
        return sessionId;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            } else if (type.startsWith("application/json")) {
                // a JSON object body (the comment module posts these): its fields, as strings
                JSONObject json = new JSONObject(new String(body, StandardCharsets.UTF_8));
                for (java.util.Iterator<String> k = json.keys(); k.hasNext(); ) {
                    String key = k.next();
                    params.put(key, json.isNull(key) ? null : String.valueOf(json.get(key)));
                }
            }
            Map<String, String> headers = new LinkedHashMap<>();
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                headers.put(h.getKey().toLowerCase(), h.getValue().isEmpty() ? "" : h.getValue().get(0));
            }
            Request request = new Request(this, ex.getRequestMethod(), path, params, headers);
            request.body = body;
            requests.add(request);
            Route route = routes.get(path);
            if (route == null) {
                send(ex, 404, "text/plain", ("no route " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            JSONObject answer = new JSONObject().put("time", System.currentTimeMillis() / 1000);
            try {
                Object data = route.answer(request);
                if (data instanceof byte[]) {
                    send(ex, 200, "application/octet-stream", (byte[]) data);
                    return;
                }
                answer.put("status", 200).put("message", "").put("data", data == null ? new JSONObject() : data);
            } catch (Fail f) {
                answer.put("status", f.status).put("message", f.getMessage()).put("data", new JSONObject());
            }
            send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** A JSONArray of the rows, for list answers. */
    public static JSONArray list(Iterable<JSONObject> rows) {
        JSONArray a = new JSONArray();
        for (JSONObject o : rows) a.put(o);
        return a;
    }
}
