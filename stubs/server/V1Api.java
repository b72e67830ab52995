// The first version's API (paths under "v1/"), served from the same store as the current API: the seeded
// users and links, and the seed's "v1" collections (microblog entries, link comments, related links,
// private messages, favourites, observed users), with comments written, voted on, favourited and edited.
// Answers are {"data": ...}; a user key from user/login names the session.
package server;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;

public final class V1Api implements StubServer.Area {
    private static final int PER_PAGE = 10;
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final List<String> GROUP_COLORS = List.of("green", "orange", "burgundy");

    private final StubServer store;
    private final JsonObject v1;
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, Map<Integer, String>> linkVotes = new HashMap<>();
    private final Map<String, Set<String>> observed = new HashMap<>();
    private final Map<String, Set<String>> blocked = new HashMap<>();
    private final Map<String, Set<Integer>> favouriteEntries = new HashMap<>();
    private final Map<String, Set<Integer>> favouriteComments = new HashMap<>();
    private final Map<String, Map<Integer, String>> commentVotes = new HashMap<>();
    private final Map<Integer, Integer> relatedVotes = new HashMap<>();
    private final Map<String, String> gcmIds = new HashMap<>();
    private int nextId = 1000;

    V1Api(StubServer store) {
        this.store = store;
        this.v1 = store.seed.getAsJsonObject("v1");
    }

    /** The GCM registration ids the server holds, with the user each came from. */
    public synchronized Map<String, String> gcmIds() { return new HashMap<>(gcmIds); }

    @Override
    public synchronized JsonObject route(String method, String path, HttpExchange ex) throws IOException {
        if (!path.startsWith("v1/")) return null;
        String[] p = path.substring(3).replaceAll("/+$", "").split("/");
        Map<String, List<String>> q = StubServer.query(ex.getRequestURI().getRawQuery());
        Map<String, String> form = "POST".equals(method) ? form(ex) : Map.of();
        String me = sessions.get(StubServer.first(q, "userkey"));
        boolean clear = !"0".equals(StubServer.first(q, "clear"));
        int page = page(q);
        String a = p[0], b = p.length > 1 ? p[1] : "", c = p.length > 2 ? p[2] : "";
        JsonElement answer = switch (a) {
            case "user" -> login(form);
            case "links" -> linkPage(b.equals("promoted") ? l -> published(l) : l -> !published(l),
                    linkOrder(b, StubServer.first(q, "sort")), page, me);
            case "popular" -> linkPage(this::published, Comparator.comparingInt(this::up).reversed(), page, me);
            case "link" -> link(b, c, p, me);
            case "comments" -> comments(login(me), b, p, form);
            case "related" -> voteRelated(login(me), Integer.parseInt(c), Integer.parseInt(p[3]), b);
            case "profile" -> profileRoute(b, c, p, page, me, clear);
            case "favorites" -> favouriteLists(login(me));
            case "search" -> search(b, form.getOrDefault("q", "").toLowerCase(Locale.ROOT), me, clear);
            case "stream" -> entriesPage(streamFilter(b, p), b.equals("hot")
                    ? Comparator.comparingInt((JsonObject e) -> e.getAsJsonArray("voters").size()).reversed() : byDate(), page, me, clear);
            case "mywykop" -> mine(login(me), b, page, clear);
            case "entries" -> entriesRoute(b, c, p, form, me, clear);
            case "pm" -> pm(login(me), b, c, form, clear);
            case "gcm" -> {
                String user = login(me), id = form.getOrDefault("regid", "");
                if (id.isEmpty()) throw new StubServer.HttpError(400, "Brak identyfikatora");
                if (b.equals("register")) gcmIds.put(id, user);
                else if (!gcmIds.remove(id, user)) throw new StubServer.HttpError(404, "Nie ma takiego identyfikatora");
                yield new JsonObject();
            }
            default -> null;
        };
        return answer == null ? null : StubServer.data(answer);
    }

    // ---- sessions ----

    private JsonElement login(Map<String, String> form) {
        JsonObject user = store.users.get(form.getOrDefault("login", ""));
        if (user == null || !user.get("password").getAsString().equals(form.get("password"))) {
            throw new StubServer.HttpError(401, "Niepoprawny login lub hasło");
        }
        String key = UUID.randomUUID().toString();
        sessions.put(key, StubServer.str(user, "username"));
        JsonObject profile = profile(StubServer.str(user, "username"), null);
        profile.addProperty("userkey", key);
        return profile;
    }

