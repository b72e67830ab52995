// The v3 API of the older screens, under "v3/", from the same store as the current API: its users
// and links, with the entries, link comments, conversations, observed tags and users and
// notifications of the seed's "v3". Answers are {"data": ...}, or {"error": {"code", "message_pl"}}; the
// user key given at sign-in is a token of the store's user, sent as a bearer token.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.*;
import java.util.function.Function;
import java.util.function.Predicate;

public final class V3Api implements StubServer.Area {
    private static final int PER_PAGE = 10;
    private static final String[] COLORS = {"green", "orange", "burgundy"};

    private final StubServer server;
    private final List<JsonObject> entries = new ArrayList<>();
    private final List<JsonObject> linkComments = new ArrayList<>();
    private final List<JsonObject> conversations = new ArrayList<>();
    private final List<JsonObject> notifications = new ArrayList<>();
    private final JsonObject observed;
    /** Per link id, each user's vote: "dig" or "bury". */
    private final Map<Integer, Map<String, String>> votes = new HashMap<>();
    private final Map<String, Set<Integer>> favorites = new HashMap<>();
    private final Map<String, JsonObject> drafts = new HashMap<>();
    private final List<String> feedback = new ArrayList<>();
    private final List<String> recoveries = new ArrayList<>();
    private final List<String> pushTokens = new ArrayList<>();
    private int nextId = 1000;

    V3Api(StubServer server) {
        this.server = server;
        JsonObject seed = server.seed.getAsJsonObject("v3");
        for (String key : new String[] {"entries", "link_comments", "conversations", "notifications"}) {
            List<JsonObject> list = switch (key) {
                case "entries" -> entries;
                case "link_comments" -> linkComments;
                case "conversations" -> conversations;
                default -> notifications;
            };
            if (seed.has(key)) for (JsonElement e : seed.getAsJsonArray(key)) list.add(e.getAsJsonObject().deepCopy());
        }
        observed = seed.has("observed") ? seed.getAsJsonObject("observed") : new JsonObject();
    }

    // ---- state for tests ----
    public synchronized List<String> feedback() { return new ArrayList<>(feedback); }
    public synchronized List<String> recoveries() { return new ArrayList<>(recoveries); }
    public synchronized List<String> pushTokens() { return new ArrayList<>(pushTokens); }

    @Override
    public synchronized JsonObject route(String method, String path, HttpExchange ex) throws IOException {
        if (!path.startsWith("v3/")) return null;
        String[] p = path.substring(3).split("/");
        try {
            return switch (p[0]) {
                case "login" -> login(method, p, ex);
                case "register" -> register(method, ex);
                case "fcm-token", "gcm-token" -> { post(method); server.user(ex); pushTokens.add(body(ex, "token")); yield StubServer.data(null); }
                case "password" -> { post(method); recoveries.add(body(ex, "identity")); yield StubServer.data(null); }
                case "feedback" -> { post(method); feedback.add(body(ex, "body")); yield StubServer.data(null); }
                case "profile" -> p.length > 1 && p[1].equals("password") ? password(method, ex) : profile(method, ex);
                case "links" -> page(links(p[1], ex), ex, l -> link(l, ex));
                case "link" -> link(method, p, ex);
                case "draft" -> draft(method, p, ex);
                case "entries" -> page(entries(p[1], ex), ex, this::entry);
                case "entry" -> entryDetails(p);
                case "tag" -> page(filter(entries, e -> tags(e).contains(p[1])), ex, this::entry);
                case "user" -> p[2].equals("entries")
                        ? page(filter(entries, e -> p[1].equals(StubServer.str(e, "author"))), ex, this::entry)
                        : page(filter(server.links, l -> p[1].equals(l.getAsJsonObject("author").get("username").getAsString())), ex, l -> link(l, ex));
                case "observed" -> observedList(p[1], ex);
                case "tags" -> page(popularTags(), ex, t -> t);
                case "conversation" -> conversation(method, p, ex);
                case "notifications" -> notificationsOf(method, p, ex);
                default -> throw new StubServer.HttpError(404, "Unknown path: " + path);
            };
        } catch (StubServer.HttpError e) {
            JsonObject error = new JsonObject();
            error.addProperty("code", e.status);
            error.addProperty("message_pl", e.getMessage());
            JsonObject answer = new JsonObject();
            answer.add("error", error);
            return answer;
        }
    }

