// Stand-in server's notifications and private messages: the signed-in user's notifications by type
// (personal "directed" ones, "tag" ones, all) with their read state, marked read one by one or all
// at once, and the counts of notifications/status that follow them; conversations (paged), their
// messages (newest first, newer or older than a message), sending, reading, deleting a
// conversation, blocking and unblocking a user's messages; users found by the start of their name.
// Seeded from seed.json's notifications and conversations.
package server;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers requests from one synchronized route method, which checks the path in turn against the
 * notification list, one notification, the conversation list, one conversation with its /read and
 * /block suffixes, and user autocomplete, and returns null for any other path. Notifications and
 * conversations are deep copies of the seed, held in lists and changed in place, so read marks,
 * sent messages and deleted conversations last for as long as the server runs. New message ids
 * continue from one past the highest seeded id. A conversation is found by its two usernames, and
 * the first message to someone creates it. Blocks are kept as "blocker>blocked" strings and
 * checked in both directions before sending and for the create action. status reads this same
 * state, so its counts follow these changes.
 */
public final class CommunicationApi implements StubServer.Area {
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Pattern NOTIFICATION = Pattern.compile("notifications/(\\d+)");
    private static final Pattern CONVERSATION = Pattern.compile("pm/conversations/([\\w-]+)(/read|/block)?");
    private static final int CONVERSATIONS_PER_PAGE = 5;
    private static final int MESSAGES_PER_PAGE = 10;

    private final StubServer server;
    private final List<JsonObject> notifications = new ArrayList<>();
    private final List<JsonObject> conversations = new ArrayList<>();
    /** "blocker>blocked": whose messages a user has blocked. */
    private final Set<String> blocks = new HashSet<>();
    private int nextMessageId = 1;

    CommunicationApi(StubServer server) {
        this.server = server;
        server.seed.getAsJsonArray("notifications").forEach(n -> notifications.add(n.getAsJsonObject().deepCopy()));
        for (JsonElement c : server.seed.getAsJsonArray("conversations")) {
            conversations.add(c.getAsJsonObject().deepCopy());
            for (JsonElement m : c.getAsJsonObject().getAsJsonArray("messages")) {
                nextMessageId = Math.max(nextMessageId, m.getAsJsonObject().get("id").getAsInt() + 1);
            }
        }
    }

    @Override
    public synchronized JsonObject route(String method, String path, HttpExchange ex) throws IOException {
        Matcher m;
        if (path.equals("notifications")) {
            String user = server.username(ex);
            if (method.equals("PUT")) {
                own(user, null).forEach(n -> n.addProperty("new", false));
                return StubServer.data(null);
            }
            StubServer.allow(method, "GET");
            JsonArray list = new JsonArray();
            own(user, StubServer.first(StubServer.query(ex.getRequestURI().getRawQuery()), "type")).forEach(n -> list.add(notificationJson(n)));
            return StubServer.data(list);
        }
        if ((m = NOTIFICATION.matcher(path)).matches()) {
            StubServer.allow(method, "PUT");
            String user = server.username(ex), id = m.group(1);
            JsonObject n = own(user, null).stream().filter(o -> o.get("id").getAsString().equals(id)).findFirst()
                    .orElseThrow(() -> new StubServer.HttpError(404, "Nie ma takiego powiadomienia"));
            n.addProperty("new", false);
            return StubServer.data(null);
        }
        if (path.equals("pm/conversations")) {
            StubServer.allow(method, "GET");
            return conversations(server.username(ex), StubServer.query(ex.getRequestURI().getRawQuery()));
        }
        if ((m = CONVERSATION.matcher(path)).matches()) {
            String user = server.username(ex), other = m.group(1);
            JsonObject conversation = conversation(user, other);
            if (other.equals(user) || conversation == null && !server.users.containsKey(other)) throw new StubServer.HttpError(404, "Nie ma takiego użytkownika");
            if ("/read".equals(m.group(2))) {
                StubServer.allow(method, "PUT");
                if (conversation != null) messages(conversation).forEach(msg -> { if (str(msg, "author").equals(other)) msg.addProperty("read", true); });
                return StubServer.data(null);
            }
            if ("/block".equals(m.group(2))) {
                if (method.equals("DELETE")) blocks.remove(user + ">" + other);
                else { StubServer.allow(method, "POST"); blocks.add(user + ">" + other); }
                return StubServer.data(null);
            }
            switch (method) {
                case "GET" -> { return messagesOf(user, other, conversation, StubServer.query(ex.getRequestURI().getRawQuery())); }
                case "POST" -> { return StubServer.data(messageJson(send(user, other, conversation, StubServer.body(ex)), user)); }
                case "DELETE" -> {
                    if (conversation == null) throw new StubServer.HttpError(404, "Nie ma takiej rozmowy");
                    conversations.remove(conversation);
                    return StubServer.data(null);
                }
                default -> throw new StubServer.HttpError(405, "Method " + method + " not allowed");
            }
        }
        if (path.equals("users/autocomplete")) {
            StubServer.allow(method, "GET");
            String user = server.username(ex);
            String query = Objects.requireNonNullElse(StubServer.first(StubServer.query(ex.getRequestURI().getRawQuery()), "query"), "");
            JsonArray found = new JsonArray();
            for (String name : server.users.keySet()) {
                if (!query.isBlank() && !name.equals(user) && name.startsWith(query.trim().toLowerCase(Locale.ROOT))) found.add(person(name));
            }
            return StubServer.data(found);
        }
        return null;
    }