    private static String login(String me) {
        if (me == null) throw new StubServer.HttpError(401, "Musisz być zalogowany");
        return me;
    }

    // ---- links ----

    private boolean published(JsonObject l) {
        return StubServer.str(l, "published_at") != null;
    }

    private int up(JsonObject l) { return l.getAsJsonObject("votes").get("up").getAsInt(); }

    private Comparator<JsonObject> linkOrder(String section, String sort) {
        ToIntFunction<JsonObject> comments = l -> l.getAsJsonObject("comments").get("count").getAsInt();
        return switch (sort == null ? "" : sort) {
            case "votes" -> Comparator.comparingInt(this::up).reversed();
            case "comments" -> Comparator.comparingInt(comments).reversed();
            case "date", "" -> Comparator.comparing((JsonObject l) -> linkDate(l)).reversed();
            default -> throw new StubServer.HttpError(400, "Nieznane sortowanie: " + sort);
        };
    }

    private static String linkDate(JsonObject l) {
        String published = StubServer.str(l, "published_at");
        return published != null ? published : StubServer.str(l, "created_at");
    }

    private JsonArray linkPage(Predicate<JsonObject> filter, Comparator<JsonObject> order, int page, String me) {
        List<JsonObject> found = new ArrayList<>(store.links);
        found.removeIf(filter.negate());
        found.sort(order);
        JsonArray out = new JsonArray();
        for (JsonObject l : page(found, page)) out.add(v1Link(l, me));
        return out;
    }

    private JsonObject findLink(String id) {
        for (JsonObject l : store.links) if (l.get("id").getAsString().equals(id)) return l;
        throw new StubServer.HttpError(404, "Nie ma takiego linku");
    }

    private JsonElement link(String action, String id, String[] p, String me) {
        switch (action) {
            case "comments" -> {
                List<JsonObject> found = new ArrayList<>();
                for (JsonElement e : v1.getAsJsonArray("comments")) {
                    if (e.getAsJsonObject().get("link").getAsString().equals(id)) found.add(e.getAsJsonObject());
                }
                // Each thread in turn: its first comment, then the replies, oldest first.
                found.sort(Comparator.comparingInt((JsonObject k) -> (k.has("parent") ? k.get("parent") : k.get("id")).getAsInt())
                        .thenComparingInt(k -> k.get("id").getAsInt()));
                JsonArray out = new JsonArray();
                for (JsonObject k : found) out.add(comment(k, false, me));
                return out;
            }
            case "related" -> {
                findLink(id);
                JsonArray out = new JsonArray();
                for (JsonElement e : v1.getAsJsonArray("related")) {
                    JsonObject r = e.getAsJsonObject();
                    if (!r.get("link").getAsString().equals(id)) continue;
                    JsonObject o = new JsonObject();
                    for (String k : new String[] {"id", "title", "url"}) o.add(k, r.get(k));
                    o.addProperty("vote_count", r.get("votes").getAsInt() + relatedVotes.getOrDefault(r.get("id").getAsInt(), 0));
                    o.addProperty("entry_count", 0);
                    out.add(o);
                }
                return out;
            }
            case "digs", "reports" -> {
                findLink(id);
                JsonArray out = new JsonArray();
                String wanted = action.equals("digs") ? "dig" : "bury";
                for (Map.Entry<String, Map<Integer, String>> v : linkVotes.entrySet()) {
                    String vote = v.getValue().get(Integer.parseInt(id));
                    if (vote != null && vote.startsWith(wanted)) {
                        JsonObject voter = author(v.getKey());
                        if (wanted.equals("bury")) voter.addProperty("reason", Integer.parseInt(vote.substring(5)));
                        out.add(voter);
                    }
                }
                return out;
            }
            case "dig", "cancel", "bury" -> {
                JsonObject l = findLink(id);
                Map<Integer, String> mine = linkVotes.computeIfAbsent(login(me), k -> new HashMap<>());
                String before = mine.remove(l.get("id").getAsInt());
                JsonObject votes = l.getAsJsonObject("votes");
                if (before != null) votes.addProperty(before.equals("dig") ? "up" : "down",
                        votes.get(before.equals("dig") ? "up" : "down").getAsInt() - 1);
                if (action.equals("dig")) {
                    mine.put(l.get("id").getAsInt(), "dig");
                    votes.addProperty("up", up(l) + 1);
                } else if (action.equals("bury")) {
                    int reason = Integer.parseInt(p[3]);
                    if (reason < 1 || reason > 5) throw new StubServer.HttpError(400, "Nieznany powód zakopu");
                    mine.put(l.get("id").getAsInt(), "bury " + reason);
                    votes.addProperty("down", votes.get("down").getAsInt() + 1);
                }
                JsonObject o = new JsonObject();
                o.addProperty("vote", up(l));
                return o;
            }
            default -> {
                return v1Link(findLink(action), me);
            }
        }
    }