    // ---- sign-in and profile ----

    private JsonObject login(String method, String[] p, HttpExchange ex) throws IOException {
        post(method);
        JsonObject body = StubServer.body(ex);
        JsonObject user = server.users.get(StubServer.str(body, "login"));
        if (p.length > 1 || user == null || !user.get("password").getAsString().equals(StubServer.str(body, "password"))) {
            throw new StubServer.HttpError(14, "Niepoprawny login lub hasło");
        }
        String login = user.get("username").getAsString();
        JsonObject data = new JsonObject();
        data.add("profile", user(login));
        data.addProperty("userkey", server.issueToken(login, System.currentTimeMillis() / 1000 + 3600));
        return StubServer.data(data);
    }

    /** A new user of the store, who can sign in at once. */
    private JsonObject register(String method, HttpExchange ex) throws IOException {
        post(method);
        JsonObject b = StubServer.body(ex);
        String login = StubServer.str(b, "login");
        if (login == null || !login.matches("[a-z0-9_]{3,}")) throw new StubServer.HttpError(400, "Login musi mieć co najmniej 3 znaki");
        if (server.users.containsKey(login)) throw new StubServer.HttpError(400, "Ten login jest zajęty");
        if (StubServer.str(b, "password") == null || StubServer.str(b, "password").length() < 6) {
            throw new StubServer.HttpError(400, "Hasło musi mieć co najmniej 6 znaków");
        }
        JsonObject user = server.users.values().iterator().next().deepCopy();
        for (String k : new String[] {"name", "city", "website", "about", "public_email", "avatar"}) user.addProperty(k, "");
        user.remove("notifications");
        user.addProperty("username", login);
        user.add("password", b.get("password"));
        user.add("email", b.get("email"));
        user.addProperty("color", "green");
        user.add("social_media", JsonParser.parseString("{\"facebook\":null,\"instagram\":null,\"twitter\":null}"));
        server.users.put(login, user);
        JsonObject data = new JsonObject();
        data.add("redirect", com.google.gson.JsonNull.INSTANCE);
        return StubServer.data(data);
    }

    private JsonObject profile(String method, HttpExchange ex) throws IOException {
        post(method);
        JsonObject user = server.user(ex);
        JsonObject b = StubServer.body(ex);
        for (String[] k : new String[][] {{"name", "name"}, {"city", "city"}, {"about", "about"},
                {"public_email", "public_email"}, {"www", "website"}}) {
            user.addProperty(k[1], StubServer.str(b, k[0]));
        }
        JsonObject social = user.has("social_media") ? user.getAsJsonObject("social_media") : new JsonObject();
        user.add("social_media", social);
        for (String k : new String[] {"facebook", "instagram", "twitter"}) social.addProperty(k, StubServer.str(b, k));
        return StubServer.data(user(user.get("username").getAsString()));
    }

    private JsonObject password(String method, HttpExchange ex) throws IOException {
        post(method);
        JsonObject user = server.user(ex);
        JsonObject b = StubServer.body(ex);
        if (!user.get("password").getAsString().equals(StubServer.str(b, "old_password"))) throw new StubServer.HttpError(400, "Niepoprawne hasło");
        if (StubServer.str(b, "password") == null || StubServer.str(b, "password").length() < 6) {
            throw new StubServer.HttpError(400, "Hasło musi mieć co najmniej 6 znaków");
        }
        user.add("password", b.get("password"));
        return StubServer.data(null);
    }