    /** The counts of notifications/status: [user]'s unread notifications by type, and conversations with unread messages. */
    synchronized JsonObject status(JsonObject user) {
        String name = user.get("username").getAsString();
        int directed = 0, tags = 0, unreadConversations = 0;
        for (JsonObject n : own(name, null)) {
            if (!n.get("new").getAsBoolean()) continue;
            if (str(n, "type").equals("tag")) tags++; else directed++;
        }
        for (JsonObject c : conversations) if (users(c).contains(name) && unread(c, name)) unreadConversations++;
        JsonObject d = new JsonObject();
        d.addProperty("pm", unreadConversations > 0);
        d.addProperty("pm_notification", unreadConversations > 0);
        d.addProperty("pm_notification_count", unreadConversations);
        d.addProperty("entry_notification", directed > 0);
        d.addProperty("entry_notification_count", directed);
        d.addProperty("tag_notification", tags > 0);
        d.addProperty("tag_notification_count", tags);
        d.addProperty("observed_discussions_notification", false);
        d.addProperty("observed_discussions_notification_count", 0);
        return StubServer.data(d);
    }

    // ---- notifications ----

    /** [user]'s notifications of [type] (all for null), newest first. */
    private List<JsonObject> own(String user, String type) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject n : notifications) {
            if (str(n, "user").equals(user) && (type == null || type.equals(str(n, "type")))) found.add(n);
        }
        found.sort(Comparator.comparing((JsonObject n) -> str(n, "date")).reversed());
        return found;
    }

    private JsonObject notificationJson(JsonObject n) {
        JsonObject json = new JsonObject();
        json.addProperty("id", n.get("id").getAsString());
        json.add("type", n.get("kind"));
        json.addProperty("read", n.get("new").getAsBoolean() ? 0 : 1);
        json.add("created_at", n.get("date"));
        json.add("user", n.has("author") ? person(str(n, "author")) : JsonNull.INSTANCE);
        JsonObject link = n.has("link_id") ? find(server.links, n.get("link_id").getAsInt()) : null;
        JsonObject entry = n.has("entry_id") ? find(seedList("entries"), n.get("entry_id").getAsInt()) : null;
        if (link != null) {
            JsonObject l = new JsonObject();
            l.add("id", link.get("id"));
            l.add("title", link.get("title"));
            l.add("slug", link.get("slug"));
            json.add("link", l);
        }
        if (entry != null) {
            JsonObject e = new JsonObject();
            e.add("id", entry.get("id"));
            e.add("message", entry.get("content"));
            e.addProperty("slug", "");
            json.add("entry", e);
        }
        if (n.has("comment_id") && (link != null || entry != null)) {
            // The comment's parent is the link or the entry, at the first page of its comments.
            JsonObject parent = new JsonObject();
            parent.add("id", (link != null ? link : entry).get("id"));
            parent.addProperty("resource", link != null ? "link" : "entry");
            parent.addProperty("slug", link != null ? str(link, "slug") : "");
            parent.add("author", link != null ? link.get("author") : person(str(entry, "author")));
            JsonObject location = new JsonObject();
            location.addProperty("filter", "best");
            location.addProperty("page", 1);
            location.add("parent_page", JsonNull.INSTANCE);
            JsonArray locations = new JsonArray();
            locations.add(location);
            parent.add("location", locations);
            JsonObject comment = new JsonObject();
            comment.add("id", n.get("comment_id"));
            comment.add("parent", parent);
            json.add("comment", comment);
        }
        json.add("message", n.get("body"));
        return json;
    }

    // ---- conversations ----

    private JsonObject conversations(String user, Map<String, List<String>> q) {
        List<JsonObject> own = new ArrayList<>();
        for (JsonObject c : conversations) if (users(c).contains(user) && !messages(c).isEmpty()) own.add(c);
        own.sort(Comparator.comparing((JsonObject c) -> str(last(c), "date")).reversed());
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject c : own) {
            String other = users(c).get(0).equals(user) ? users(c).get(1) : users(c).get(0);
            JsonObject json = new JsonObject();
            json.add("user", person(other));
            json.add("last_message", messageJson(last(c), user));
            json.addProperty("unread", unread(c, user));
            items.add(json);
        }
        return LinkApi.page(items, q, CONVERSATIONS_PER_PAGE);
    }

    /** The messages with [other], newest first: the newest page, or those newer or older than the message of a given key. */
    private JsonObject messagesOf(String user, String other, JsonObject conversation, Map<String, List<String>> q) {
        List<JsonObject> all = conversation == null ? List.of() : messages(conversation);
        String newer = StubServer.first(q, "newer"), older = StubServer.first(q, "older");
        JsonArray data = new JsonArray();
        for (int i = all.size() - 1; i >= 0 && data.size() < MESSAGES_PER_PAGE; i--) {
            int id = all.get(i).get("id").getAsInt();
            if (newer != null && !newer.isEmpty() && id <= Integer.parseInt(newer)) break;
            if (older != null && !older.isEmpty() && id >= Integer.parseInt(older)) continue;
            data.add(messageJson(all.get(i), user));
        }
        JsonObject actions = new JsonObject();
        actions.addProperty("create", !blocked(user, other));
        JsonObject messages = new JsonObject();
        JsonObject person = person(other);
        person.addProperty("blacklist", blocks.contains(user + ">" + other));
        messages.add("user", person);
        messages.add("messages", data);
        messages.add("actions", actions);
        return StubServer.data(messages);
    }

    private JsonObject send(String user, String other, JsonObject conversation, JsonObject body) {
        String content = StubServer.str(body, "content");
        if (content == null || content.isBlank()) throw new StubServer.HttpError(422, "Wiadomość nie może być pusta");
        if (blocked(user, other)) throw new StubServer.HttpError(403, "Nie możesz pisać do tego użytkownika");
        if (conversation == null) {
            conversation = new JsonObject();
            JsonArray users = new JsonArray();
            users.add(user);
            users.add(other);
            conversation.add("users", users);
            conversation.add("messages", new JsonArray());
            conversations.add(conversation);
        }
        JsonObject message = new JsonObject();
        message.addProperty("id", nextMessageId++);
        message.addProperty("author", user);
        message.addProperty("body", content);
        message.addProperty("date", LocalDateTime.now().format(DATE));
        message.addProperty("read", false);
        conversation.getAsJsonArray("messages").add(message);
        return message;
    }

    private static JsonObject messageJson(JsonObject m, String user) {
        JsonObject json = new JsonObject();
        json.add("created_at", m.get("date"));
        json.add("content", m.get("body"));
        json.addProperty("type", str(m, "author").equals(user) ? 1 : 0);
        json.add("media", JsonNull.INSTANCE);
        json.addProperty("read", !m.has("read") || m.get("read").getAsBoolean());
        json.addProperty("adult", false);
        json.addProperty("key", m.get("id").getAsString());
        return json;
    }

    private JsonObject conversation(String user, String other) {
        for (JsonObject c : conversations) if (users(c).contains(user) && users(c).contains(other)) return c;
        return null;
    }

    private boolean blocked(String user, String other) {
        return blocks.contains(user + ">" + other) || blocks.contains(other + ">" + user);
    }

    private static boolean unread(JsonObject c, String user) {
        for (JsonObject m : messages(c)) if (!str(m, "author").equals(user) && m.has("read") && !m.get("read").getAsBoolean()) return true;
        return false;
    }

    private static List<String> users(JsonObject c) {
        List<String> users = new ArrayList<>();
        c.getAsJsonArray("users").forEach(u -> users.add(u.getAsString()));
        return users;
    }

    private static List<JsonObject> messages(JsonObject c) {
        List<JsonObject> messages = new ArrayList<>();
        c.getAsJsonArray("messages").forEach(m -> messages.add(m.getAsJsonObject()));
        return messages;
    }

    private static JsonObject last(JsonObject c) {
        List<JsonObject> messages = messages(c);
        return messages.get(messages.size() - 1);
    }

    // ---- helpers ----

    private JsonObject person(String username) {
        return server.area(LinkApi.class).person(username);
    }

    private List<JsonObject> seedList(String key) {
        List<JsonObject> items = new ArrayList<>();
        server.seed.getAsJsonArray(key).forEach(e -> items.add(e.getAsJsonObject()));
        return items;
    }

    private static JsonObject find(List<JsonObject> items, int id) {
        for (JsonObject o : items) if (o.get("id").getAsInt() == id) return o;
        return null;
    }

    private static String str(JsonObject o, String key) {
        String s = StubServer.str(o, key);
        return s == null ? "" : s;
    }
}