    private JsonObject v1Link(JsonObject l, String me) {
        JsonObject o = author(l.getAsJsonObject("author").get("username").getAsString());
        int id = l.get("id").getAsInt();
        o.addProperty("id", id);
        o.add("title", l.get("title"));
        o.add("description", l.get("description"));
        StringBuilder tags = new StringBuilder();
        for (JsonElement t : l.getAsJsonArray("tags")) tags.append(tags.length() > 0 ? " #" : "#").append(t.getAsString());
        o.addProperty("tags", tags.toString());
        o.addProperty("url", "https://www.taldedor.pl/link/" + id + "/" + l.get("slug").getAsString());
        o.add("source_url", l.getAsJsonObject("source").get("url"));
        o.addProperty("vote_count", up(l));
        o.add("comment_count", l.getAsJsonObject("comments").get("count"));
        o.add("report_count", l.getAsJsonObject("votes").get("down"));
        int related = 0;
        for (JsonElement r : v1.getAsJsonArray("related")) if (r.getAsJsonObject().get("link").getAsInt() == id) related++;
        o.addProperty("related_count", related);
        o.addProperty("date", linkDate(l));
        o.addProperty("type", "link");
        o.addProperty("group", "");
        String vote = me == null ? null : linkVotes.getOrDefault(me, Map.of()).get(id);
        o.addProperty("user_vote", vote == null ? "" : vote.split(" ")[0]);
        o.addProperty("user_observe", false);
        o.addProperty("user_favorite", me != null && favourites(me).contains(new JsonPrimitive(id)));
        o.addProperty("can_vote", true);
        o.add("is_hot", l.get("hot"));
        o.add("plus18", l.get("adult"));
        o.addProperty("category", "");
        o.addProperty("category_name", "");
        o.add("user_lists", new JsonArray());
        return o;
    }

    private JsonElement voteRelated(String me, int linkId, int relatedId, String vote) {
        int change = switch (vote) {
            case "plus" -> 1;
            case "minus" -> -1;
            default -> throw new StubServer.HttpError(400, "Nieznany głos: " + vote);
        };
        relatedVotes.merge(relatedId, change, Integer::sum);
        for (JsonElement e : link("related", "" + linkId, null, me).getAsJsonArray()) {
            if (e.getAsJsonObject().get("id").getAsInt() == relatedId) {
                JsonObject o = new JsonObject();
                o.add("vote", e.getAsJsonObject().get("vote_count"));
                return o;
            }
        }
        throw new StubServer.HttpError(404, "Nie ma takiego powiązanego linku");
    }

    // ---- profiles ----