    /** A user of the store in the v3 shape; a login the store doesn't hold is a user with no more. */
    private JsonObject user(String login) {
        JsonObject u = new JsonObject();
        u.addProperty("login", login);
        JsonObject s = server.users.get(login);
        if (s == null) return u;
        u.addProperty("color", Math.max(0, Arrays.asList(COLORS).indexOf(StubServer.str(s, "color"))));
        u.add("sex", s.get("gender"));
        u.add("avatar", s.get("avatar"));
        for (String[] k : new String[][] {{"name", "name"}, {"city", "city"}, {"about", "about"},
                {"public_email", "public_email"}, {"www", "website"}}) {
            u.add(k[0], s.get(k[1]));
        }
        if (s.has("social_media")) {
            for (Map.Entry<String, JsonElement> e : s.getAsJsonObject("social_media").entrySet()) u.add(e.getKey(), e.getValue());
        }
        return u;
    }

    // ---- links ----

    private List<JsonObject> links(String type, HttpExchange ex) {
        return switch (type) {
            case "promoted", "hits", "popular" -> {
                List<JsonObject> found = filter(server.links, l -> StubServer.str(l, "published_at") != null);
                found.sort(Comparator.comparing((JsonObject l) -> type.equals("promoted")
                        ? StubServer.str(l, "published_at") : String.format("%09d", up(l))).reversed());
                yield found;
            }
            case "upcoming" -> {
                List<JsonObject> found = filter(server.links, l -> StubServer.str(l, "published_at") == null);
                found.sort(Comparator.comparing((JsonObject l) -> StubServer.str(l, "created_at")).reversed());
                yield found;
            }
            case "observed" -> {
                JsonArray tags = observedOf(server.username(ex), "tags");
                yield filter(server.links, l -> {
                    for (JsonElement t : l.getAsJsonArray("tags")) if (tags.contains(t)) return true;
                    return false;
                });
            }
            default -> throw new StubServer.HttpError(404, "Unknown list: " + type);
        };
    }

    private JsonObject link(String method, String[] p, HttpExchange ex) throws IOException {
        JsonObject link = server.links.stream().filter(l -> l.get("id").getAsString().equals(p[1])).findFirst()
                .orElseThrow(() -> new StubServer.HttpError(404, "Nie ma takiego znaleziska"));
        int id = link.get("id").getAsInt();
        if (p.length == 2) return StubServer.data(link(link, ex));
        switch (p[2]) {
            case "comments":
                return page(filter(linkComments, c -> c.get("link_id").getAsInt() == id), ex, this::comment);
            case "related":
                return page(filter(server.links, l -> l != link && !Collections.disjoint(tags(l), tags(link))), ex, l -> link(l, ex));
            case "diggers":
            case "buriers":
                String vote = p[2].equals("diggers") ? "dig" : "bury";
                List<JsonObject> voters = new ArrayList<>();
                votes.getOrDefault(id, Map.of()).forEach((user, v) -> {
                    if (v.equals(vote)) voters.add(voter(user));
                });
                return page(voters, ex, v -> v);
            default:
                break;
        }
        post(method);
        String user = server.username(ex);
        if (p[2].equals("favorite")) {
            Set<Integer> own = favorites.computeIfAbsent(user, u -> new HashSet<>());
            if (!own.remove(id)) own.add(id);
            return StubServer.data(null);
        }
        Map<String, String> linkVotes = votes.computeIfAbsent(id, i -> new HashMap<>());
        String before = linkVotes.remove(user);
        String after = switch (p[2]) {
            case "dig" -> "dig";
            case "bury" -> {
                if (body(ex, "reason").isEmpty()) throw new StubServer.HttpError(400, "Podaj powód zakopania");
                yield "bury";
            }
            case "unvote" -> null;
            default -> throw new StubServer.HttpError(404, "Unknown action: " + p[2]);
        };
        if (after != null) linkVotes.put(user, after);
        JsonObject counts = link.getAsJsonObject("votes");
        for (String v : new String[] {before, after}) {
            if (v == null) continue;
            String key = v.equals("dig") ? "up" : "down";
            counts.addProperty(key, counts.get(key).getAsInt() + (v == before ? -1 : 1));
        }
        JsonObject data = new JsonObject();
        data.add("vote_count", counts.get("up"));
        data.add("bury_count", counts.get("down"));
        return StubServer.data(data);
    }

