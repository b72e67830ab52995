// Stand-in server's microblog area: entries listed by sort (newest, active, the hot ones of the last
// hours) and paged, one entry with the caller's marks, writing, editing and deleting entries with
// their photo and survey, votes and voters, favourites, survey votes, comments on entries with
// their votes, voters and favourites (editing and deleting them), uploaded photos, and the report
// pages of entries and comments. Seeded from seed.json's entries, entry_comments.
package server;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/**
 * Serves entries and their comments from one synchronized route method, which tries the fixed
 * paths, then reports, then comment paths, then entry paths, and returns null when none match.
 * Entries and comments are deep copies of the seed, changed in place; a new id is one past the
 * highest id in its list, and deleting an entry also drops its comments. A photo or survey is
 * first made by its own request and kept under a random key, then claimed by the key named in an
 * entry's body, which removes it from the map so each key attaches only once. Votes live in each
 * item's voters array and favourites in per-user id sets, and entryJson and commentJson read both
 * to mark the caller's own votes and allowed actions. While fail is set, listing entries gives a
 * 500 error.
 */
public final class EntryApi implements StubServer.Area {
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Pattern ENTRY = Pattern.compile("entries/(\\d+)(/.*)?");
    private static final Pattern COMMENT = Pattern.compile("entries/comments/(\\d+)(/votes|/favourite)?");
    private static final Pattern REPORT = Pattern.compile("reports/entries/(comments/)?(\\d+)");
    private static final Pattern TAG = Pattern.compile("#([\\p{L}\\d_]+)");

    private final StubServer server;
    final List<JsonObject> entries = new ArrayList<>();
    final List<JsonObject> comments = new ArrayList<>();
    /** Surveys made for entries not yet written, and uploaded photos, by key. */
    private final Map<String, JsonObject> surveys = new HashMap<>();
    private final Map<String, JsonObject> photos = new HashMap<>();
    final Map<String, Set<Integer>> favourites = new HashMap<>();
    /** Per user: the comments they favourited (FindApi lists them). */
    final Map<String, Set<Integer>> commentFavourites = new HashMap<>();
    private volatile boolean fail;

    EntryApi(StubServer server) {
        this.server = server;
        server.seed.getAsJsonArray("entries").forEach(e -> entries.add(e.getAsJsonObject().deepCopy()));
        server.seed.getAsJsonArray("entry_comments").forEach(c -> comments.add(c.getAsJsonObject().deepCopy()));
    }

    /** While set, the entries list answers with a server error. */
    public void fail(boolean fail) { this.fail = fail; }