    private JsonElement profileRoute(String b, String c, String[] p, int page, String me, boolean clear) {
        switch (b) {
            case "added", "published", "digged" -> {
                Predicate<JsonObject> filter = switch (b) {
                    case "added" -> l -> l.getAsJsonObject("author").get("username").getAsString().equals(c);
                    case "published" -> l -> published(l) && l.getAsJsonObject("author").get("username").getAsString().equals(c);
                    default -> l -> "dig".equals(linkVotes.getOrDefault(c, Map.of()).get(l.get("id").getAsInt()));
                };
                return linkPage(filter, linkOrder(b, "date"), page, me);
            }
            case "favorites" -> {
                JsonArray ids = favourites(c);
                if (p.length > 3) {
                    ids = null;
                    for (JsonElement list : favouriteLists(c)) {
                        if (list.getAsJsonObject().get("id").getAsString().equals(p[3])) ids = list.getAsJsonObject().getAsJsonArray("links");
                    }
                    if (ids == null) throw new StubServer.HttpError(404, "Nie ma takiej listy");
                }
                JsonArray chosen = ids;
                return linkPage(l -> chosen.contains(l.get("id")), linkOrder(b, "date"), page, me);
            }
            case "comments" -> {
                JsonArray out = new JsonArray();
                for (JsonElement e : v1.getAsJsonArray("comments")) {
                    if (e.getAsJsonObject().get("author").getAsString().equals(c)) out.add(comment(e.getAsJsonObject(), true, me));
                }
                return page(out, Integer.parseInt(p[4]));
            }
            case "entriescomments" -> {
                JsonArray out = new JsonArray();
                for (JsonElement e : v1.getAsJsonArray("entries")) {
                    for (JsonElement k : e.getAsJsonObject().getAsJsonArray("comments")) {
                        if (k.getAsJsonObject().get("author").getAsString().equals(c)) {
                            out.add(entryComment(k.getAsJsonObject(), e.getAsJsonObject().get("id").getAsInt(), me, clear));
                        }
                    }
                }
                return page(out, Integer.parseInt(p[4]));
            }
            case "entries" -> {
                return entriesPage(e -> e.get("author").getAsString().equals(c), byDate(), page, me, clear);
            }
            case "channels" -> {
                return v1.getAsJsonArray("channels");
            }
            case "observe", "unobserve", "block", "unblock" -> {
                profile(c, null);
                Set<String> set = b.endsWith("observe") ? observed(login(me)) : blocked.computeIfAbsent(me, k -> new HashSet<>());
                if (b.startsWith("un")) set.remove(c);
                else set.add(c);
                return new JsonObject();
            }
            default -> {
                return profile(b, me);
            }
        }
    }

    private JsonObject profile(String login, String me) {
        JsonObject user = store.users.get(login);
        if (user == null) throw new StubServer.HttpError(404, "Nie ma takiego użytkownika");
        JsonObject o = author(login);
        o.addProperty("login", login);
        // An absent optional field is empty (or zero).
        for (String[] k : new String[][] {{"public_email", "public_email"}, {"name", "name"}, {"www", "website"},
                {"city", "city"}, {"about", "about"}}) o.addProperty(k[0], Objects.requireNonNullElse(StubServer.str(user, k[1]), ""));
        o.addProperty("jabber", "");
        int added = 0, published = 0;
        for (JsonObject l : store.links) {
            if (l.getAsJsonObject("author").get("username").getAsString().equals(login)) {
                added++;
                if (published(l)) published++;
            }
        }
        o.addProperty("links_added", added);
        o.addProperty("links_published", published);
        o.add("entries", user.has("summary") ? user.getAsJsonObject("summary").get("entries") : new JsonPrimitive(0));
        o.add("followers", user.has("followers") ? user.get("followers") : new JsonPrimitive(0));
        o.addProperty("rank", "");
        o.addProperty("sex", o.get("author_sex").getAsString());
        o.addProperty("is_observed", me != null && observed(me).contains(login));
        o.addProperty("is_blocked", me != null && blocked.getOrDefault(me, Set.of()).contains(login));
        return o;
    }

    /** A person's v1 author fields: group from the user's colour, sex from the gender, no avatar. */
    private JsonObject author(String login) {
        JsonObject user = store.users.get(login);
        JsonObject o = new JsonObject();
        o.addProperty("author", login);
        String color = user == null ? "orange" : StubServer.str(user, "color");
        o.addProperty("author_group", Math.max(0, GROUP_COLORS.indexOf(color)));
        for (String k : new String[] {"author_avatar", "author_avatar_lo", "author_avatar_med"}) o.addProperty(k, "");
        String gender = user == null ? null : StubServer.str(user, "gender");
        o.addProperty("author_sex", gender == null ? "" : gender);
        return o;
    }

    /** Links by title, entries by body, profiles by login: those containing the phrase. */
    private JsonArray search(String what, String q, String me, boolean clear) {
        if (q.isEmpty()) throw new StubServer.HttpError(400, "Podaj szukaną frazę");
        JsonArray out = new JsonArray();
        switch (what) {
            case "" -> out = linkPage(l -> l.get("title").getAsString().toLowerCase(Locale.ROOT).contains(q), linkOrder(what, "date"), 1, me);
            case "entries" -> out = entriesPage(e -> body(e, true).toLowerCase(Locale.ROOT).contains(q), byDate(), 1, me, clear);
            case "profiles" -> {
                for (String login : store.users.keySet()) if (login.toLowerCase(Locale.ROOT).contains(q)) out.add(profile(login, me));
            }
            default -> throw new StubServer.HttpError(404, "Nieznane wyszukiwanie: " + what);
        }
        return out;
    }