    /** A store link in the v3 shape, with the asking user's vote and favourite. */
    private JsonObject link(JsonObject l, HttpExchange ex) {
        String user = userOrNull(ex);
        int id = l.get("id").getAsInt();
        JsonObject v = new JsonObject();
        v.addProperty("id", id);
        v.add("title", l.get("title"));
        v.add("description", l.get("description"));
        v.addProperty("tags", String.join(" ", tags(l).stream().map(t -> "#" + t).toList()));
        v.add("source_url", l.getAsJsonObject("source").get("url"));
        v.add("date", l.get(StubServer.str(l, "published_at") != null ? "published_at" : "created_at"));
        v.add("author", user(l.getAsJsonObject("author").get("username").getAsString()));
        v.addProperty("vote_count", up(l));
        v.add("bury_count", l.getAsJsonObject("votes").get("down"));
        v.add("comments_count", l.getAsJsonObject("comments").get("count"));
        v.addProperty("related_count", filter(server.links, o -> o != l && !Collections.disjoint(tags(o), tags(l))).size());
        v.addProperty("user_vote", user == null ? null : votes.getOrDefault(id, Map.of()).get(user));
        v.addProperty("user_favorite", user != null && favorites.getOrDefault(user, Set.of()).contains(id));
        v.add("plus18", l.get("adult"));
        return v;
    }

    private JsonObject draft(String method, String[] p, HttpExchange ex) throws IOException {
        post(method);
        if (p.length == 1) {
            String url = body(ex, "url");
            if (!url.matches("https?://\\S+\\.\\S+")) throw new StubServer.HttpError(400, "Niepoprawny adres");
            JsonObject draft = new JsonObject();
            draft.addProperty("key", "draft-" + (nextId++));
            draft.addProperty("url", url);
            draft.addProperty("title", url.replaceAll(".*/", "").replace('-', ' '));
            draft.addProperty("description", "");
            draft.addProperty("tags", "");
            drafts.put(draft.get("key").getAsString(), draft);
            JsonArray duplicates = new JsonArray();
            for (JsonObject l : server.links) {
                if (url.equals(l.getAsJsonObject("source").get("url").getAsString())) duplicates.add(link(l, ex));
            }
            JsonObject answer = StubServer.data(draft);
            answer.add("duplicates", duplicates);
            return answer;
        }
        JsonObject draft = Optional.ofNullable(drafts.get(p[1])).orElseThrow(() -> new StubServer.HttpError(404, "Nie ma takiego szkicu"));
        if (p.length == 3 && p[2].equals("photos")) {
            JsonArray photos = new JsonArray();
            JsonObject photo = new JsonObject();
            photo.addProperty("key", draft.get("key").getAsString() + "-photo");
            photo.addProperty("url", draft.get("url").getAsString());
            photos.add(photo);
            return StubServer.data(photos);
        }
        JsonObject b = StubServer.body(ex);
        String author = server.username(ex);
        if (StubServer.str(b, "title") == null || StubServer.str(b, "title").isBlank()) throw new StubServer.HttpError(400, "Podaj tytuł");
        drafts.remove(p[1]);
        JsonObject source = new JsonObject();
        source.addProperty("label", StubServer.str(b, "url").replaceAll("https?://([^/]+).*", "$1"));
        source.add("url", b.get("url"));
        // A new link of the store: a stored link's fields, the new link's own written over them.
        JsonObject added = server.links.get(0).deepCopy();
        added.addProperty("id", nextId++);
        added.add("title", b.get("title"));
        added.add("description", b.get("description"));
        added.add("source", source);
        added.getAsJsonObject("author").addProperty("username", author);
        added.add("votes", JsonParser.parseString("{\"up\":0,\"down\":0}"));
        added.getAsJsonObject("comments").addProperty("count", 0);
        JsonArray tags = new JsonArray();
        for (String t : StubServer.str(b, "tags") == null ? new String[0] : StubServer.str(b, "tags").split("[\\s,#]+")) {
            if (!t.isEmpty()) tags.add(t);
        }
        added.add("tags", tags);
        added.addProperty("created_at", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '));
        added.add("published_at", com.google.gson.JsonNull.INSTANCE);
        added.add("adult", b.get("plus18"));
        server.links.add(added);
        return StubServer.data(link(added, ex));
    }

    // ---- entries ----

    private List<JsonObject> entries(String type, HttpExchange ex) {
        List<JsonObject> found = switch (type) {
            case "all" -> new ArrayList<>(entries);
            case "hot" -> filter(entries, e -> e.get("votes").getAsInt() >= 10);
            case "observed" -> {
                String user = server.username(ex);
                JsonArray tags = observedOf(user, "tags"), users = observedOf(user, "users");
                yield filter(entries, e -> users.contains(e.get("author")) || tags(e).stream().anyMatch(t -> tags.contains(new com.google.gson.JsonPrimitive(t))));
            }
            default -> throw new StubServer.HttpError(404, "Unknown list: " + type);
        };
        found.sort(Comparator.comparing((JsonObject e) -> type.equals("hot")
                ? String.format("%09d", e.get("votes").getAsInt()) : StubServer.str(e, "date")).reversed());
        return found;
    }

    private JsonObject entryDetails(String[] p) {
        JsonObject e = entries.stream().filter(o -> o.get("id").getAsString().equals(p[1])).findFirst()
                .orElseThrow(() -> new StubServer.HttpError(404, "Nie ma takiego wpisu"));
        if (p.length > 2 && p[2].equals("upvoters")) {
            JsonArray voters = new JsonArray();
            for (JsonElement u : e.getAsJsonArray("upvoters")) voters.add(voter(u.getAsString()));
            return StubServer.data(voters);
        }
        JsonObject v = entry(e);
        JsonArray comments = new JsonArray();
        for (JsonElement c : e.getAsJsonArray("comments")) comments.add(comment(c.getAsJsonObject()));
        v.add("comments", comments);
        return StubServer.data(v);
    }

    private JsonObject entry(JsonObject e) {
        JsonObject v = comment(e);
        v.addProperty("comments_count", e.getAsJsonArray("comments").size());
        return v;
    }

    private JsonObject comment(JsonObject c) {
        JsonObject v = new JsonObject();
        for (String k : new String[] {"id", "body", "date"}) v.add(k, c.get(k));
        v.add("author", user(c.get("author").getAsString()));
        v.add("vote_count", c.get("votes"));
        return v;
    }

    private JsonObject voter(String login) {
        JsonObject v = new JsonObject();
        v.add("author", user(login));
        return v;
    }

    // ---- observed, conversations, notifications ----

    private JsonObject observedList(String kind, HttpExchange ex) {
        String user = server.username(ex);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement o : observedOf(user, kind)) {
            JsonObject row = kind.equals("users") ? voter(o.getAsString()) : new JsonObject();
            if (!kind.equals("users")) row.add("tag", o);
            rows.add(row);
        }
        return page(rows, ex, r -> r);
    }

