// Stand-in server's link area: one link with the caller's marks (vote, favourite, observed), votes
// on links, comments and related links, favourites of links and comments, observed discussions,
// deleting a link, comments with replies, sorted and paged, writing, replying, editing and deleting
// them, a comment's thread, voters of links and comments, related links, blacklisting a user, and
// the report pages of links and comments. Seeded from seed.json's comments, related, voters.
package server;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class LinkApi implements StubServer.Area {
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final int PER_PAGE = 10;
    private static final Pattern LINK = Pattern.compile("links/(\\d+)(/.*)?");
    private static final Pattern COMMENT = Pattern.compile("links/comments/(\\d+)(/votes(/(up|down))?|/favourite)?");
    private static final Pattern REPORT = Pattern.compile("reports/links/(comments/)?(\\d+)");

    private final StubServer server;
    final List<JsonObject> comments = new ArrayList<>();
    /** Related links, each of the link whose id is its "link"; new links bring theirs (AddLinkApi). */
    final List<JsonObject> related = new ArrayList<>();
    /** Per link id: "up" and "down" lists of {username, created_at}. */
    private final Map<Integer, JsonObject> voters = new HashMap<>();
    /** Per user: the links they favourited and whose discussions they observe (FindApi lists them). */
    final Map<String, Set<Integer>> favourites = new HashMap<>();
    final Map<String, Set<Integer>> observed = new HashMap<>();
    /** Per user: the comments they favourited (FindApi lists them). */
    final Map<String, Set<Integer>> commentFavourites = new HashMap<>();
    /** Per user: the users they blocked (ProfileApi lists and unblocks them). */
    final Map<String, Set<String>> blacklists = new HashMap<>();

    LinkApi(StubServer server) {
        this.server = server;
        JsonObject seed = server.seed;
        if (seed.has("comments")) seed.getAsJsonArray("comments").forEach(c -> comments.add(c.getAsJsonObject().deepCopy()));
        if (seed.has("related")) seed.getAsJsonArray("related").forEach(r -> related.add(r.getAsJsonObject().deepCopy()));
        if (seed.has("voters")) {
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("voters").entrySet()) {
                voters.put(Integer.parseInt(e.getKey()), e.getValue().getAsJsonObject().deepCopy());
            }
        }
    }

    @Override
    public synchronized JsonObject route(String method, String path, HttpExchange ex) throws IOException {
        Matcher m;
        if ((m = COMMENT.matcher(path)).matches()) {
            JsonObject comment = comment(Integer.parseInt(m.group(1)));
            if (m.group(2) == null) {
                if (method.equals("GET")) { server.subject(ex); return StubServer.data(thread(comment, server.viewer(ex))); }
                String user = server.username(ex);
                if (!str(comment, "author").equals(user)) throw new StubServer.HttpError(403, "To nie jest twój komentarz");
                if (method.equals("DELETE")) {
                    int id = comment.get("id").getAsInt(), before = comments.size();
                    comments.removeIf(c -> c == comment || c.has("parent") && c.get("parent").getAsInt() == id);
                    JsonObject count = link(comment.get("link").getAsInt()).getAsJsonObject("comments");
                    count.addProperty("count", count.get("count").getAsInt() - (before - comments.size()));
                    return StubServer.data(null);
                }
                StubServer.allow(method, "PUT");
                JsonObject body = StubServer.body(ex);
                comment.addProperty("content", content(body));
                comment.addProperty("adult", body.has("adult") && body.get("adult").getAsBoolean());
                return StubServer.data(commentJson(comment, user));
            }
            if (m.group(2).equals("/votes") && method.equals("GET")) {
                server.subject(ex);
                JsonArray voters = new JsonArray();
                if (comment.has("up")) for (JsonElement v : comment.getAsJsonArray("up")) voters.add(upvote(str(v.getAsJsonObject(), "username"), str(v.getAsJsonObject(), "created_at")));
                return StubServer.data(voters);
            }
            String user = server.username(ex);
            if (m.group(2).equals("/favourite")) {
                Set<Integer> marks = commentFavourites.computeIfAbsent(user, k -> new HashSet<>());
                if (method.equals("POST")) marks.add(comment.get("id").getAsInt());
                else { StubServer.allow(method, "DELETE"); marks.remove(comment.get("id").getAsInt()); }
                return StubServer.data(commentJson(comment, user));
            }
            if (m.group(4) == null) StubServer.allow(method, "DELETE"); else StubServer.allow(method, "POST");
            vote(comment, user, m.group(4));
            return StubServer.data(commentJson(comment, user));
        }
        if ((m = REPORT.matcher(path)).matches()) {
            StubServer.allow(method, "GET");
            JsonObject form = new JsonObject();
            if (m.group(1) != null) form.addProperty("title", "Zgłoś komentarz: " + str(comment(Integer.parseInt(m.group(2))), "content"));
            else form.addProperty("title", "Zgłoś znalezisko: " + link(Integer.parseInt(m.group(2))).get("title").getAsString());
            form.add("reasons", new Gson().toJsonTree(List.of("duplicate", "spam", "fake", "wrong", "invalid")));
            return StubServer.data(form);
        }
        if (path.equals("blacklists/users") && method.equals("POST")) {
            String user = server.username(ex);
            JsonObject body = StubServer.body(ex);
            if (!StubServer.nonEmpty(body, "username")) throw new StubServer.HttpError(400, "username required");
            blacklists.computeIfAbsent(user, k -> new TreeSet<>()).add(body.get("username").getAsString());
            return StubServer.data(null);
        }
        if (!(m = LINK.matcher(path)).matches()) return null;
        int id = Integer.parseInt(m.group(1));
        String rest = m.group(2) == null ? "" : m.group(2);
        JsonObject link = link(id);
        switch (rest) {
            case "" -> {
                if (method.equals("DELETE")) {
                    String user = server.username(ex);
                    if (!author(link).equals(user)) throw new StubServer.HttpError(403, "To nie jest twoje znalezisko");
                    server.links.remove(link);
                    return StubServer.data(null);
                }
                StubServer.allow(method, "GET");
                server.subject(ex);
                return StubServer.data(linkJson(link, server.viewer(ex)));
            }
            case "/votes/up", "/votes/down", "/votes" -> {
                StubServer.allow(method, rest.equals("/votes") ? "DELETE" : "POST");
                String user = server.username(ex);
                vote(link, user, rest.equals("/votes") ? null : rest.substring(7));
                return StubServer.data(linkJson(link, user));
            }
            case "/favourite", "/observe" -> {
                String user = server.username(ex);
                Set<Integer> marks = (rest.equals("/favourite") ? favourites : observed).computeIfAbsent(user, k -> new HashSet<>());
                if (method.equals("POST")) marks.add(id);
                else { StubServer.allow(method, "DELETE"); marks.remove(id); }
                return StubServer.data(linkJson(link, user));
            }
            case "/ama/verify", "/ama/finish" -> {
                StubServer.allow(method, "POST");
                String user = server.username(ex);
                if (!link.has("ama") || link.get("ama").isJsonNull() || !author(link).equals(user)) {
                    throw new StubServer.HttpError(403, "To nie jest twoje AMA");
                }
                if (rest.endsWith("verify")) link.getAsJsonObject("ama").addProperty("verified", true);
                else link.getAsJsonObject("ama").addProperty("ended_at", LocalDateTime.now().format(DATE));
                return StubServer.data(linkJson(link, user));
            }
            case "/comments" -> {
                if (method.equals("POST")) return StubServer.data(addComment(link, null, server.username(ex), StubServer.body(ex)));
                StubServer.allow(method, "GET");
                server.subject(ex);
                return comments(link, StubServer.query(ex.getRequestURI().getRawQuery()), server.viewer(ex));
            }
            case "/upvotes/up", "/upvotes/down" -> {
                StubServer.allow(method, "GET");
                server.subject(ex);
                List<JsonObject> list = new ArrayList<>();
                for (JsonElement v : votersOf(id).getAsJsonArray(rest.substring(9))) {
                    list.add(upvote(str(v.getAsJsonObject(), "username"), str(v.getAsJsonObject(), "created_at")));
                }
                return page(list, StubServer.query(ex.getRequestURI().getRawQuery()));
            }
            case "/related" -> {
                StubServer.allow(method, "GET");
                server.subject(ex);
                String user = server.viewer(ex);
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject r : related) if (r.get("link").getAsInt() == id) list.add(relatedJson(r, user));
                return page(list, StubServer.query(ex.getRequestURI().getRawQuery()));
            }
            default -> {
                Matcher reply = Pattern.compile("/comments/(\\d+)").matcher(rest);
                if (reply.matches()) {
                    StubServer.allow(method, "POST");
                    JsonObject parent = comment(Integer.parseInt(reply.group(1)));
                    if (parent.get("link").getAsInt() != id) throw new StubServer.HttpError(404, "Nie ma takiego komentarza");
                    return StubServer.data(addComment(link, root(parent), server.username(ex), StubServer.body(ex)));
                }
                Matcher vote = Pattern.compile("/related/(\\d+)/votes/(up|down|undo)").matcher(rest);
                if (vote.matches()) {
                    StubServer.allow(method, "POST");
                    String user = server.username(ex);
                    JsonObject r = related.stream()
                            .filter(x -> x.get("id").getAsInt() == Integer.parseInt(vote.group(1)) && x.get("link").getAsInt() == id)
                            .findFirst().orElseThrow(() -> new StubServer.HttpError(404, "Nie ma takiego powiązanego"));
                    vote(r, user, vote.group(2).equals("undo") ? null : vote.group(2));
                    return StubServer.data(relatedJson(r, user));
                }
                throw new StubServer.HttpError(404, "Unknown path: " + path);
            }
        }
    }

    // ---- the store ----

    private JsonObject link(int id) {
        for (JsonObject l : server.links) if (l.get("id").getAsInt() == id) return l;
        throw new StubServer.HttpError(404, "Nie ma takiego znaleziska");
    }

    private JsonObject comment(int id) {
        for (JsonObject c : comments) if (c.get("id").getAsInt() == id) return c;
        throw new StubServer.HttpError(404, "Nie ma takiego komentarza");
    }

    private JsonObject root(JsonObject comment) {
        return comment.has("parent") && !comment.get("parent").isJsonNull() ? comment(comment.get("parent").getAsInt()) : comment;
    }

    private JsonObject votersOf(int linkId) {
        return voters.computeIfAbsent(linkId, k -> {
            JsonObject v = new JsonObject();
            v.add("up", new JsonArray());
            v.add("down", new JsonArray());
            return v;
        });
    }

    /**
     * Sets [user]'s vote on a link, comment or related link to [type] ("up", "down") or takes it
     * back (null); the item's counts follow.
     */
    private void vote(JsonObject item, String user, String type) {
        boolean isLink = server.links.contains(item);
        JsonObject lists = isLink ? votersOf(item.get("id").getAsInt()) : item;
        JsonObject votes = item.getAsJsonObject("votes");
        for (String kind : new String[] {"up", "down"}) {
            if (!lists.has(kind)) lists.add(kind, new JsonArray());
            JsonArray list = lists.getAsJsonArray(kind);
            for (int i = list.size() - 1; i >= 0; i--) {
                JsonElement v = list.get(i);
                String name = v.isJsonObject() ? str(v.getAsJsonObject(), "username") : v.getAsString();
                if (name.equals(user)) {
                    list.remove(i);
                    votes.addProperty(kind, votes.get(kind).getAsInt() - 1);
                }
            }
        }
        if (type == null) return;
        if (isLink && !item.getAsJsonObject("actions").get("vote_" + type).getAsBoolean()) {
            throw new StubServer.HttpError(403, "Nie można głosować na to znalezisko");
        }
        JsonObject voter = new JsonObject();
        voter.addProperty("username", user);
        voter.addProperty("created_at", LocalDateTime.now().format(DATE));
        lists.getAsJsonArray(type).add(voter);
        votes.addProperty(type, votes.get(type).getAsInt() + 1);
    }

    private static int voted(JsonObject lists, String user) {
        if (user == null) return 0;
        for (String kind : new String[] {"up", "down"}) {
            if (!lists.has(kind)) continue;
            for (JsonElement v : lists.getAsJsonArray(kind)) {
                String name = v.isJsonObject() ? str(v.getAsJsonObject(), "username") : v.getAsString();
                if (name.equals(user)) return kind.equals("up") ? 1 : -1;
            }
        }
        return 0;
    }

    private JsonObject addComment(JsonObject link, JsonObject parent, String user, JsonObject body) {
        String content = content(body);
        JsonObject c = new JsonObject();
        c.addProperty("id", comments.stream().mapToInt(x -> x.get("id").getAsInt()).max().orElse(0) + 1);
        c.add("link", link.get("id"));
        if (parent != null) c.add("parent", parent.get("id"));
        c.addProperty("author", user);
        c.addProperty("content", content);
        c.addProperty("adult", body.has("adult") && body.get("adult").getAsBoolean());
        c.addProperty("created_at", LocalDateTime.now().format(DATE));
        JsonObject votes = new JsonObject();
        votes.addProperty("up", 0);
        votes.addProperty("down", 0);
        c.add("votes", votes);
        comments.add(c);
        JsonObject count = link.getAsJsonObject("comments");
        count.addProperty("count", count.get("count").getAsInt() + 1);
        return commentJson(c, user);
    }

    private static String content(JsonObject body) {
        if (!StubServer.nonEmpty(body, "content") || body.get("content").getAsString().isBlank()) {
            throw new StubServer.HttpError(400, "Komentarz nie może być pusty");
        }
        return body.get("content").getAsString();
    }

    // ---- answers ----

    private JsonObject comments(JsonObject link, Map<String, List<String>> q, String user) {
        String sort = StubServer.first(q, "sort");
        Comparator<JsonObject> order = switch (sort == null ? "best" : sort) {
            case "best" -> Comparator.comparingInt((JsonObject c) -> score(c)).reversed();
            case "newest" -> Comparator.comparing((JsonObject c) -> str(c, "created_at")).reversed();
            case "oldest" -> Comparator.comparing((JsonObject c) -> str(c, "created_at"));
            default -> throw new StubServer.HttpError(400, "Bad sort: " + sort);
        };
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : comments) {
            if (c.get("link").getAsInt() == link.get("id").getAsInt() && !c.has("parent")) list.add(c);
        }
        list.sort(order);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : list) out.add(thread(c, user));
        return page(out, q);
    }

    private static int score(JsonObject item) {
        JsonObject votes = item.getAsJsonObject("votes");
        return votes.get("up").getAsInt() - votes.get("down").getAsInt();
    }

    /** The root of [comment]'s thread, with all its replies, oldest first. */
    private JsonObject thread(JsonObject comment, String user) {
        JsonObject root = root(comment);
        JsonArray replies = new JsonArray();
        for (JsonObject c : comments) {
            if (c.has("parent") && c.get("parent").getAsInt() == root.get("id").getAsInt()) replies.add(commentJson(c, user));
        }
        JsonObject json = commentJson(root, user);
        JsonObject sub = new JsonObject();
        sub.add("items", replies);
        sub.addProperty("count", replies.size());
        sub.addProperty("hot", false);
        json.add("comments", sub);
        return json;
    }

    JsonObject commentJson(JsonObject c, String user) {
        JsonObject link = null;
        for (JsonObject l : server.links) if (l.get("id").getAsInt() == c.get("link").getAsInt()) link = l;
        boolean own = str(c, "author").equals(user);
        JsonObject json = new JsonObject();
        json.addProperty("editable", own);
        json.add("id", c.get("id"));
        json.add("author", person(str(c, "author")));
        json.addProperty("device", "");
        json.add("created_at", c.get("created_at"));
        json.addProperty("voted", voted(c, user));
        json.add("content", c.get("content"));
        json.add("media", server.area(MediaApi.class).media(c));
        json.add("adult", c.has("adult") ? c.get("adult") : new JsonPrimitive(false));
        json.add("tags", new JsonArray());
        boolean favourite = user != null && commentFavourites.getOrDefault(user, Set.of()).contains(c.get("id").getAsInt());
        json.addProperty("favourite", favourite);
        json.addProperty("deletable", own);
        json.add("slug", link == null ? new JsonPrimitive("") : link.get("slug"));
        json.addProperty("blacklist", false);
        json.add("votes", c.get("votes").deepCopy());
        json.add("parent_id", c.has("parent") ? c.get("parent") : JsonNull.INSTANCE);
        JsonObject parent = new JsonObject();
        parent.add("id", c.get("link"));
        parent.addProperty("resource", "link");
        parent.add("slug", json.get("slug"));
        parent.add("author", link == null ? person("") : link.get("author"));
        if (link != null) {
            JsonObject parentLink = new JsonObject();
            parentLink.add("id", link.get("id"));
            parentLink.add("author", link.get("author"));
            parentLink.add("slug", link.get("slug"));
            parent.add("link", parentLink);
        }
        json.add("parent", parent);
        json.addProperty("resource", "link_comment");
        json.add("actions", actions(user, own, favourite));
        json.addProperty("observed_discussion", false);
        return json;
    }

    JsonObject linkJson(JsonObject link, String user) {
        JsonObject json = link.deepCopy();
        json.add("media", server.area(MediaApi.class).media(link));
        int id = link.get("id").getAsInt();
        boolean own = author(link).equals(user);
        json.addProperty("voted", voted(votersOf(id), user));
        boolean favourite = user != null && favourites.getOrDefault(user, Set.of()).contains(id);
        json.addProperty("favourite", favourite);
        json.addProperty("observed_discussion", user != null && observed.getOrDefault(user, Set.of()).contains(id));
        json.addProperty("editable", own);
        json.addProperty("deletable", own);
        JsonObject actions = json.getAsJsonObject("actions");
        actions.addProperty("create", user != null);
        actions.addProperty("update", own);
        actions.addProperty("delete", own);
        actions.addProperty("undo_vote", user != null);
        actions.addProperty("create_favourite", !favourite);
        actions.addProperty("delete_favourite", favourite);
        return json;
    }

    /** [username]'s vote of [createdAt] as the voters' lists show it. */
    private JsonObject upvote(String username, String createdAt) {
        JsonObject upvote = new JsonObject();
        upvote.add("user", person(username));
        upvote.addProperty("created_at", createdAt);
        upvote.addProperty("reason", "");
        return upvote;
    }

    private JsonObject relatedJson(JsonObject r, String user) {
        JsonObject json = new JsonObject();
        json.add("id", r.get("id"));
        json.add("title", r.get("title"));
        json.add("author", person(str(r, "author")));
        json.add("media", JsonParser.parseString("{\"photo\":null,\"embed\":null,\"survey\":null,\"icon\":null}"));
        JsonObject source = new JsonObject();
        source.add("label", r.get("label"));
        source.add("url", r.get("url"));
        json.add("source", source);
        json.add("votes", r.get("votes").deepCopy());
        json.addProperty("voted", voted(r, user));
        json.addProperty("adult", false);
        boolean own = str(r, "author").equals(user);
        json.addProperty("editable", own);
        json.addProperty("deletable", own);
        JsonObject actions = new JsonObject();
        actions.addProperty("create", user != null);
        actions.addProperty("update", own);
        actions.addProperty("delete", own);
        actions.addProperty("vote_up", true);
        actions.addProperty("vote_down", true);
        json.add("actions", actions);
        return json;
    }

    /** The actions on a comment for [user]: its author if [own], who favourited it if [favourite]. */
    static JsonObject actions(String user, boolean own, boolean favourite) {
        JsonObject actions = new JsonObject();
        actions.addProperty("create", user != null);
        actions.addProperty("update", own);
        actions.addProperty("delete", own);
        actions.addProperty("vote_up", user != null);
        actions.addProperty("vote_down", user != null);
        actions.addProperty("undo_vote", user != null);
        actions.addProperty("create_favourite", user != null && !favourite);
        actions.addProperty("delete_favourite", favourite);
        return actions;
    }

    /** A user as an item's author: a seeded user's fields, else a plain account of that name. */
    JsonObject person(String username) {
        JsonObject seeded = server.users.get(username);
        JsonObject p = new JsonObject();
        p.addProperty("username", username);
        for (String k : new String[] {"company", "gender", "avatar", "online", "status", "color", "follow", "verified", "blacklist"}) {
            if (seeded != null && seeded.has(k)) p.add(k, seeded.get(k));
        }
        if (!p.has("company")) p.addProperty("company", false);
        if (!p.has("avatar")) p.addProperty("avatar", "");
        if (!p.has("online")) p.addProperty("online", false);
        if (!p.has("status")) p.addProperty("status", "active");
        if (!p.has("color")) p.addProperty("color", "orange");
        if (!p.has("follow")) p.addProperty("follow", false);
        if (!p.has("verified")) p.addProperty("verified", false);
        return p;
    }

    static JsonObject page(List<JsonObject> items, Map<String, List<String>> q) {
        return page(items, q, PER_PAGE);
    }

    /** The page of [items] that the query's page names, [perPage] items a page. */
    static JsonObject page(List<JsonObject> items, Map<String, List<String>> q, int perPage) {
        int page;
        try {
            page = q.containsKey("page") && !StubServer.first(q, "page").isEmpty() ? Integer.parseInt(StubServer.first(q, "page")) : 1;
        } catch (NumberFormatException e) {
            page = 0;
        }
        if (page < 1) throw new StubServer.HttpError(400, "Bad page");
        JsonArray data = new JsonArray();
        int from = (page - 1) * perPage;
        for (int i = from; i < Math.min(from + perPage, items.size()); i++) data.add(items.get(i));
        JsonObject pagination = new JsonObject();
        pagination.addProperty("per_page", perPage);
        pagination.addProperty("total", items.size());
        pagination.addProperty("next", from + perPage < items.size() ? String.valueOf(page + 1) : null);
        pagination.addProperty("prev", page > 1 ? String.valueOf(page - 1) : null);
        JsonObject answer = StubServer.data(data);
        answer.add("pagination", pagination);
        return answer;
    }

    // ---- callers ----

    private static String author(JsonObject link) {
        return link.getAsJsonObject("author").get("username").getAsString();
    }

    private static String str(JsonObject o, String key) {
        String s = StubServer.str(o, key);
        return s == null ? "" : s;
    }
}
