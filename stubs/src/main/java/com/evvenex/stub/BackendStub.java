// Stand-in for the EvveNex app's backend (the maker's server can't be had).
// A small HTTP JSON server on 127.0.0.1 that follows shared/api-contract.md: auth with a "session"
// cookie and OTP challenges (codes are printed to stdout, no mail is sent), per-user data kept in
// memory (UserStore), app-config and notifications that tests can set.
package com.evvenex.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendStub {
    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final long OTP_TTL_MS = 10 * 60 * 1000;
    private static final int OTP_ATTEMPTS = 5;

    private final HttpServer server;
    private final ExecutorService pool;
    private final Map<Integer, UserStore> users = new LinkedHashMap<>();
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Map<String, Challenge> challenges = new HashMap<>();
    private final Map<String, List<JsonObject>> notifications = new HashMap<>(); // by lower-case username
    private int nextUserId = 1, nextNotificationId = 1;
    private volatile String lastOtp;
    private String latestVersion = "2.3.0", announcement = "", downloadUrl = "";
    private final JsonArray dynamicMenus = new JsonArray();

    /** A pending OTP: a registration (user not yet created) or a login of an existing user. */
    private static final class Challenge {
        String kind, username, email, password, code;
        int userId, attempts;
        long expires;
    }

    /** One request as routed: method, path segments after "api/", raw body, cookie, reply cookie. */
    private static final class Req {
        String method, token, setCookie;
        String[] seg;
        byte[] raw;

        JsonObject body() {
            String s = new String(raw, StandardCharsets.UTF_8).trim();
            if (s.isEmpty()) return new JsonObject();
            try {
                JsonElement e = JsonParser.parseString(s);
                if (e.isJsonObject()) return e.getAsJsonObject();
            } catch (RuntimeException ignored) {
                // reported below
            }
            throw new ApiError(400, "Format JSON tidak valid");
        }
    }

    private BackendStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "backend-stub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on 127.0.0.1:port (0 picks a free port). */
    public static BackendStub start(int port) {
        try {
            return new BackendStub(port);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot listen on 127.0.0.1:" + port, e);
        }
    }

    public int port() { return server.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** The most recently issued OTP code (registration or OTP login), or null if none yet. */
    public String lastOtpCode() { return lastOtp; }

    public synchronized void setAppConfig(String latestVersion, String announcement, String downloadUrl) {
        this.latestVersion = latestVersion == null ? "" : latestVersion;
        this.announcement = announcement == null ? "" : announcement;
        this.downloadUrl = downloadUrl == null ? "" : downloadUrl;
    }

    public synchronized void addDynamicMenu(String id, String title, String url, boolean businessOnly) {
        JsonObject m = new JsonObject();
        m.addProperty("id", id == null ? "" : id);
        m.addProperty("group", "transactions");
        m.addProperty("title", title == null ? "" : title);
        m.addProperty("subtitle", "");
        m.addProperty("url", url == null ? "" : url);
        m.addProperty("badge", "");
        m.addProperty("business_only", businessOnly);
        dynamicMenus.add(m);
    }

    /** Adds an unread notification for a user (who may register later). */
    public synchronized void addNotification(String username, String title, String body) {
        JsonObject n = new JsonObject();
        n.addProperty("id", nextNotificationId++);
        n.addProperty("title", title == null ? "" : title);
        n.addProperty("body", body == null ? "" : body);
        n.addProperty("link", "/feedback");
        n.addProperty("is_read", 0);
        n.addProperty("created_at", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        notifications.computeIfAbsent(key(username), k -> new ArrayList<>()).add(n);
    }

    public static void main(String[] args) throws InterruptedException {
        BackendStub s = start(args.length > 0 ? Integer.parseInt(args[0].trim()) : 8080);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("EvveNex backend stand-in listening on " + s.baseUrl());
        new CountDownLatch(1).await();
    }

    // ── HTTP plumbing ────────────────────────────────────────────────────────────
    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        JsonObject out;
        Req r = new Req();
        try {
            r.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            String path = ex.getRequestURI().getPath();
            int i = (path + "/").indexOf("/api/");
            if (i < 0) throw new ApiError(404, "Rute tidak ditemukan");
            r.seg = Arrays.stream(path.substring(Math.min(path.length(), i + 5)).split("/"))
                    .filter(s -> !s.isEmpty()).toArray(String[]::new);
            r.raw = ex.getRequestBody().readAllBytes();
            r.token = cookie(ex.getRequestHeaders().get("Cookie"));
            synchronized (this) {
                out = route(r);
            }
        } catch (ApiError e) {
            status = e.status;
            out = error(e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            out = error("Kesalahan server");
        }
        byte[] bytes = GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        if (r.setCookie != null) ex.getResponseHeaders().add("Set-Cookie", r.setCookie);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static String cookie(List<String> headers) {
        if (headers == null) return null;
        for (String h : headers)
            for (String part : h.split(";")) {
                String p = part.trim();
                if (p.startsWith("session=") && p.length() > 8) return p.substring(8).trim();
            }
        return null;
    }

    private static JsonObject error(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("error", msg);
        return o;
    }

    private static String key(String username) { return username == null ? "" : username.toLowerCase(Locale.ROOT); }

    private static String token(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    private UserStore user(Req r) {
        Integer id = r.token == null ? null : sessions.get(r.token);
        return id == null ? null : users.get(id);
    }

    // ── Routing ──────────────────────────────────────────────────────────────────
    private JsonObject route(Req r) {
        String[] s = r.seg;
        if (s.length == 0) throw new ApiError(404, "Rute tidak ditemukan");
        if (s[0].equals("auth") && s.length == 2) return auth(r, s[1]);
        if (s[0].equals("app-config") && s.length == 1) {
            method(r, "GET");
            return appConfig();
        }
        UserStore u = user(r);
        if (u == null) throw new ApiError(401, "Sesi berakhir, silakan login ulang");
        Integer id = null;
        StringBuilder p = new StringBuilder(r.method).append(' ');
        for (int i = 0; i < s.length; i++) {
            if (i > 0) p.append('/');
            if (i == 1 && s[i].matches("\\d{1,9}")) {
                id = Integer.parseInt(s[i]);
                p.append("{id}");
            } else p.append(s[i]);
        }
        switch (p.toString()) {
            case "GET profile": return u.profile();
            case "PUT profile": return updateProfile(u, r.body());
            case "POST setup": return u.setup(r.body());
            case "POST reset": return u.reset();
            case "GET dashboard": return u.dashboard();
            case "GET notifications": return notificationsOf(u);
            case "POST notifications/read": return markRead(u, r.body());
            case "GET hpp": return u.list("hpp");
            case "POST hpp": return u.saveHpp(null, r.body());
            case "PUT hpp/{id}": return u.saveHpp(id, r.body());
            case "DELETE hpp/{id}": return u.delete("hpp", id);
            case "POST savings-goals/{id}/transactions": return u.savingsTransaction(id, r.body());
            default: break;
        }
        boolean known = UserStore.SPEC.containsKey(s[0]);
        if (known && s.length == 1) {
            if (r.method.equals("GET")) return u.list(s[0]);
            if (r.method.equals("POST")) return u.create(s[0], r.body());
            throw new ApiError(405, "Metode tidak didukung");
        }
        if (s.length == 2 && (r.method.equals("PUT") || r.method.equals("DELETE"))) {
            if (!known && !s[0].equals("hpp")) throw new ApiError(404, "Data tidak dikenal");
            if (id == null) throw new ApiError(404, "Data tidak ditemukan");
            if (r.method.equals("DELETE")) return u.delete(s[0], id);
            return u.update(s[0], id, r.body(), s[0].equals("products"));
        }
        throw new ApiError(404, "Rute tidak ditemukan");
    }

    private static void method(Req r, String m) {
        if (!r.method.equals(m)) throw new ApiError(405, "Metode tidak didukung");
    }

    // ── Auth ─────────────────────────────────────────────────────────────────────
    private JsonObject auth(Req r, String op) {
        if (op.equals("me")) {
            method(r, "GET");
            UserStore u = user(r);
            JsonObject o = new JsonObject();
            o.addProperty("authenticated", u != null);
            if (u != null) {
                o.add("user", u.userJson());
                o.addProperty("setup_completed", u.setupCompleted);
            }
            return o;
        }
        method(r, "POST");
        switch (op) {
            case "logout": {
                if (r.token != null) sessions.remove(r.token);
                return UserStore.ok();
            }
            case "login-basic": {
                UserStore u = credentials(r.body());
                return u == null ? error("Username atau password salah") : loggedIn(r, u);
            }
            case "login": {
                UserStore u = credentials(r.body());
                if (u == null) return error("Username atau password salah");
                Challenge c = new Challenge();
                c.kind = "login";
                c.userId = u.id;
                c.username = u.username;
                return challenge(c, false);
            }
            case "verify-otp": {
                Challenge c = take(r.body(), "login");
                UserStore u = c == null ? null : users.get(c.userId);
                return u == null ? error("Kode OTP salah") : loggedIn(r, u);
            }
            case "register": {
                JsonObject b = r.body();
                String name = text(b, "username"), mail = text(b, "email"), pass = text(b, "password");
                String problem = name.isEmpty() || mail.isEmpty() || pass.isEmpty() ? "Username, email, dan password wajib diisi"
                        : !mail.contains("@") ? "Email tidak valid" : taken(name, mail, null);
                if (problem != null) throw new ApiError(400, problem);
                Challenge c = new Challenge();
                c.kind = "register";
                c.username = name;
                c.email = mail;
                c.password = pass;
                return challenge(c, true);
            }
            case "verify-registration": {
                Challenge c = take(r.body(), "register");
                if (c == null) return error("Kode OTP salah");
                String problem = taken(c.username, c.email, null);
                if (problem != null) return error(problem);
                UserStore u = new UserStore(nextUserId++, c.username, c.email, c.password);
                users.put(u.id, u);
                return loggedIn(r, u);
            }
            default:
                throw new ApiError(404, "Rute tidak ditemukan");
        }
    }

    private static String text(JsonObject b, String k) {
        JsonElement e = b.get(k);
        return e != null && e.isJsonPrimitive() ? e.getAsString().trim() : "";
    }

    /** The error text if the username or email already belongs to a user other than {@code self}. */
    private String taken(String name, String mail, UserStore self) {
        for (UserStore u : users.values()) {
            if (u == self) continue;
            if (name != null && u.username.equalsIgnoreCase(name)) return "Username sudah dipakai";
            if (mail != null && u.email != null && u.email.equalsIgnoreCase(mail)) return "Email sudah dipakai";
        }
        return null;
    }

    private UserStore credentials(JsonObject b) {
        String login = text(b, "username");
        if (login.isEmpty()) login = text(b, "email");
        JsonElement pe = b.get("password");
        String pass = pe != null && pe.isJsonPrimitive() ? pe.getAsString() : null;
        for (UserStore u : users.values())
            if ((u.username.equalsIgnoreCase(login) || (u.email != null && u.email.equalsIgnoreCase(login)))
                    && u.password.equals(pass)) return u;
        return null;
    }

    private JsonObject loggedIn(Req r, UserStore u) {
        String t = token(24);
        sessions.put(t, u.id);
        r.setCookie = "session=" + t + "; Path=/; HttpOnly";
        JsonObject o = UserStore.ok();
        o.add("user", u.userJson());
        o.addProperty("otp_required", false);
        o.addProperty("needs_setup", !u.setupCompleted);
        return o;
    }

    private JsonObject challenge(Challenge c, boolean success) {
        c.code = String.format("%06d", RANDOM.nextInt(1_000_000));
        c.expires = System.currentTimeMillis() + OTP_TTL_MS;
        String id = "c_" + token(18);
        challenges.values().removeIf(x -> x.expires < System.currentTimeMillis());
        challenges.put(id, c);
        lastOtp = c.code;
        System.out.println("OTP for " + c.username + ": " + c.code);
        System.out.flush();
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.addProperty("otp_required", true);
        o.addProperty("challenge", id);
        return o;
    }

    /** The challenge if the code matches (consumed), else null; wrong codes count towards a limit. */
    private Challenge take(JsonObject b, String kind) {
        String id = text(b, "challenge");
        Challenge c = challenges.get(id);
        if (c == null || !c.kind.equals(kind)) return null;
        if (c.expires < System.currentTimeMillis()) {
            challenges.remove(id);
            return null;
        }
        if (!c.code.equals(text(b, "code"))) {
            if (++c.attempts >= OTP_ATTEMPTS) challenges.remove(id);
            return null;
        }
        challenges.remove(id);
        return c;
    }

    // ── Profile credentials, notifications, app config ───────────────────────────
    private JsonObject updateProfile(UserStore u, JsonObject b) {
        String name = b.has("username") && !b.get("username").isJsonNull() ? text(b, "username") : null;
        String mail = b.has("email") && !b.get("email").isJsonNull() ? text(b, "email") : null;
        String pass = b.has("password") && !b.get("password").isJsonNull() ? text(b, "password") : null;
        if ("".equals(name)) throw new ApiError(400, "Username wajib diisi");
        if (mail != null && !mail.contains("@")) throw new ApiError(400, "Email tidak valid");
        if ("".equals(pass)) throw new ApiError(400, "Password wajib diisi");
        String problem = taken(name, mail, u);
        if (problem != null) throw new ApiError(409, problem);
        u.updatePrefs(b);
        if (name != null && !key(name).equals(key(u.username))) {
            List<JsonObject> mine = notifications.remove(key(u.username));
            if (mine != null) notifications.computeIfAbsent(key(name), k -> new ArrayList<>()).addAll(mine);
        }
        if (name != null) u.username = name;
        if (mail != null) u.email = mail;
        if (pass != null) u.password = pass;
        return UserStore.ok();
    }

    private JsonObject notificationsOf(UserStore u) {
        List<JsonObject> l = new ArrayList<>(notifications.getOrDefault(key(u.username), List.of()));
        l.sort(Comparator.comparingInt((JsonObject n) -> n.get("id").getAsInt()).reversed());
        JsonArray a = new JsonArray();
        int unread = 0;
        for (JsonObject n : l) {
            a.add(n.deepCopy());
            if (n.get("is_read").getAsInt() == 0) unread++;
        }
        JsonObject o = new JsonObject();
        o.add("results", a);
        o.addProperty("unread_count", unread);
        return o;
    }

    private JsonObject markRead(UserStore u, JsonObject b) {
        JsonElement all = b.get("all");
        boolean everything = all != null && all.isJsonPrimitive()
                && (all.getAsJsonPrimitive().isBoolean() ? all.getAsBoolean() : "true".equalsIgnoreCase(all.getAsString()));
        JsonElement idEl = UserStore.coerce("id", 'I', b.get("id"));
        int id = idEl == null ? 0 : idEl.getAsInt();
        for (JsonObject n : notifications.getOrDefault(key(u.username), List.of()))
            if (everything || n.get("id").getAsInt() == id) n.addProperty("is_read", 1);
        return UserStore.ok();
    }

    private JsonObject appConfig() {
        JsonObject o = new JsonObject();
        o.addProperty("latest_version", latestVersion);
        o.addProperty("min_version", "2.0.0");
        o.addProperty("download_url", downloadUrl);
        o.addProperty("announcement", announcement);
        o.add("dynamic_menus", dynamicMenus.deepCopy());
        return o;
    }
}