    private JsonObject conversation(String method, String[] p, HttpExchange ex) throws IOException {
        String user = server.username(ex), other = p[1];
        if (!server.users.containsKey(other)) throw new StubServer.HttpError(404, "Nie ma takiego użytkownika");
        JsonObject conversation = conversations.stream().filter(c -> c.getAsJsonArray("users").contains(new com.google.gson.JsonPrimitive(user))
                && c.getAsJsonArray("users").contains(new com.google.gson.JsonPrimitive(other))).findFirst().orElse(null);
        if (method.equals("GET")) {
            JsonArray messages = new JsonArray();
            String after = StubServer.first(StubServer.query(ex.getRequestURI().getRawQuery()), "after");
            if (conversation != null) for (JsonElement m : conversation.getAsJsonArray("messages")) {
                if (after == null || m.getAsJsonObject().get("id").getAsInt() > Integer.parseInt(after)) messages.add(message(m.getAsJsonObject(), user));
            }
            JsonObject answer = StubServer.data(messages);
            answer.add("receiver", user(other));
            return answer;
        }
        post(method);
        if (p.length > 2 && p[2].equals("delete")) {
            conversations.remove(conversation);
            return StubServer.data(null);
        }
        String text = body(ex, "body");
        if (text.isBlank()) throw new StubServer.HttpError(400, "Wiadomość jest pusta");
        if (conversation == null) {
            conversation = JsonParser.parseString("{\"messages\":[]}").getAsJsonObject();
            JsonArray users = new JsonArray();
            users.add(user);
            users.add(other);
            conversation.add("users", users);
            conversations.add(conversation);
        }
        JsonObject m = new JsonObject();
        m.addProperty("id", nextId++);
        m.addProperty("author", user);
        m.addProperty("body", text);
        m.addProperty("date", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '));
        conversation.getAsJsonArray("messages").add(m);
        return StubServer.data(message(m, user));
    }

    private JsonObject message(JsonObject m, String user) {
        JsonObject v = new JsonObject();
        for (String k : new String[] {"id", "body", "date"}) v.add(k, m.get(k));
        v.addProperty("direction", m.get("author").getAsString().equals(user) ? "sended" : "received");
        return v;
    }

    private JsonObject notificationsOf(String method, String[] p, HttpExchange ex) {
        String user = server.username(ex), type = p[1];
        List<JsonObject> own = filter(notifications, n -> user.equals(StubServer.str(n, "user"))
                && (type.equals("all") || type.equals(StubServer.str(n, "type"))));
        if (p.length > 2 && p[2].equals("count")) {
            JsonObject count = new JsonObject();
            count.addProperty("count", filter(own, n -> n.get("new").getAsBoolean()).size());
            return StubServer.data(count);
        }
        if (p.length > 2 && p[2].equals("read")) {
            post(method);
            own.forEach(n -> n.addProperty("new", false));
            return StubServer.data(null);
        }
        return page(own, ex, n -> {
            JsonObject v = new JsonObject();
            for (String k : new String[] {"id", "type", "body", "url", "new"}) v.add(k, n.get(k));
            v.add("author", user(n.get("author").getAsString()));
            return v;
        });
    }

    /** The tags of the links and entries, the most used first. */
    private List<JsonObject> popularTags() {
        Map<String, Integer> counts = new HashMap<>();
        for (List<JsonObject> items : List.of(server.links, entries)) {
            for (JsonObject item : items) for (String t : tags(item)) counts.merge(t, 1, Integer::sum);
        }
        List<JsonObject> rows = new ArrayList<>();
        counts.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed().thenComparing(Map.Entry.comparingByKey()))
                .forEach(e -> {
                    JsonObject row = new JsonObject();
                    row.addProperty("tag", e.getKey());
                    rows.add(row);
                });
        return rows;
    }

