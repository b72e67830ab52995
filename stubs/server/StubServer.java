// Stand-in for the app's API server, for tests and the start command: an in-memory store seeded
// from stubs/server/seed.json; does the real work of the endpoints the app calls and no others.
package server;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.Normalizer;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.ToIntFunction;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class StubServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final long TOKEN_LIFETIME = 3600;
    // Fixed fields of every link; the seed supplies the varying ones.
    private static final String LINK_TEMPLATE = """
            {"id":0,"editable":false,"created_at":null,"published_at":null,"title":"","slug":"","description":"",
             "source":{"label":"","url":"","type":"anchor","type_id":1},
             "author":{"username":"","company":false,"gender":null,"avatar":"","online":false,"status":"active",
                       "color":"orange","follow":false,"verified":false,"blacklist":false,"donation":null},
             "votes":{"up":0,"down":0},"voted":0,"comments":{"items":null,"count":0,"hot":false},
             "tags":[],"hot":false,"adult":false,"media":{"photo":null,"embed":null,"survey":null,"icon":null},
             "deletable":false,"favourite":false,"recommended":false,"related":null,"resource":"link",
             "actions":{"create":false,"update":false,"delete":false,"vote_up":true,"vote_down":true,
                        "undo_vote":false,"create_favourite":true,"delete_favourite":false},
             "alerts":null,"ama":null,"observed_discussion":false}""";

    /** An error answer: HTTP status plus message. */
    static final class HttpError extends RuntimeException {
        final int status;
        final JsonObject data;
        HttpError(int status, String message) { this(status, message, null); }
        /** With [data] the error's details: a field's messages, or what the client needs to go on. */
        HttpError(int status, String message, JsonObject data) { super(message); this.status = status; this.data = data; }
    }

    /** What an area answers when it has sent its answer itself, as a file or a page and not as JSON. */
    static final JsonObject SENT = new JsonObject();

    /** A part of the API kept in its own file: answers the paths it serves, null for the others. */
    interface Area {
        JsonObject route(String method, String path, HttpExchange ex) throws IOException;
    }

    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final byte[] secret = new byte[32];
    private final JsonArray colors;
    final Map<String, JsonObject> users = new LinkedHashMap<>();
    final List<JsonObject> links = new ArrayList<>();
    private final List<Area> areas = new ArrayList<>();
    final JsonObject seed;
    private final LocalDateTime newestPublished;
    private final List<String> pushTokens = new ArrayList<>();
    private final List<JsonObject> appVersions = new ArrayList<>();
    private volatile boolean failLinks;

    private StubServer(int port, JsonObject seed) throws IOException {
        this.seed = seed;
        new SecureRandom().nextBytes(secret);
        colors = seed.getAsJsonArray("colors");
        for (JsonElement u : seed.getAsJsonArray("users")) {
            users.put(u.getAsJsonObject().get("username").getAsString(), u.getAsJsonObject());
        }
        JsonObject template = JsonParser.parseString(LINK_TEMPLATE).getAsJsonObject();
        LocalDateTime newest = null;
        for (JsonElement e : seed.getAsJsonArray("links")) {
            JsonObject link = fullLink(template, e.getAsJsonObject());
            links.add(link);
            String pub = str(link, "published_at");
            if (pub != null && (newest == null || LocalDateTime.parse(pub, DATE).isAfter(newest))) {
                newest = LocalDateTime.parse(pub, DATE);
            }
        }
        newestPublished = newest;
        // The parts of the API kept in their own files.
        areas.add(new FindApi(this));
        areas.add(new AddLinkApi(this));
        areas.add(new V1Api(this));
        areas.add(new LinkApi(this));
        areas.add(new AuthApi(this));
        areas.add(new ProfileApi(this));
        areas.add(new EntryApi(this));
        areas.add(new MediaApi(this));
        areas.add(new V3Api(this));
        areas.add(new CommunicationApi(this));
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
    }

    public static StubServer start(int port) throws IOException {
        Path seed = Path.of(System.getProperty("stub.seed", "stubs/server/seed.json"));
        return new StubServer(port, JsonParser.parseString(Files.readString(seed, StandardCharsets.UTF_8)).getAsJsonObject());
    }

    public int port() { return http.getAddress().getPort(); }
    public String baseUrl() { return "http://localhost:" + port() + "/"; }

    public void stop() { http.stop(0); executor.shutdownNow(); }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stub server running at " + server.baseUrl());
    }

    // ---- state for tests ----
    public synchronized List<String> pushTokens() { return new ArrayList<>(pushTokens); }
    public synchronized List<JsonObject> appVersions() { return new ArrayList<>(appVersions); }
    public void failLinks(boolean fail) { failLinks = fail; }

    /** The part of the API of class [type]. */
    public <T> T area(Class<T> type) {
        for (Area area : areas) if (type.isInstance(area)) return type.cast(area);
        throw new IllegalArgumentException(type.getName());
    }

    public String issueToken(String subject, long expiresAtEpochSeconds) {
        JsonObject payload = new JsonObject();
        payload.addProperty("sub", subject);
        payload.addProperty("exp", expiresAtEpochSeconds);
        String signed = b64("{\"alg\":\"HS256\",\"typ\":\"JWT\"}") + "." + b64(GSON.toJson(payload));
        return signed + "." + Base64.getUrlEncoder().withoutPadding().encodeToString(hmac(signed));
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        JsonObject answer;
        try {
            answer = route(ex.getRequestMethod(), ex.getRequestURI().getPath().replaceFirst("^/", ""), ex);
        } catch (HttpError e) {
            status = e.status;
            answer = error(e.getMessage());
            if (e.data != null) answer.getAsJsonObject("error").add("data", e.data);
        } catch (Exception e) {
            status = 500;
            answer = error("Internal error: " + e);
        }
        if (answer == SENT) return;
        byte[] bytes = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    private JsonObject route(String method, String path, HttpExchange ex) throws IOException {
        switch (path) {
            case "auth" -> { allow(method, "POST"); return auth(body(ex)); }
            case "colors" -> { allow(method, "GET"); subject(ex); return data(colors); }
            case "profile" -> { allow(method, "GET"); return profile(user(ex)); }
            case "push-token" -> { allow(method, "POST"); subject(ex); return pushToken(body(ex)); }
            case "app-version" -> { allow(method, "POST"); subject(ex); return appVersion(body(ex)); }
            case "notifications/status" -> { allow(method, "GET"); return area(CommunicationApi.class).status(user(ex)); }
            case "links" -> {
                allow(method, "GET");
                subject(ex);
                if (failLinks) throw new HttpError(500, "Links are unavailable");
                return links(query(ex.getRequestURI().getRawQuery()));
            }
            default -> {
                for (Area area : areas) {
                    JsonObject answer = area.route(method, path, ex);
                    if (answer != null) return answer;
                }
                throw new HttpError(404, "Unknown path: " + path);
            }
        }
    }

    static void allow(String method, String expected) {
        if (!expected.equals(method)) throw new HttpError(405, "Method " + method + " not allowed");
    }

    /** The request body's "data" object, or 400. */
    static JsonObject body(HttpExchange ex) throws IOException {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            JsonElement data = JsonParser.parseString(text).getAsJsonObject().get("data");
            if (data != null && data.isJsonObject()) return data.getAsJsonObject();
        } catch (RuntimeException ignored) {
            // falls through to 400
        }
        throw new HttpError(400, "Body must be {\"data\": {...}}");
    }

    static Map<String, List<String>> query(String raw) {
        Map<String, List<String>> params = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return params;
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            String key = URLDecoder.decode(kv[0], StandardCharsets.UTF_8);
            String value = kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "";
            params.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
        return params;
    }

    static JsonObject data(JsonElement data) {
        JsonObject o = new JsonObject();
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return o;
    }

    private static JsonObject error(String message) {
        JsonObject e = new JsonObject();
        e.addProperty("message", message);
        for (String k : new String[] {"data", "alerts", "key", "captcha"}) e.add(k, JsonNull.INSTANCE);
        JsonObject o = new JsonObject();
        o.add("error", e);
        return o;
    }

    // ---- tokens ----

    /** Subject of a valid, unexpired bearer token, or 401. */
    String subject(HttpExchange ex) {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("Bearer ")) throw new HttpError(401, "Missing token");
        String[] parts = header.substring(7).trim().split("\\.", -1);
        try {
            if (parts.length != 3 || !MessageDigest.isEqual(Base64.getUrlDecoder().decode(parts[2]),
                    hmac(parts[0] + "." + parts[1]))) {
                throw new HttpError(401, "Invalid token");
            }
            JsonObject payload = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            if (payload.get("exp").getAsLong() <= System.currentTimeMillis() / 1000) {
                throw new HttpError(401, "Token expired");
            }
            return payload.get("sub").getAsString();
        } catch (HttpError e) {
            throw e;
        } catch (RuntimeException e) {
            throw new HttpError(401, "Invalid token");
        }
    }

    /** The seeded user named by a user token, or 401. */
    JsonObject user(HttpExchange ex) {
        JsonObject user = users.get(subject(ex));
        if (user == null) throw new HttpError(401, "User token required");
        return user;
    }

    /** The name of the user that a user token names, or 401. */
    String username(HttpExchange ex) {
        return user(ex).get("username").getAsString();
    }

    /** The user that a user token names, or null for the app's own token. */
    String viewer(HttpExchange ex) {
        String subject = subject(ex);
        return users.containsKey(subject) ? subject : null;
    }

    private byte[] hmac(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret, "HmacSHA256"));
            return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String b64(String text) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    // ---- endpoints ----

    private JsonObject auth(JsonObject body) {
        if (!nonEmpty(body, "key") || !nonEmpty(body, "secret")) throw new HttpError(400, "key and secret required");
        JsonObject d = new JsonObject();
        d.addProperty("token", issueToken("app", System.currentTimeMillis() / 1000 + TOKEN_LIFETIME));
        d.add("cookie", JsonNull.INSTANCE);
        return data(d);
    }

    private static JsonObject profile(JsonObject user) {
        JsonObject p = user.deepCopy();
        p.remove("password");
        p.remove("notifications");
        return data(p);
    }

    private synchronized JsonObject pushToken(JsonObject body) {
        if (!nonEmpty(body, "token")) throw new HttpError(400, "token required");
        pushTokens.add(body.get("token").getAsString());
        return data(null);
    }

    private synchronized JsonObject appVersion(JsonObject body) {
        for (String k : new String[] {"version", "application_version", "store"}) {
            if (!nonEmpty(body, k)) throw new HttpError(400, k + " required");
        }
        appVersions.add(body.deepCopy());
        return data(null);
    }

    private JsonObject links(Map<String, List<String>> q) {
        String type = first(q, "type"), sort = first(q, "sort");
        int page;
        try {
            page = q.containsKey("page") ? Integer.parseInt(first(q, "page")) : 1;
        } catch (NumberFormatException e) {
            page = 0;
        }
        if (page < 1) throw new HttpError(400, "Bad page");
        List<JsonObject> found = new ArrayList<>();
        ToIntFunction<JsonObject> up = l -> l.getAsJsonObject("votes").get("up").getAsInt();
        ToIntFunction<JsonObject> comments = l -> l.getAsJsonObject("comments").get("count").getAsInt();
        Comparator<JsonObject> order;
        if ("hits".equals(type)) {
            Long hours = switch (sort == null ? "" : sort) {
                case "day" -> 24L;
                case "week" -> 7 * 24L;
                case "month" -> 30 * 24L;
                case "year" -> 365 * 24L;
                case "all" -> null;
                default -> throw new HttpError(400, "Bad sort: " + sort);
            };
            for (JsonObject l : links) {
                String pub = str(l, "published_at");
                if (pub != null && (hours == null
                        || !LocalDateTime.parse(pub, DATE).isBefore(newestPublished.minusHours(hours)))) found.add(l);
            }
            order = Comparator.comparingInt(up).reversed();
        } else if ("homepage".equals(type) || "upcoming".equals(type)) {
            boolean published = "homepage".equals(type);
            for (JsonObject l : links) if ((str(l, "published_at") != null) == published) found.add(l);
            String dateKey = published ? "published_at" : "created_at";
            order = switch (sort == null ? "" : sort) {
                case "newest" -> Comparator.comparing((JsonObject l) -> str(l, dateKey)).reversed();
                case "active" -> Comparator.comparingInt((JsonObject l) -> comments.applyAsInt(l) + up.applyAsInt(l)).reversed();
                case "commented" -> Comparator.comparingInt(comments).reversed();
                case "digged" -> Comparator.comparingInt(up).reversed();
                default -> throw new HttpError(400, "Bad sort: " + sort);
            };
        } else {
            throw new HttpError(400, "Bad type: " + type);
        }
        if (q.containsKey("category")) found.removeIf(l -> !hasAnyTag(l, List.of(first(q, "category"))));
        // A bucket's feed: the links with one of its tags, by one of its users or with one of its words.
        List<String> tags = q.getOrDefault("tag", List.of()), authors = q.getOrDefault("author", List.of()), words = q.getOrDefault("q", List.of());
        if (!tags.isEmpty() || !authors.isEmpty() || !words.isEmpty()) found.removeIf(l -> !hasAnyTag(l, tags)
                && !authors.contains(l.getAsJsonObject("author").get("username").getAsString())
                && words.stream().noneMatch(w -> (str(l, "title") + " " + str(l, "description")).toLowerCase(Locale.ROOT).contains(w.toLowerCase(Locale.ROOT))));
        found.sort(order);
        return LinkApi.page(found, q);
    }

    // ---- helpers ----

    /** A seed link's varying fields merged into the fixed template. */
    private static JsonObject fullLink(JsonObject template, JsonObject s) {
        JsonObject l = template.deepCopy();
        for (String k : new String[] {"id", "created_at", "published_at", "title", "description", "votes", "tags", "media", "alerts"}) {
            if (s.has(k)) l.add(k, s.get(k).deepCopy());
        }
        l.addProperty("slug", slug(s.get("title").getAsString()));
        JsonObject source = l.getAsJsonObject("source");
        source.add("label", s.getAsJsonObject("source").get("label"));
        source.add("url", s.getAsJsonObject("source").get("url"));
        if (s.getAsJsonObject("source").has("type")) source.add("type", s.getAsJsonObject("source").get("type"));
        l.getAsJsonObject("author").add("username", s.get("author"));
        l.getAsJsonObject("comments").add("count", s.get("comments"));
        return l;
    }

    private static String slug(String title) {
        String plain = Normalizer.normalize(title.replace("ł", "l").replace("Ł", "L"), Normalizer.Form.NFD)
                .replaceAll("\\p{M}", "");
        return plain.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
    }

    private static boolean hasAnyTag(JsonObject link, List<String> tags) {
        for (JsonElement t : link.getAsJsonArray("tags")) if (tags.contains(t.getAsString())) return true;
        return false;
    }

    static boolean nonEmpty(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v != null && v.isJsonPrimitive() && v.getAsJsonPrimitive().isString() && !v.getAsString().isEmpty();
    }

    static String str(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v == null || v.isJsonNull() ? null : v.getAsString();
    }

    static String first(Map<String, List<String>> q, String key) {
        List<String> values = q.get(key);
        return values == null ? null : values.get(0);
    }
}