    private Set<String> observed(String me) {
        return observed.computeIfAbsent(me, k -> {
            Set<String> set = new LinkedHashSet<>();
            JsonArray seeded = v1.getAsJsonObject("observed").getAsJsonArray(k);
            if (seeded != null) seeded.forEach(e -> set.add(e.getAsString()));
            return set;
        });
    }

    // ---- favourites ----

    private JsonObject favouriteState(String me) {
        JsonObject all = v1.getAsJsonObject("favorites");
        if (!all.has(me)) {
            JsonObject fresh = new JsonObject();
            fresh.add("links", new JsonArray());
            fresh.add("lists", new JsonArray());
            all.add(me, fresh);
        }
        return all.getAsJsonObject(me);
    }

    private JsonArray favourites(String login) { return favouriteState(login).getAsJsonArray("links"); }

    private JsonArray favouriteLists(String login) { return favouriteState(login).getAsJsonArray("lists"); }

    // ---- comments and entries ----

    private JsonObject comment(JsonObject c, boolean withLink, String me) {
        JsonObject o = author(c.get("author").getAsString());
        o.add("id", c.get("id"));
        o.add("parent_id", c.has("parent") ? c.get("parent") : c.get("id"));
        int plus = c.get("plus").getAsInt(), minus = c.get("minus").getAsInt();
        o.addProperty("vote_count", plus - minus);
        o.addProperty("vote_count_plus", plus);
        o.addProperty("vote_count_minus", minus);
        o.add("body", c.get("body"));
        o.addProperty("deleted", false);
        o.add("date", c.get("date"));
        if (c.has("embed")) o.add("embed", c.get("embed"));
        String vote = me == null ? null : commentVotes.getOrDefault(me, Map.of()).get(c.get("id").getAsInt());
        o.addProperty("user_vote", vote == null ? 0 : vote.equals("plus") ? 1 : -1);
        o.addProperty("user_favorite", me != null && favouriteComments.getOrDefault(me, Set.of()).contains(c.get("id").getAsInt()));
        if (withLink) o.add("link", v1Link(findLink(c.get("link").getAsString()), null));
        return o;
    }

    private JsonObject findComment(String id) {
        for (JsonElement e : v1.getAsJsonArray("comments")) if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        throw new StubServer.HttpError(404, "Nie ma takiego komentarza");
    }

    /** Writing (a reply joins the thread of the comment it answers), votes, favourites and edits of link comments. */
    private JsonElement comments(String me, String action, String[] p, Map<String, String> form) {
        switch (action) {
            case "add" -> {
                JsonObject l = findLink(p[2]);
                JsonObject k = new JsonObject();
                k.addProperty("id", nextId++);
                k.add("link", l.get("id"));
                if (p.length > 3) {
                    JsonObject parent = findComment(p[3]);
                    if (parent.get("link").getAsInt() != l.get("id").getAsInt()) throw new StubServer.HttpError(404, "Nie ma takiego komentarza");
                    k.add("parent", parent.has("parent") ? parent.get("parent") : parent.get("id"));
                }
                k.addProperty("author", me);
                k.addProperty("body", text(form));
                k.addProperty("date", LocalDateTime.now().format(DATE));
                k.addProperty("plus", 0);
                k.addProperty("minus", 0);
                embed(form, k);
                v1.getAsJsonArray("comments").add(k);
                JsonObject o = new JsonObject();
                o.add("id", k.get("id"));
                return o;
            }
            case "plus", "minus" -> {
                JsonObject k = findComment(p[3]);
                if (!k.get("link").getAsString().equals(p[2])) throw new StubServer.HttpError(404, "Nie ma takiego komentarza");
                if (k.get("author").getAsString().equals(me)) throw new StubServer.HttpError(400, "Nie można głosować na własny komentarz");
                String before = commentVotes.computeIfAbsent(me, x -> new HashMap<>()).put(k.get("id").getAsInt(), action);
                if (before != null) k.addProperty(before, k.get(before).getAsInt() - 1);
                k.addProperty(action, k.get(action).getAsInt() + 1);
                JsonObject o = new JsonObject();
                o.addProperty("vote", k.get("plus").getAsInt() - k.get("minus").getAsInt());
                o.add("vote_plus", k.get("plus"));
                o.add("vote_minus", k.get("minus"));
                return o;
            }
            case "edit" -> {
                own(findComment(p[2]), me).addProperty("body", text(form));
                return new JsonObject();
            }
            case "favorite" -> {
                int id = findComment(p[2]).get("id").getAsInt();
                Set<Integer> set = favouriteComments.computeIfAbsent(me, x -> new HashSet<>());
                if (!set.remove(id)) set.add(id);
                return new JsonObject();
            }
            default -> {
                return null;
            }
        }
    }

