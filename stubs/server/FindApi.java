// Stand-in server's part for finding content, from the same store as the link, microblog and
// profile parts: a tag with the caller's follow and blacklist marks, following and blacklisting it,
// its stream of links and entries; searching links, entries, users and tags; the caller's buckets
// (saved filters of the feed) and the link categories the feed filters by; their favourites by type;
// what they observe (users, tags, discussions). Observed tags and buckets start empty.
package server;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.*;
import java.util.function.ToIntFunction;

public final class FindApi implements StubServer.Area {
    private final StubServer server;
    /** Per user: the tags they follow, and their buckets by name. */
    private final Map<String, Set<String>> observedTags = new HashMap<>();
    private final Map<String, Map<String, JsonObject>> buckets = new HashMap<>();

    FindApi(StubServer server) {
        this.server = server;
    }

    /** The buckets of [username], by name. */
    public synchronized Map<String, JsonObject> buckets(String username) { return new TreeMap<>(bucketsOf(username)); }

    /** The tags [username] follows. */
    public synchronized Set<String> observedTags(String username) { return new TreeSet<>(observedTags.getOrDefault(username, Set.of())); }

    @Override
    public synchronized JsonObject route(String method, String path, HttpExchange ex) throws IOException {
        String[] part = path.split("/");
        Map<String, List<String>> q = StubServer.query(ex.getRequestURI().getRawQuery());
        if (path.equals("blacklists/tags") && method.equals("POST")) {
            String user = server.username(ex);
            JsonObject body = StubServer.body(ex);
            if (!StubServer.nonEmpty(body, "tag")) throw new StubServer.HttpError(400, "tag required");
            profiles().list(user, "tags").add(body.get("tag").getAsString());
            return StubServer.data(tagJson(body.get("tag").getAsString(), user));
        }
        if (part[0].equals("tags") && part.length == 2 && !part[1].equals("autocomplete")) {
            StubServer.allow(method, "GET");
            return StubServer.data(tagJson(part[1], server.viewer(ex)));
        }
        if (part[0].equals("tags") && part.length == 3 && part[2].equals("stream")) {
            StubServer.allow(method, "GET");
            String type = StubServer.first(q, "type");
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject item : content(server.viewer(ex), !"entry".equals(type), !"link".equals(type))) {
                if (item.getAsJsonArray("tags").contains(new JsonPrimitive(part[1]))) items.add(item);
            }
            return LinkApi.page(sorted(items, StubServer.first(q, "sort")), q);
        }
        if (path.startsWith("observed/tags/") && part.length == 3) {
            String user = server.username(ex);
            Set<String> tags = observedTags.computeIfAbsent(user, k -> new TreeSet<>());
            if (method.equals("POST")) tags.add(part[2]);
            else { StubServer.allow(method, "DELETE"); tags.remove(part[2]); }
            return StubServer.data(tagJson(part[2], user));
        }
        if (part[0].equals("observed") && part.length == 2) {
            StubServer.allow(method, "GET");
            return LinkApi.page(observed(server.username(ex), part[1]), q);
        }
        if (path.equals("favourites")) {
            StubServer.allow(method, "GET");
            return LinkApi.page(favourites(server.username(ex), Objects.requireNonNullElse(StubServer.first(q, "type"), "")), q);
        }
        if (part[0].equals("search") && part.length == 2) {
            StubServer.allow(method, "GET");
            return LinkApi.page(search(part[1], StubServer.first(q, "query"), StubServer.first(q, "sort"), server.viewer(ex)), q);
        }
        if (path.equals("categories")) {
            StubServer.allow(method, "GET");
            server.subject(ex);
            return StubServer.data(server.seed.getAsJsonArray("categories"));
        }
        if (part[0].equals("buckets") && part.length <= 2) return bucket(method, server.username(ex), part.length == 2 ? part[1] : null, ex);
        return null;
    }

    // ---- tags ----

    private JsonObject tagJson(String name, String user) {
        JsonObject tag = new JsonObject();
        tag.addProperty("name", name);
        tag.addProperty("followers", observedTags.values().stream().filter(t -> t.contains(name)).count());
        tag.addProperty("follow", user != null && observedTags.getOrDefault(user, Set.of()).contains(name));
        tag.addProperty("blacklist", user != null && profiles().list(user, "tags").contains(name));
        return tag;
    }

    /** Every tag of the stored links and entries. */
    private Set<String> allTags() {
        Set<String> tags = new TreeSet<>();
        for (JsonObject item : content(null, true, true)) item.getAsJsonArray("tags").forEach(t -> tags.add(t.getAsString()));
        return tags;
    }

    // ---- streams ----

    /** The links and the entries, as [user] sees them, in stream form. */
    private List<JsonObject> content(String user, boolean links, boolean entries) {
        List<JsonObject> items = new ArrayList<>();
        if (links) for (JsonObject l : server.links) items.add(server.area(LinkApi.class).linkJson(l, user));
        if (entries) for (JsonObject e : server.area(EntryApi.class).entries) items.add(entryItem(e, user));
        return items;
    }

    /** An entry in stream form, whose actions are those of any stream item. */
    private JsonObject entryItem(JsonObject entry, String user) {
        JsonObject json = server.area(EntryApi.class).entryJson(entry, user);
        json.getAsJsonObject("actions").addProperty("vote_down", false);
        return json;
    }

    /** [items] newest first, or with the most votes and comments first for "active" and "popular", the most comments for "comments". */
    private static List<JsonObject> sorted(List<JsonObject> items, String sort) {
        ToIntFunction<JsonObject> votes = i -> i.getAsJsonObject("votes").get("up").getAsInt();
        ToIntFunction<JsonObject> comments = i -> i.getAsJsonObject("comments").get("count").getAsInt();
        Comparator<JsonObject> order = switch (sort == null ? "newest" : sort) {
            case "newest" -> Comparator.comparing((JsonObject i) -> i.get("created_at").getAsString());
            case "active" -> Comparator.comparingInt((JsonObject i) -> votes.applyAsInt(i) + comments.applyAsInt(i));
            case "popular" -> Comparator.comparingInt(votes);
            case "comments" -> Comparator.comparingInt(comments);
            default -> throw new StubServer.HttpError(400, "Bad sort: " + sort);
        };
        items.sort(order.reversed());
        return items;
    }

    private static String author(JsonObject item) {
        return item.getAsJsonObject("author").get("username").getAsString();
    }

    /** What [user] observes: "users" their content, "tags" what has their tags, "discussions" the links they observe, "all" the three. */
    private List<JsonObject> observed(String user, String type) {
        if (!List.of("all", "users", "tags", "discussions").contains(type)) throw new StubServer.HttpError(404, "Unknown path: observed/" + type);
        Set<String> users = server.area(ProfileApi.class).observed.getOrDefault(user, Set.of());
        Set<String> tags = observedTags.getOrDefault(user, Set.of());
        Set<Integer> discussions = server.area(LinkApi.class).observed.getOrDefault(user, Set.of());
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject item : content(user, true, true)) {
            boolean byUser = users.contains(author(item));
            boolean byTag = false;
            for (JsonElement t : item.getAsJsonArray("tags")) byTag |= tags.contains(t.getAsString());
            boolean discussion = item.get("resource").getAsString().equals("link") && discussions.contains(item.get("id").getAsInt());
            if (type.equals("discussions") && discussion) {
                JsonObject d = new JsonObject();
                d.add("object", item);
                d.add("new_content_count", item.getAsJsonObject("comments").get("count"));
                items.add(d);
            } else if (type.equals("users") && byUser || type.equals("tags") && byTag || type.equals("all") && (byUser || byTag || discussion)) {
                items.add(item);
            }
        }
        if (type.equals("discussions")) return items;
        return sorted(items, "newest");
    }

    /** [user]'s favourites of [type] ("" all, "link", "entry", "link_comment", "entry_comment"), newest first. */
    private List<JsonObject> favourites(String user, String type) {
        LinkApi linkApi = server.area(LinkApi.class);
        EntryApi entryApi = server.area(EntryApi.class);
        Set<Integer> links = linkApi.favourites.getOrDefault(user, Set.of());
        Set<Integer> entries = entryApi.favourites.getOrDefault(user, Set.of());
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject item : content(user, type.isEmpty() || type.equals("link"), type.isEmpty() || type.equals("entry"))) {
            if ((item.get("resource").getAsString().equals("link") ? links : entries).contains(item.get("id").getAsInt())) items.add(item);
        }
        if (type.isEmpty() || type.equals("link_comment")) {
            for (JsonObject c : linkApi.comments) {
                if (linkApi.commentFavourites.getOrDefault(user, Set.of()).contains(c.get("id").getAsInt())) items.add(commentItem(linkApi.commentJson(c, user)));
            }
        }
        if (type.isEmpty() || type.equals("entry_comment")) {
            for (JsonObject c : entryApi.comments) {
                if (entryApi.commentFavourites.getOrDefault(user, Set.of()).contains(c.get("id").getAsInt())) items.add(commentItem(entryApi.commentJson(c, user)));
            }
        }
        return sorted(items, "newest");
    }

    /** A comment in stream form, which counts no replies of its own. */
    private static JsonObject commentItem(JsonObject comment) {
        comment.add("comments", JsonParser.parseString("{\"items\":null,\"count\":0,\"hot\":false}"));
        return comment;
    }

    // ---- search ----

    /** The [type]s ("links", "entries", "users", "tags") that hold every word of [query]; none for an empty query. */
    private List<JsonObject> search(String type, String query, String sort, String user) {
        List<String> words = query == null || query.isBlank() ? List.of() : List.of(query.toLowerCase(Locale.ROOT).trim().split("\\s+"));
        List<JsonObject> found = new ArrayList<>();
        if (words.isEmpty()) return found;
        switch (type) {
            case "links", "entries" -> {
                for (JsonObject item : content(user, type.equals("links"), type.equals("entries"))) {
                    String text = String.join(" ", Objects.toString(StubServer.str(item, "title"), ""), Objects.toString(StubServer.str(item, "description"), ""),
                            Objects.toString(StubServer.str(item, "content"), ""), item.get("tags").toString()).toLowerCase(Locale.ROOT);
                    if (words.stream().allMatch(text::contains)) found.add(item);
                }
                return sorted(found, sort);
            }
            case "users" -> {
                for (String name : server.users.keySet()) {
                    if (words.stream().allMatch(name.toLowerCase(Locale.ROOT)::contains)) found.add(server.area(LinkApi.class).person(name));
                }
            }
            case "tags" -> {
                for (String tag : allTags()) {
                    if (!words.stream().allMatch(tag::contains)) continue;
                    JsonObject t = new JsonObject();
                    t.addProperty("name", tag);
                    t.addProperty("observed_qty", tagJson(tag, null).get("followers").getAsInt());
                    found.add(t);
                }
            }
            default -> throw new StubServer.HttpError(404, "Unknown path: search/" + type);
        }
        return found;
    }

    private static JsonArray toArray(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        items.forEach(array::add);
        return array;
    }

    // ---- buckets ----

    private Map<String, JsonObject> bucketsOf(String user) {
        return buckets.computeIfAbsent(user, k -> new LinkedHashMap<>());
    }

    /** Lists (GET), makes (POST), changes (PUT) or deletes (DELETE) [user]'s bucket [name]. */
    private JsonObject bucket(String method, String user, String name, HttpExchange ex) throws IOException {
        Map<String, JsonObject> mine = bucketsOf(user);
        if (name == null && method.equals("GET")) return StubServer.data(toArray(new ArrayList<>(mine.values())));
        if (name != null && !mine.containsKey(name)) throw new StubServer.HttpError(404, "Nie ma takiego kanału");
        if (method.equals("DELETE") && name != null) return StubServer.data(mine.remove(name));
        StubServer.allow(method, name == null ? "POST" : "PUT");
        JsonObject body = StubServer.body(ex);
        if (!StubServer.nonEmpty(body, "title") || StubServer.str(body, "title").isBlank()) throw new StubServer.HttpError(422, "Podaj nazwę kanału");
        String title = StubServer.str(body, "title").trim();
        if (!title.equals(name) && mine.containsKey(title)) throw new StubServer.HttpError(422, "Masz już kanał o tej nazwie");
        JsonObject bucket = parse(title, Objects.requireNonNullElse(StubServer.str(body, "query"), ""));
        if (bucket.getAsJsonArray("tags").isEmpty() && bucket.getAsJsonArray("users").isEmpty() && bucket.getAsJsonArray("strings").isEmpty()) {
            throw new StubServer.HttpError(422, "Kanał musi coś wybierać");
        }
        if (name != null) mine.remove(name);
        mine.put(title, bucket);
        return StubServer.data(bucket);
    }

    /** A bucket from its [query]: "#tag", "@user" and other words; a bare word naming a user or a tag is that. */
    private JsonObject parse(String title, String query) {
        JsonObject bucket = new JsonObject();
        bucket.addProperty("name", title);
        JsonArray tags = new JsonArray(), users = new JsonArray(), strings = new JsonArray();
        Set<String> known = allTags();
        for (String word : query.trim().split("\\s+")) {
            if (word.isEmpty()) continue;
            String bare = word.replaceFirst("^[#@]", "");
            if (word.startsWith("@") || !word.startsWith("#") && server.users.containsKey(bare)) users.add(bare);
            else if (word.startsWith("#") || known.contains(bare)) tags.add(bare);
            else strings.add(word);
        }
        bucket.add("tags", tags);
        bucket.add("users", users);
        bucket.add("strings", strings);
        return bucket;
    }

    // ---- callers ----

    private ProfileApi profiles() {
        return server.area(ProfileApi.class);
    }
}