    // ---- helpers ----

    private JsonArray observedOf(String user, String kind) {
        JsonObject own = observed.getAsJsonObject(user);
        return own != null && own.has(kind) ? own.getAsJsonArray(kind) : new JsonArray();
    }

    private String userOrNull(HttpExchange ex) {
        return ex.getRequestHeaders().containsKey("Authorization") ? server.username(ex) : null;
    }

    private static int up(JsonObject link) {
        return link.getAsJsonObject("votes").get("up").getAsInt();
    }

    private static List<String> tags(JsonObject item) {
        List<String> tags = new ArrayList<>();
        if (item.has("tags")) for (JsonElement t : item.getAsJsonArray("tags")) tags.add(t.getAsString());
        return tags;
    }

    private static List<JsonObject> filter(List<JsonObject> items, Predicate<JsonObject> keep) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : items) if (keep.test(o)) found.add(o);
        return found;
    }

    /** The requested page (query "page", from 1) of the items, each in its v3 shape. */
    private static JsonObject page(List<JsonObject> items, HttpExchange ex, Function<JsonObject, JsonObject> shape) {
        String page = StubServer.first(StubServer.query(ex.getRequestURI().getRawQuery()), "page");
        int from = (page == null ? 0 : Integer.parseInt(page) - 1) * PER_PAGE;
        JsonArray rows = new JsonArray();
        for (int i = Math.max(0, from); i < Math.min(from + PER_PAGE, items.size()); i++) rows.add(shape.apply(items.get(i)));
        return StubServer.data(rows);
    }

    private static void post(String method) {
        StubServer.allow(method, "POST");
    }

    private static String body(HttpExchange ex, String key) throws IOException {
        String value = StubServer.str(StubServer.body(ex), key);
        return value == null ? "" : value;
    }
}