    @Override
    public synchronized JsonObject route(String method, String path, HttpExchange ex) throws IOException {
        Matcher m;
        if (path.equals("entries")) {
            if (method.equals("POST")) return StubServer.data(entryJson(write(new JsonObject(), server.username(ex), StubServer.body(ex)), server.username(ex)));
            StubServer.allow(method, "GET");
            server.subject(ex);
            if (fail) throw new StubServer.HttpError(500, "Entries are unavailable");
            return list(StubServer.query(ex.getRequestURI().getRawQuery()), server.viewer(ex));
        }
        if (path.equals("surveys")) {
            StubServer.allow(method, "POST");
            server.username(ex);
            return StubServer.data(survey(StubServer.body(ex)));
        }
        if (path.equals("media/photos")) {
            StubServer.allow(method, "POST");
            server.username(ex);
            return StubServer.data(upload(ex));
        }
        if ((m = REPORT.matcher(path)).matches()) {
            StubServer.allow(method, "GET");
            JsonObject form = new JsonObject();
            if (m.group(1) != null) form.addProperty("title", "Zgłoś komentarz " + find(comments, Integer.parseInt(m.group(2)), "Nie ma takiego komentarza").get("id").getAsInt());
            else form.addProperty("title", "Zgłoś wpis " + entry(Integer.parseInt(m.group(2))).get("id").getAsInt());
            form.add("reasons", new Gson().toJsonTree(List.of("spam", "offensive", "other")));
            return StubServer.data(form);
        }
        if ((m = COMMENT.matcher(path)).matches()) {
            JsonObject comment = find(comments, Integer.parseInt(m.group(1)), "Nie ma takiego komentarza");
            if ("/votes".equals(m.group(2)) && method.equals("GET")) { server.subject(ex); return StubServer.data(voters(comment)); }
            String user = server.username(ex);
            if ("/favourite".equals(m.group(2))) {
                Set<Integer> marks = commentFavourites.computeIfAbsent(user, k -> new HashSet<>());
                if (method.equals("POST")) marks.add(comment.get("id").getAsInt());
                else { StubServer.allow(method, "DELETE"); marks.remove(comment.get("id").getAsInt()); }
            } else if (m.group(2) != null) {
                vote(comment, user, method);
            } else {
                if (!str(comment, "author").equals(user)) throw new StubServer.HttpError(403, "To nie jest twój komentarz");
                if (method.equals("DELETE")) { comments.remove(comment); return StubServer.data(null); }
                StubServer.allow(method, "PUT");
                JsonObject body = StubServer.body(ex);
                comment.addProperty("content", content(body, "Komentarz nie może być pusty"));
                comment.addProperty("adult", body.has("adult") && body.get("adult").getAsBoolean());
            }
            return StubServer.data(commentJson(comment, user));
        }
        if (!(m = ENTRY.matcher(path)).matches()) return null;
        JsonObject entry = entry(Integer.parseInt(m.group(1)));
        String rest = m.group(2) == null ? "" : m.group(2);
        switch (rest) {
            case "" -> {
                if (method.equals("GET")) { server.subject(ex); return StubServer.data(entryJson(entry, server.viewer(ex))); }
                String user = server.username(ex);
                if (!str(entry, "author").equals(user)) throw new StubServer.HttpError(403, "To nie jest twój wpis");
                if (method.equals("DELETE")) {
                    entries.remove(entry);
                    comments.removeIf(c -> c.get("entry").getAsInt() == entry.get("id").getAsInt());
                    return StubServer.data(null);
                }
                StubServer.allow(method, "PUT");
                return StubServer.data(entryJson(write(entry, user, StubServer.body(ex)), user));
            }
            case "/votes" -> {
                if (method.equals("GET")) { server.subject(ex); return StubServer.data(voters(entry)); }
                String user = server.username(ex);
                vote(entry, user, method);
                return StubServer.data(entryJson(entry, user));
            }
            case "/favourite" -> {
                String user = server.username(ex);
                Set<Integer> marks = favourites.computeIfAbsent(user, k -> new HashSet<>());
                if (method.equals("POST")) marks.add(entry.get("id").getAsInt());
                else { StubServer.allow(method, "DELETE"); marks.remove(entry.get("id").getAsInt()); }
                return StubServer.data(entryJson(entry, user));
            }
            case "/survey/votes" -> {
                StubServer.allow(method, "POST");
                String user = server.username(ex);
                voteSurvey(entry, user, StubServer.body(ex));
                return StubServer.data(entryJson(entry, user));
            }
            case "/comments" -> {
                if (method.equals("POST")) return StubServer.data(commentJson(comment(entry, server.username(ex), StubServer.body(ex)), server.username(ex)));
                StubServer.allow(method, "GET");
                server.subject(ex);
                String user = server.viewer(ex);
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject c : comments) if (c.get("entry").getAsInt() == entry.get("id").getAsInt()) list.add(commentJson(c, user));
                return LinkApi.page(list, StubServer.query(ex.getRequestURI().getRawQuery()));
            }
            default -> throw new StubServer.HttpError(404, "Unknown path: " + path);
        }
    }

    // ---- the store ----

    private JsonObject entry(int id) {
        return find(entries, id, "Nie ma takiego wpisu");
    }

    private static JsonObject find(List<JsonObject> items, int id, String missing) {
        for (JsonObject item : items) if (item.get("id").getAsInt() == id) return item;
        throw new StubServer.HttpError(404, missing);
    }

    private static int nextId(List<JsonObject> items) {
        return items.stream().mapToInt(x -> x.get("id").getAsInt()).max().orElse(0) + 1;
    }

    /** Writes [body] into [entry], a new one when it has no id yet: its text, adult mark, and the photo and survey named by key. */
    private JsonObject write(JsonObject entry, String user, JsonObject body) {
        String content = content(body, "Wpis nie może być pusty");
        JsonObject photo = null, survey = null;
        if (StubServer.nonEmpty(body, "photo") && (photo = photos.remove(body.get("photo").getAsString())) == null) {
            throw new StubServer.HttpError(400, "Nie ma takiego zdjęcia");
        }
        if (StubServer.nonEmpty(body, "survey") && (survey = surveys.remove(body.get("survey").getAsString())) == null) {
            throw new StubServer.HttpError(400, "Nie ma takiej ankiety");
        }
        if (!entry.has("id")) {
            entry.addProperty("id", nextId(entries));
            entry.addProperty("author", user);
            entry.addProperty("created_at", LocalDateTime.now().format(DATE));
            entry.add("voters", new JsonArray());
            entries.add(entry);
        }
        entry.addProperty("content", content);
        entry.addProperty("adult", body.has("adult") && body.get("adult").getAsBoolean());
        if (photo != null) entry.add("photo", photo);
        if (survey != null) entry.add("survey", survey);
        return entry;
    }

    private JsonObject comment(JsonObject entry, String user, JsonObject body) {
        JsonObject c = new JsonObject();
        c.addProperty("content", content(body, "Komentarz nie może być pusty"));
        c.addProperty("id", nextId(comments));
        c.add("entry", entry.get("id"));
        c.addProperty("author", user);
        c.addProperty("adult", body.has("adult") && body.get("adult").getAsBoolean());
        c.addProperty("created_at", LocalDateTime.now().format(DATE));
        c.add("voters", new JsonArray());
        comments.add(c);
        return c;
    }

    private static String content(JsonObject body, String empty) {
        if (!StubServer.nonEmpty(body, "content") || body.get("content").getAsString().isBlank()) throw new StubServer.HttpError(400, empty);
        return body.get("content").getAsString();
    }

    /** A survey for an entry to be written: a question and at least two answers. */
    private JsonObject survey(JsonObject body) {
        List<String> answers = new ArrayList<>();
        if (body.has("answers") && body.get("answers").isJsonArray()) {
            for (JsonElement a : body.getAsJsonArray("answers")) if (!a.getAsString().isBlank()) answers.add(a.getAsString());
        }
        if (!StubServer.nonEmpty(body, "question") || body.get("question").getAsString().isBlank() || answers.size() < 2) {
            throw new StubServer.HttpError(400, "Ankieta potrzebuje pytania i dwóch odpowiedzi");
        }
        JsonObject survey = new JsonObject();
        String key = "ankieta-" + UUID.randomUUID();
        survey.addProperty("key", key);
        survey.add("question", body.get("question"));
        JsonArray list = new JsonArray();
        for (int i = 0; i < answers.size(); i++) {
            JsonObject answer = new JsonObject();
            answer.addProperty("id", i + 1);
            answer.addProperty("text", answers.get(i));
            answer.add("voters", new JsonArray());
            list.add(answer);
        }
        survey.add("answers", list);
        surveys.put(key, survey);
        JsonObject answer = new JsonObject();
        answer.addProperty("surveyId", key);
        return answer;
    }

    /** [user]'s one vote in [entry]'s survey, for the answer the body names. */
    private static void voteSurvey(JsonObject entry, String user, JsonObject body) {
        if (!entry.has("survey")) throw new StubServer.HttpError(404, "Ten wpis nie ma ankiety");
        JsonObject chosen = null;
        for (JsonElement a : entry.getAsJsonObject("survey").getAsJsonArray("answers")) {
            if (a.getAsJsonObject().get("voters").getAsJsonArray().contains(new JsonPrimitive(user))) {
                throw new StubServer.HttpError(400, "Już głosowano w tej ankiecie");
            }
            if (body.has("vote") && a.getAsJsonObject().get("id").getAsInt() == body.get("vote").getAsInt()) chosen = a.getAsJsonObject();
        }
        if (chosen == null) throw new StubServer.HttpError(400, "Nie ma takiej odpowiedzi");
        chosen.getAsJsonArray("voters").add(user);
    }

    /** A photo sent as multipart/form-data; what isn't an image is refused. */
    private JsonObject upload(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String boundary = type == null || !type.contains("boundary=") ? null : type.substring(type.indexOf("boundary=") + 9);
        // ISO-8859-1 keeps each byte as one char, so the file's bytes come back unchanged.
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        int start = boundary == null ? -1 : body.indexOf("\r\n\r\n", body.indexOf("filename="));
        int end = start < 0 ? -1 : body.indexOf("\r\n--" + boundary, start);
        if (end < 0) throw new StubServer.HttpError(400, "Brak pliku");
        byte[] bytes = body.substring(start + 4, end).getBytes(StandardCharsets.ISO_8859_1);
        Matcher name = Pattern.compile("filename=\"([^\"]*)\"").matcher(body);
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
        if (image == null) throw new StubServer.HttpError(400, "To nie jest obraz");
        JsonObject photo = new JsonObject();
        String key = "zdjecie-" + UUID.randomUUID();
        photo.addProperty("key", key);
        photo.addProperty("label", name.find() ? name.group(1) : key);
        photo.addProperty("url", server.baseUrl() + "media/photos/" + key);
        photo.addProperty("mime_type", "image/" + (bytes[0] == (byte) 0x89 ? "png" : "jpeg"));
        photo.addProperty("size", bytes.length);
        photo.addProperty("width", image.getWidth());
        photo.addProperty("height", image.getHeight());
        photos.put(key, photo);
        server.area(MediaApi.class).store(key, bytes);
        return photo;
    }

    /** Sets or takes back [user]'s up-vote on an entry or a comment, as [method] POST or DELETE asks. */
    private static void vote(JsonObject item, String user, String method) {
        JsonArray voters = item.getAsJsonArray("voters");
        for (int i = voters.size() - 1; i >= 0; i--) if (str(voters.get(i).getAsJsonObject(), "username").equals(user)) voters.remove(i);
        if (method.equals("DELETE")) return;
        StubServer.allow(method, "POST");
        JsonObject voter = new JsonObject();
        voter.addProperty("username", user);
        voter.addProperty("created_at", LocalDateTime.now().format(DATE));
        voters.add(voter);
    }

    // ---- answers ----

    /** One page of entries in the sort the query asks for; "hot" ones are those of the last_update hours before the newest. */
    private JsonObject list(Map<String, List<String>> q, String user) {
        String sort = StubServer.first(q, "sort");
        List<JsonObject> found = new ArrayList<>(entries);
        Comparator<JsonObject> newest = Comparator.comparing((JsonObject e) -> str(e, "created_at")).thenComparingInt(e -> e.get("id").getAsInt());
        switch (sort == null ? "" : sort) {
            case "newest" -> found.sort(newest.reversed());
            case "active" -> found.sort(Comparator.comparing(this::lastActivity).reversed());
            case "hot" -> {
                String hours = StubServer.first(q, "last_update");
                if (hours == null || !List.of("1", "2", "3", "6", "12", "24").contains(hours)) throw new StubServer.HttpError(400, "Bad last_update: " + hours);
                String since = found.stream().map(e -> str(e, "created_at")).max(String::compareTo)
                        .map(d -> LocalDateTime.parse(d, DATE).minusHours(Long.parseLong(hours)).format(DATE)).orElse("");
                found.removeIf(e -> str(e, "created_at").compareTo(since) < 0);
                found.sort(Comparator.comparingInt((JsonObject e) -> e.getAsJsonArray("voters").size()).reversed());
            }
            default -> throw new StubServer.HttpError(400, "Bad sort: " + sort);
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : found) out.add(entryJson(e, user));
        return LinkApi.page(out, q);
    }

    private String lastActivity(JsonObject entry) {
        String last = str(entry, "created_at");
        for (JsonObject c : comments) {
            if (c.get("entry").getAsInt() == entry.get("id").getAsInt() && str(c, "created_at").compareTo(last) > 0) last = str(c, "created_at");
        }
        return last;
    }

    JsonObject entryJson(JsonObject e, String user) {
        int id = e.get("id").getAsInt();
        boolean own = str(e, "author").equals(user);
        boolean favourite = user != null && favourites.getOrDefault(user, Set.of()).contains(id);
        JsonObject json = item(e, user, own);
        JsonObject media = json.getAsJsonObject("media");
        if (e.has("photo")) media.add("photo", e.get("photo"));
        if (e.has("survey")) media.add("survey", surveyJson(e.getAsJsonObject("survey"), user));
        json.add("tags", tags(str(e, "content")));
        json.addProperty("favourite", favourite);
        json.addProperty("slug", "wpis-" + id);
        long count = comments.stream().filter(c -> c.get("entry").getAsInt() == id).count();
        json.add("comments", JsonParser.parseString("{\"items\":null,\"count\":" + count + ",\"hot\":false}"));
        json.add("parent", JsonNull.INSTANCE);
        json.add("parent_id", JsonNull.INSTANCE);
        json.addProperty("resource", "entry");
        JsonObject actions = new JsonObject();
        actions.addProperty("create", user != null);
        actions.addProperty("update", own);
        actions.addProperty("delete", own);
        actions.addProperty("vote_up", user != null);
        actions.addProperty("undo_vote", user != null);
        actions.addProperty("create_favourite", user != null && !favourite);
        actions.addProperty("delete_favourite", favourite);
        json.add("actions", actions);
        return json;
    }

    /** Who voted [item], an entry or a comment, up. */
    private JsonArray voters(JsonObject item) {
        JsonArray voters = new JsonArray();
        for (JsonElement v : item.getAsJsonArray("voters")) {
            JsonObject upvote = new JsonObject();
            upvote.add("user", links().person(str(v.getAsJsonObject(), "username")));
            upvote.add("created_at", v.getAsJsonObject().get("created_at"));
            upvote.addProperty("reason", "");
            voters.add(upvote);
        }
        return voters;
    }

    JsonObject commentJson(JsonObject c, String user) {
        JsonObject entry = entry(c.get("entry").getAsInt());
        boolean own = str(c, "author").equals(user);
        JsonObject json = item(c, user, own);
        json.add("tags", tags(str(c, "content")));
        boolean favourite = user != null && commentFavourites.getOrDefault(user, Set.of()).contains(c.get("id").getAsInt());
        json.addProperty("favourite", favourite);
        json.addProperty("slug", "wpis-" + entry.get("id").getAsInt());
        json.addProperty("blacklist", false);
        json.add("parent_id", entry.get("id"));
        JsonObject parent = new JsonObject();
        parent.add("id", entry.get("id"));
        parent.addProperty("resource", "entry");
        parent.add("slug", json.get("slug"));
        parent.add("author", links().person(str(entry, "author")));
        json.add("parent", parent);
        json.addProperty("resource", "entry_comment");
        json.add("actions", LinkApi.actions(user, own, favourite));
        return json;
    }

    /** The fields that entries and their comments share. */
    private JsonObject item(JsonObject stored, String user, boolean own) {
        JsonObject json = new JsonObject();
        json.addProperty("editable", own);
        json.add("id", stored.get("id"));
        json.add("author", links().person(str(stored, "author")));
        json.addProperty("device", "");
        json.add("created_at", stored.get("created_at"));
        JsonArray voters = stored.getAsJsonArray("voters");
        boolean voted = false;
        for (JsonElement v : voters) voted |= str(v.getAsJsonObject(), "username").equals(user);
        json.addProperty("voted", voted ? 1 : 0);
        json.add("content", stored.get("content"));
        json.add("media", server.area(MediaApi.class).media(stored));
        json.addProperty("adult", stored.has("adult") && stored.get("adult").getAsBoolean());
        json.addProperty("deletable", own);
        json.add("votes", JsonParser.parseString("{\"up\":" + voters.size() + ",\"down\":0}"));
        json.addProperty("observed_discussion", false);
        return json;
    }

    private static JsonObject surveyJson(JsonObject survey, String user) {
        JsonObject json = new JsonObject();
        json.add("key", survey.get("key"));
        json.add("question", survey.get("question"));
        JsonArray answers = new JsonArray();
        int count = 0, voted = 0;
        for (JsonElement a : survey.getAsJsonArray("answers")) {
            JsonArray voters = a.getAsJsonObject().getAsJsonArray("voters");
            boolean mine = user != null && voters.contains(new JsonPrimitive(user));
            JsonObject answer = new JsonObject();
            answer.add("id", a.getAsJsonObject().get("id"));
            answer.add("text", a.getAsJsonObject().get("text"));
            answer.addProperty("count", voters.size());
            answer.addProperty("voted", mine ? 1 : 0);
            answers.add(answer);
            count += voters.size();
            if (mine) voted = 1;
        }
        json.add("answers", answers);
        json.addProperty("voted", voted);
        json.addProperty("count", count);
        json.addProperty("editable", false);
        json.addProperty("deletable", false);
        return json;
    }

    private static JsonArray tags(String content) {
        JsonArray tags = new JsonArray();
        Matcher m = TAG.matcher(content);
        while (m.find()) tags.add(m.group(1).toLowerCase(Locale.ROOT));
        return tags;
    }

    // ---- callers ----

    private LinkApi links() {
        return server.area(LinkApi.class);
    }

    private static String str(JsonObject o, String key) {
        String s = StubServer.str(o, key);
        return s == null ? "" : s;
    }
}
