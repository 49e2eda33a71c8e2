package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the maker's cloud API (not available here): a small HTTP server on loopback that
 * keeps accounts, sessions and bound devices in memory and answers the app's endpoints from them.
 * Requests and answers are JSON. Tests start it in-process on a free port and point the app at
 * {@link #baseUrl()} through the VscamApi setting. Further endpoints are added with
 * {@link #handle(String, Endpoint)} (or a raw JDK handler with {@link #context(String, HttpHandler)}).
 */
public class CloudServer {

    /** One endpoint: answers a request body. */
    public interface Endpoint {
        Reply answer(JSONObject request) throws Exception;
    }

    /** An HTTP status and a JSON body. */
    public static class Reply {
        public final int code;
        public final String body;

        public Reply(int code, String body) {
            this.code = code;
            this.body = body;
        }
    }

    /** A cloud account: own (name and password) or made by a third-party sign-in. */
    public static class Account {
        public final String userid;
        public final String name;
        public String pwd;
        /** Index of the account's security question, -1 when none is set, and its answer. */
        public int question = -1;
        public String answer = "";

        Account(String userid, String name, String pwd) {
            this.userid = userid;
            this.name = name;
            this.pwd = pwd;
        }

        /** The profile /user/show answers (main screen). */
        public String realname = "", avatar = "", bindtel = "", email = "", binding = "";
        /** Cloud-storage points and usable coupons. */
        public int pointBalance, couponsCount;
    }

    private static final class Session {
        final String userid;
        final String uuid;

        Session(String userid, String uuid) {
            this.userid = userid;
            this.uuid = uuid;
        }
    }

    private final HttpServer server;
    private final Map<String, Account> accountsByName = new HashMap<>();
    private final Map<String, Account> accountsById = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    /** Camera uids bound to each user id. */
    public final Map<String, Set<String>> devices = new HashMap<>();
    private final Map<String, Reply> failNext = new ConcurrentHashMap<>();
    private final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();
    private int nextUserId = 10001;

    private CloudServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        addLoginEndpoints();
        addSettingsEndpoints();
        addMainScreenEndpoints();
        addCloudStorageEndpoints();
        server.start();
    }

    /** Starts a server on a free loopback port. */
    public static CloudServer start() {
        try {
            return new CloudServer();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void context(String path, HttpHandler handler) {
        server.createContext(path, handler);
    }

    public void handle(final String path, final Endpoint endpoint) {
        server.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                hits.computeIfAbsent(path, k -> new AtomicInteger()).incrementAndGet();
                Reply reply;
                Reply outage = failNext.remove(path);
                if (outage != null) {
                    reply = outage;
                } else {
                    try {
                        String text = read(ex.getRequestBody());
                        synchronized (CloudServer.this) {
                            reply = endpoint.answer(new JSONObject(text.isEmpty() ? "{}" : text));
                        }
                    } catch (Exception e) {
                        reply = new Reply(400, "{\"error\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}");
                    }
                }
                byte[] out = reply.body.getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                ex.sendResponseHeaders(reply.code, out.length == 0 ? -1 : out.length);
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(out);
                }
            }
        });
    }

    /** The next request to path answers this status instead (an outage of that server). */
    public void failNext(String path, int code) {
        failNext(path, code, "{}");
    }

    /** The next request to path answers this status and body instead (e.g. a proxy's page). */
    public void failNext(String path, int code, String body) {
        failNext.put(path, new Reply(code, body));
    }

    /** How many requests path has had. */
    public int hits(String path) {
        AtomicInteger n = hits.get(path);
        return n == null ? 0 : n.get();
    }

    public synchronized Account accountById(String userid) {
        return accountsById.get(userid);
    }

    public synchronized Account accountByName(String name) {
        return accountsByName.get(name);
    }

    /** The user id of a live session key, or null. */
    public synchronized String userOf(String authkey) {
        Session s = sessions.get(authkey);
        return s == null ? null : s.userid;
    }

    public static Reply reply(int code, Object... keyValues) {
        JSONObject obj = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                obj.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
        return new Reply(code, obj.toString());
    }

    /** Adds an own account, as /user/register does; null when the name is taken. */
    public synchronized Account addAccount(String name, String pwd) {
        return accountsByName.containsKey(name) ? null : newAccount(name, pwd);
    }

    private Account newAccount(String name, String pwd) {
        Account a = new Account(String.valueOf(nextUserId++), name, pwd);
        accountsByName.put(name, a);
        accountsById.put(a.userid, a);
        return a;
    }

    private String newSession(String userid, String uuid) {
        String key = UUID.randomUUID().toString().replace("-", "");
        sessions.put(key, new Session(userid, uuid));
        return key;
    }

    private void addLoginEndpoints() {
        handle("/user/register", req -> {
            String name = req.optString("account");
            String pwd = req.optString("pwd");
            if (name.isEmpty() || pwd.isEmpty()) {
                return reply(400);
            }
            Account a = addAccount(name, pwd);
            return a == null ? reply(409) : reply(200, "userid", a.userid);
        });
        handle("/user/summary", req -> {
            Account a = accountsByName.get(req.optString("account"));
            return a == null ? reply(404) : reply(200, "userid", a.userid, "avatar", "");
        });
        handle("/login/common", req -> {
            Account a = accountsById.get(req.optString("userid"));
            if (a == null) {
                return reply(404);
            }
            if (!a.pwd.equals(req.optString("pwd"))) {
                return reply(401);
            }
            return reply(200, "authkey", newSession(a.userid, req.optString("uuid")));
        });
        handle("/login/check", req -> {
            // true when the account is signed in on more than one device
            Set<String> uuids = new HashSet<>();
            for (Session s : sessions.values()) {
                if (s.userid.equals(req.optString("userid"))) {
                    uuids.add(s.uuid);
                }
            }
            return reply(200, "status", uuids.size() > 1);
        });
        handle("/login/other", req -> {
            String openid = req.optString("openid");
            if (openid.isEmpty() || req.optString("access_token").isEmpty()) {
                return reply(400);
            }
            String name = "other:" + req.optString("client_type") + ":" + openid;
            Account a = accountsByName.get(name);
            if (a == null) {
                a = newAccount(name, "");
            }
            return reply(200, "authkey", newSession(a.userid, req.optString("uuid")), "userid", a.userid);
        });
        handle("/login/auto", req -> {
            Session s = sessions.get(req.optString("authkey"));
            if (s == null || !s.userid.equals(req.optString("userid"))) {
                return reply(401);
            }
            return reply(200, "authkey", newSession(s.userid, req.optString("uuid")), "userid", s.userid);
        });
        handle("/user/question/show", req -> {
            Session s = sessions.get(req.optString("authkey"));
            if (s == null || !s.userid.equals(req.optString("userid"))) {
                return reply(401);
            }
            int q = accountsById.get(s.userid).question;
            return q < 0 ? reply(404) : reply(200, "number", String.valueOf(q));
        });
        handle("/user/question/check", req -> {
            Account a = sessionAccount(req);
            return a == null ? reply(401) : reply(a.question >= 0 && a.answer.equals(req.optString("answer")) ? 200 : 403);
        });
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** The device descriptions by model: {DT, DT_scan (the model), Summary_en, Summary_cn}. */
    public final org.json.JSONArray deviceDetails = new org.json.JSONArray();

    /** The settings screen's device descriptions (GET). */
    private void addSettingsEndpoints() {
        handle("/device/details", req -> new Reply(200, deviceDetails.toString()));
    }

    /** The session's account, when authkey is a live session of userid; else null. */
    private Account sessionAccount(JSONObject req) {
        Session s = sessions.get(req.optString("authkey"));
        return s == null || !s.userid.equals(req.optString("userid")) ? null : accountsById.get(s.userid);
    }

    /** The menu's profile and balance; a key that is no live session answers 401 (logged out). */
    private void addMainScreenEndpoints() {
        handle("/user/show", req -> {
            Account a = sessionAccount(req);
            if (a == null) {
                return reply(401, "last_time", new java.util.Date().toString(), "client_name", "");
            }
            return reply(200, "name", a.name, "realname", a.realname, "avatar", a.avatar, "bindtel", a.bindtel,
                    "email", a.email, "binding", a.binding);
        });
        handle("/cloud/balance", req -> {
            Account a = sessionAccount(req);
            return a == null ? reply(401) : reply(200, "point_balance", a.pointBalance, "coupons_count", a.couponsCount);
        });
    }

    /** The cloud-storage service: whether an auth key is a live session of the user. */
    private void addCloudStorageEndpoints() {
        handle("/cloudstorage/login/check", req -> {
            Session s = sessions.get(req.optString("authkey"));
            return reply(200, "login", s != null && s.userid.equals(req.optString("userid")));
        });
    }
}