    /** The form's text; an empty one is refused unless an image comes with it. */
    private static String text(Map<String, String> form) {
        String body = form.getOrDefault("body", "").trim();
        if (body.isEmpty() && form.getOrDefault("embed", "").isEmpty()) throw new StubServer.HttpError(400, "Treść nie może być pusta");
        return body;
    }

    /** The image sent with a form (an address, or an uploaded file's name) as the item's embed. */
    private static void embed(Map<String, String> form, JsonObject item) {
        if (form.getOrDefault("embed", "").isEmpty()) return;
        JsonObject embed = new JsonObject();
        embed.addProperty("type", "image");
        embed.addProperty("preview", "");
        embed.addProperty("url", form.get("embed"));
        item.add("embed", embed);
    }

    /** The item, when [me] wrote it. */
    private static JsonObject own(JsonObject item, String me) {
        if (!item.get("author").getAsString().equals(me)) throw new StubServer.HttpError(403, "Można edytować tylko własne wpisy i komentarze");
        return item;
    }

    private JsonObject findEntry(String id) {
        for (JsonElement e : v1.getAsJsonArray("entries")) if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        throw new StubServer.HttpError(404, "Nie ma takiego wpisu");
    }

    private JsonArray voters(JsonObject item) {
        JsonArray out = new JsonArray();
        for (JsonElement v : item.getAsJsonArray("voters")) out.add(author(v.getAsString()));
        return out;
    }

    private static String body(JsonObject item, boolean clear) {
        String body = item.get("body").getAsString();
        return clear ? body.replaceAll("<[^>]*>", "") : body;
    }

    private JsonObject entry(JsonObject e, String me, boolean clear) {
        JsonObject o = author(e.get("author").getAsString());
        o.addProperty("type", "entry");
        o.add("id", e.get("id"));
        o.addProperty("body", body(e, clear));
        o.add("date", e.get("date"));
        o.addProperty("vote_count", e.getAsJsonArray("voters").size());
        o.addProperty("user_vote", me != null && e.getAsJsonArray("voters").contains(new JsonPrimitive(me)) ? 1 : 0);
        o.add("voters", voters(e));
        o.addProperty("user_favorite", me != null && favouriteEntries.getOrDefault(me, Set.of()).contains(e.get("id").getAsInt()));
        if (e.has("embed")) o.add("embed", e.get("embed"));
        JsonArray comments = new JsonArray();
        for (JsonElement k : e.getAsJsonArray("comments")) comments.add(entryComment(k.getAsJsonObject(), e.get("id").getAsInt(), me, clear));
        o.add("comments", comments);
        return o;
    }

    private JsonObject entryComment(JsonObject k, int entryId, String me, boolean clear) {
        JsonObject o = author(k.get("author").getAsString());
        o.add("id", k.get("id"));
        o.addProperty("entry_id", entryId);
        o.addProperty("body", body(k, clear));
        o.add("date", k.get("date"));
        o.addProperty("vote_count", k.getAsJsonArray("voters").size());
        o.addProperty("user_vote", me != null && k.getAsJsonArray("voters").contains(new JsonPrimitive(me)) ? 1 : 0);
        o.add("voters", voters(k));
        if (k.has("embed")) o.add("embed", k.get("embed"));
        o.addProperty("blocked", false);
        return o;
    }

    private static Comparator<JsonObject> byDate() {
        return Comparator.comparing((JsonObject e) -> e.get("date").getAsString()).reversed();
    }

    private Predicate<JsonObject> streamFilter(String stream, String[] p) {
        if (!stream.equals("index") && !stream.equals("hot")) throw new StubServer.HttpError(404, "Nieznany strumień: " + stream);
        if (p.length > 3 && p[2].equals("channel")) return e -> e.has("channel") && e.get("channel").getAsString().equals(p[3]);
        return e -> true;
    }

    private JsonArray entriesPage(Predicate<JsonObject> filter, Comparator<JsonObject> order, int page, String me, boolean clear) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : v1.getAsJsonArray("entries")) if (filter.test(e.getAsJsonObject())) found.add(e.getAsJsonObject());
        found.sort(order);
        JsonArray out = new JsonArray();
        for (JsonObject e : page(found, page)) out.add(entry(e, me, clear));
        return out;
    }

    /** Mój Taldedor: entries and links of the observed users (observing), the user's own (mine), or both (index). */
    private JsonArray mine(String me, String which, int page, boolean clear) {
        Set<String> authors = new HashSet<>();
        if (!which.equals("mine")) authors.addAll(observed(me));
        if (!which.equals("observing")) authors.add(me);
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : v1.getAsJsonArray("entries")) {
            if (authors.contains(e.getAsJsonObject().get("author").getAsString())) items.add(entry(e.getAsJsonObject(), me, clear));
        }
        for (JsonObject l : store.links) {
            if (authors.contains(l.getAsJsonObject("author").get("username").getAsString())) {
                JsonObject o = v1Link(l, me);
                o.add("comments", new JsonArray());
                items.add(o);
            }
        }
        items.sort(byDate());
        JsonArray out = new JsonArray();
        for (JsonObject o : page(items, page)) out.add(o);
        return out;
    }

    private JsonElement entriesRoute(String b, String c, String[] p, Map<String, String> form, String me, boolean clear) {
        if (b.startsWith("add") && !b.equals("addcomment")) {
            JsonObject e = new JsonObject();
            e.addProperty("id", nextId++);
            e.addProperty("author", login(me));
            e.addProperty("body", text(form));
            e.addProperty("date", LocalDateTime.now().format(DATE));
            if (p.length > 2 && b.equals("add") && c.equals("channel")) e.add("channel", new JsonPrimitive(Integer.parseInt(p[3])));
            embed(form, e);
            e.add("voters", new JsonArray());
            e.add("comments", new JsonArray());
            v1.getAsJsonArray("entries").add(e);
            return entry(e, me, clear);
        }
        switch (b) {
            case "vote", "unvote" -> {
                JsonObject e = findEntry(p[3]);
                JsonArray voters = e.getAsJsonArray("voters");
                JsonPrimitive mine = new JsonPrimitive(login(me));
                if (e.get("author").getAsString().equals(me)) throw new StubServer.HttpError(400, "Nie można głosować na własny wpis");
                if (b.equals("vote") && !voters.contains(mine)) voters.add(mine);
                if (b.equals("unvote")) voters.remove(mine);
                JsonObject o = new JsonObject();
                o.addProperty("vote", voters.size());
                return o;
            }
            case "addcomment" -> {
                JsonObject e = findEntry(c), k = new JsonObject();
                k.addProperty("id", nextId++);
                k.addProperty("author", login(me));
                k.addProperty("body", text(form));
                k.addProperty("date", LocalDateTime.now().format(DATE));
                k.add("voters", new JsonArray());
                embed(form, k);
                e.getAsJsonArray("comments").add(k);
                return entryComment(k, e.get("id").getAsInt(), me, clear);
            }
            case "edit" -> {
                own(findEntry(c), login(me)).addProperty("body", text(form));
                return new JsonObject();
            }
            case "editcomment" -> {
                for (JsonElement k : findEntry(c).getAsJsonArray("comments")) {
                    if (k.getAsJsonObject().get("id").getAsString().equals(p[3])) {
                        own(k.getAsJsonObject(), login(me)).addProperty("body", text(form));
                        return new JsonObject();
                    }
                }
                throw new StubServer.HttpError(404, "Nie ma takiego komentarza");
            }
            case "favorite" -> {
                findEntry(c);
                Set<Integer> set = favouriteEntries.computeIfAbsent(login(me), k -> new HashSet<>());
                if (!set.remove(Integer.parseInt(c))) set.add(Integer.parseInt(c));
                return new JsonObject();
            }
            default -> {
                return entry(findEntry(b), me, clear);
            }
        }
    }

    // ---- private messages ----

    private JsonElement pm(String me, String action, String other, Map<String, String> form, boolean clear) {
        JsonArray messages = v1.getAsJsonArray("messages");
        if (action.equals("conversationslist")) {
            Map<String, String> last = new TreeMap<>();
            for (JsonElement e : messages) {
                JsonObject m = e.getAsJsonObject();
                String from = m.get("from").getAsString(), to = m.get("to").getAsString();
                if (from.equals(me) || to.equals(me)) last.merge(from.equals(me) ? to : from, m.get("date").getAsString(), (a, b) -> a.compareTo(b) > 0 ? a : b);
            }
            JsonArray out = new JsonArray();
            last.entrySet().stream().sorted(Map.Entry.<String, String>comparingByValue().reversed()).forEach(c -> {
                JsonObject o = author(c.getKey());
                o.addProperty("status", "read");
                o.addProperty("last_update", c.getValue());
                out.add(o);
            });
            return out;
        }
        if (!store.users.containsKey(other)) throw new StubServer.HttpError(404, "Nie ma takiego użytkownika");
        switch (action) {
            case "conversation" -> {
                JsonArray out = new JsonArray();
                for (JsonElement e : messages) {
                    JsonObject m = e.getAsJsonObject();
                    String from = m.get("from").getAsString(), to = m.get("to").getAsString();
                    if (!(from.equals(me) && to.equals(other)) && !(from.equals(other) && to.equals(me))) continue;
                    JsonObject o = author(from);
                    o.addProperty("status", "read");
                    o.addProperty("direction", from.equals(me) ? "sended" : "received");
                    o.addProperty("body", body(m, clear));
                    o.add("date", m.get("date"));
                    out.add(o);
                }
                return out;
            }
            case "sendmessage" -> {
                String body = form.getOrDefault("body", "").trim();
                if (body.isEmpty()) throw new StubServer.HttpError(400, "Treść nie może być pusta");
                JsonObject m = new JsonObject();
                m.addProperty("from", me);
                m.addProperty("to", other);
                m.addProperty("body", body);
                m.addProperty("date", LocalDateTime.now().format(DATE));
                messages.add(m);
                return new JsonObject();
            }
            case "deleteconversation" -> {
                for (Iterator<JsonElement> i = messages.iterator(); i.hasNext(); ) {
                    JsonObject m = i.next().getAsJsonObject();
                    if (Set.of(me, other).equals(Set.of(m.get("from").getAsString(), m.get("to").getAsString()))) i.remove();
                }
                return new JsonObject();
            }
            default -> {
                return null;
            }
        }
    }

    // ---- request helpers ----

    private static int page(Map<String, List<String>> q) {
        try {
            int page = q.containsKey("page") ? Integer.parseInt(StubServer.first(q, "page")) : 1;
            if (page >= 1) return page;
        } catch (NumberFormatException ignored) {
            // falls through to 400
        }
        throw new StubServer.HttpError(400, "Niepoprawna strona");
    }

    private static <T> List<T> page(List<T> items, int page) {
        int from = Math.min((page - 1) * PER_PAGE, items.size());
        return items.subList(from, Math.min(from + PER_PAGE, items.size()));
    }

    private static JsonArray page(JsonArray items, int page) {
        List<JsonElement> list = new ArrayList<>();
        items.forEach(list::add);
        JsonArray out = new JsonArray();
        page(list, page).forEach(out::add);
        return out;
    }

    /** A form or multipart body as fields; a file part stands as its file name. */
    private static Map<String, String> form(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        Map<String, String> form = new HashMap<>();
        if (type != null && type.startsWith("multipart/form-data")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
            for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                int name = part.indexOf("name=\"");
                if (head < 0 || name < 0 || name > head) continue;
                String key = part.substring(name + 6, part.indexOf('"', name + 6));
                int file = part.indexOf("filename=\"");
                String value = file >= 0 && file < head ? part.substring(file + 10, part.indexOf('"', file + 10))
                        : new String(part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                form.put(key, value);
            }
        } else {
            for (Map.Entry<String, List<String>> e : StubServer.query(new String(text.getBytes(StandardCharsets.ISO_8859_1),
                    StandardCharsets.UTF_8)).entrySet()) form.put(e.getKey(), e.getValue().get(0));
        }
        return form;
    }
}
