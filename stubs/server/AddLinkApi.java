// Stand-in server's add-link area: the signed-in user's drafts, each made from a URL (its title and
// description are read off the URL itself, nothing is fetched), with their related links; tag
// suggestions, photo upload, publishing a draft as an upcoming link (its related links become the
// link's) and editing an own link. Seeded from seed.json's drafts.
package server;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

final class AddLinkApi implements StubServer.Area {
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Pattern DRAFT = Pattern.compile("links/draft/([\\w-]+)(/related)?");
    private static final Pattern LINK = Pattern.compile("links/(\\d+)");
    private static final Pattern TAG = Pattern.compile("[\\p{L}\\p{N}]{2,32}");
    private static final int MAX_TAGS = 6;

    private final StubServer server;
    /** Each with its owner "author" and its "related" links ({url, title}). */
    private final List<JsonObject> drafts = new ArrayList<>();
    /** Uploaded photos by key, as a link's media shows them. */
    private final Map<String, JsonObject> photos = new HashMap<>();

    AddLinkApi(StubServer server) {
        this.server = server;
        if (server.seed.has("drafts")) server.seed.getAsJsonArray("drafts").forEach(d -> drafts.add(d.getAsJsonObject().deepCopy()));
    }

    @Override
    public synchronized JsonObject route(String method, String path, HttpExchange ex) throws IOException {
        switch (path) {
            case "links/draft" -> {
                String user = server.username(ex);
                if (method.equals("POST")) return StubServer.data(create(user, StubServer.body(ex)));
                StubServer.allow(method, "GET");
                JsonArray list = new JsonArray();
                for (JsonObject d : drafts) if (d.get("author").getAsString().equals(user)) list.add(draftJson(d));
                return StubServer.data(list);
            }
            case "tags/autocomplete" -> {
                StubServer.allow(method, "GET");
                server.subject(ex);
                return StubServer.data(tags(StubServer.first(StubServer.query(ex.getRequestURI().getRawQuery()), "query")));
            }
            case "media/photos/upload" -> {
                StubServer.allow(method, "POST");
                server.username(ex);
                return StubServer.data(upload(ex.getRequestBody().readAllBytes(), ex.getRequestHeaders().getFirst("Content-Type")));
            }
            default -> { }
        }
        Matcher m;
        if ((m = LINK.matcher(path)).matches()) {
            // Reading, voting and deleting a link is the link area's.
            if (!method.equals("PUT")) return null;
            String user = server.username(ex);
            int id = Integer.parseInt(m.group(1));
            JsonObject link = server.links.stream().filter(l -> l.get("id").getAsInt() == id).findFirst()
                    .orElseThrow(() -> new StubServer.HttpError(404, "Nie ma takiego znaleziska"));
            if (!link.getAsJsonObject("author").get("username").getAsString().equals(user)) {
                throw new StubServer.HttpError(403, "To nie jest twoje znalezisko");
            }
            apply(link, StubServer.body(ex));
            return server.area(LinkApi.class).route("GET", path, ex);
        }
        if (!(m = DRAFT.matcher(path)).matches()) return null;
        String user = server.username(ex), key = m.group(1);
        JsonObject draft = drafts.stream().filter(d -> d.get("key").getAsString().equals(key) && d.get("author").getAsString().equals(user))
                .findFirst().orElseThrow(() -> new StubServer.HttpError(404, "Nie ma takiego szkicu"));
        if (m.group(2) != null) {
            if (method.equals("PUT")) draft.add("related", related(ex));
            else StubServer.allow(method, "GET");
            return StubServer.data(draft.get("related"));
        }
        switch (method) {
            case "GET" -> { return StubServer.data(draftJson(draft)); }
            case "DELETE" -> {
                drafts.remove(draft);
                return StubServer.data(null);
            }
            default -> {
                StubServer.allow(method, "POST");
                int id = publish(draft, user, StubServer.body(ex));
                return server.area(LinkApi.class).route("GET", "links/" + id, ex);
            }
        }
    }

    // ---- drafts ----

    /** A new draft of the body's URL, with the stored links of the same URL as similar ones. */
    private JsonObject create(String user, JsonObject body) {
        if (!StubServer.nonEmpty(body, "url")) throw new StubServer.HttpError(400, "Podaj adres URL");
        String url = body.get("url").getAsString();
        String[] page = read(url);
        JsonObject d = new JsonObject();
        d.addProperty("key", UUID.randomUUID().toString().substring(0, 8));
        d.addProperty("author", user);
        d.addProperty("url", url);
        d.addProperty("title", page[0]);
        d.addProperty("description", page[1]);
        d.addProperty("updated_at", LocalDateTime.now().format(DATE));
        d.add("related", new JsonArray());
        drafts.add(d);
        JsonArray similar = new JsonArray();
        for (JsonObject l : server.links) if (l.getAsJsonObject("source").get("url").getAsString().equals(url)) similar.add(l.deepCopy());
        JsonObject answer = new JsonObject();
        answer.add("key", d.get("key"));
        answer.add("similar", similar);
        answer.addProperty("duplicate", !similar.isEmpty());
        return answer;
    }

    /**
     * The title and description that [url] itself tells: its last path segment and the segments
     * before it, in words; none for a URL without a path or one that doesn't parse.
     */
    private static String[] read(String url) {
        List<String> segments = new ArrayList<>();
        try {
            URI uri = new URI(url);
            if (uri.getHost() != null && uri.getPath() != null) {
                for (String s : uri.getPath().split("/")) if (!words(s).isEmpty()) segments.add(words(s));
            }
        } catch (URISyntaxException e) {
            // nothing to read
        }
        if (segments.isEmpty()) return new String[] {"", ""};
        return new String[] {segments.remove(segments.size() - 1), String.join(" / ", segments)};
    }

    private static String words(String segment) {
        String text = segment.replaceFirst("\\.\\w+$", "").replaceAll("[-_+]+", " ").trim();
        return text.isEmpty() ? "" : Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }

    private static JsonObject draftJson(JsonObject d) {
        JsonObject json = new JsonObject();
        for (String k : new String[] {"key", "url", "title", "description", "updated_at"}) json.add(k, d.get(k));
        json.add("adult", d.has("adult") ? d.get("adult") : new JsonPrimitive(false));
        json.add("tags", d.has("tags") ? d.get("tags") : new JsonArray());
        json.add("images", d.has("images") ? d.get("images") : new JsonArray());
        return json;
    }

    /** The body's related links ({"data": [{url, title}, ...]}), each checked. */
    private static JsonArray related(HttpExchange ex) throws IOException {
        JsonElement data;
        try {
            data = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().get("data");
        } catch (RuntimeException e) {
            data = null;
        }
        if (data == null || !data.isJsonArray()) throw new StubServer.HttpError(400, "Body must be {\"data\": [...]}");
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray()) {
            JsonObject r = e.getAsJsonObject();
            String url = StubServer.str(r, "url"), title = StubServer.str(r, "title");
            if (url == null || !url.matches("https?://[^\\s/]+\\.[^\\s/]+(/\\S*)?")) throw new StubServer.HttpError(400, "Niepoprawny adres: " + url);
            if (title == null || title.isBlank()) throw new StubServer.HttpError(400, "Powiązane znalezisko musi mieć tytuł");
            JsonObject link = new JsonObject();
            link.addProperty("url", url);
            link.addProperty("title", title.trim());
            list.add(link);
        }
        return list;
    }

    // ---- links ----

    /** Publishes [draft] as a new upcoming link of [user] and returns its id. */
    private int publish(JsonObject draft, String user, JsonObject body) {
        JsonObject link = server.links.get(0).deepCopy();
        int id = server.links.stream().mapToInt(l -> l.get("id").getAsInt()).max().orElse(0) + 1;
        String url = draft.get("url").getAsString();
        String host = host(url);
        link.addProperty("id", id);
        link.addProperty("created_at", LocalDateTime.now().format(DATE));
        link.add("published_at", JsonNull.INSTANCE);
        JsonObject source = link.getAsJsonObject("source");
        source.addProperty("label", host);
        source.addProperty("url", url);
        link.getAsJsonObject("author").addProperty("username", user);
        link.add("votes", JsonParser.parseString("{\"up\":0,\"down\":0}"));
        link.getAsJsonObject("comments").addProperty("count", 0);
        link.add("media", JsonParser.parseString("{\"photo\":null,\"embed\":null,\"survey\":null,\"icon\":null}"));
        apply(link, body);
        link.addProperty("slug", link.get("title").getAsString().toLowerCase(Locale.ROOT).replaceAll("[^\\p{L}\\p{N}]+", "-"));
        server.links.add(link);
        drafts.remove(draft);
        List<JsonObject> linked = server.area(LinkApi.class).related;
        for (JsonElement e : draft.getAsJsonArray("related")) {
            JsonObject r = e.getAsJsonObject().deepCopy();
            r.addProperty("id", linked.stream().mapToInt(x -> x.get("id").getAsInt()).max().orElse(0) + 1);
            r.addProperty("link", id);
            r.addProperty("label", host(r.get("url").getAsString()));
            r.addProperty("author", user);
            r.add("votes", JsonParser.parseString("{\"up\":0,\"down\":0}"));
            linked.add(r);
        }
        return id;
    }

    /** Sets [link]'s title, description, tags, adult mark and photo as [body] gives them, or refuses them. */
    private void apply(JsonObject link, JsonObject body) {
        String title = StubServer.str(body, "title");
        if (title == null || title.isBlank()) throw new StubServer.HttpError(400, "Tytuł nie może być pusty");
        JsonArray tags = body.has("tags") && body.get("tags").isJsonArray() ? body.getAsJsonArray("tags") : new JsonArray();
        if (tags.size() > MAX_TAGS) throw new StubServer.HttpError(400, "Najwyżej " + MAX_TAGS + " tagów");
        for (JsonElement t : tags) {
            if (!TAG.matcher(t.getAsString()).matches()) throw new StubServer.HttpError(400, "Niepoprawny tag: " + t.getAsString());
        }
        String photo = StubServer.str(body, "photo");
        if (photo != null && !photos.containsKey(photo)) throw new StubServer.HttpError(400, "Nie ma takiego zdjęcia");
        link.addProperty("title", title.trim());
        String description = StubServer.str(body, "description");
        link.addProperty("description", description == null ? "" : description.trim());
        link.add("tags", tags.deepCopy());
        link.addProperty("adult", body.has("adult") && body.get("adult").getAsBoolean());
        if (photo != null) link.getAsJsonObject("media").add("photo", photos.get(photo).deepCopy());
    }

    private static String host(String url) {
        try {
            String host = new URI(url).getHost();
            return host == null ? "" : host.replaceFirst("^www\\.", "");
        } catch (URISyntaxException e) {
            return "";
        }
    }

    // ---- tags and photos ----

    /** The stored links' tags that start with [query], each with the number of links that have it. */
    private JsonArray tags(String query) {
        String prefix = query == null ? "" : query.trim().replaceFirst("^#", "").toLowerCase(Locale.ROOT);
        Map<String, Integer> counts = new TreeMap<>();
        for (JsonObject l : server.links) {
            for (JsonElement t : l.getAsJsonArray("tags")) if (!prefix.isEmpty() && t.getAsString().startsWith(prefix)) counts.merge(t.getAsString(), 1, Integer::sum);
        }
        JsonArray list = new JsonArray();
        counts.forEach((name, count) -> {
            JsonObject tag = new JsonObject();
            tag.addProperty("name", name);
            tag.addProperty("observed_qty", count);
            list.add(tag);
        });
        return list;
    }

    /** Keeps the uploaded [bytes] if they are an image. */
    private JsonObject upload(byte[] bytes, String type) throws IOException {
        var image = ImageIO.read(new ByteArrayInputStream(bytes));
        if (image == null) throw new StubServer.HttpError(400, "To nie jest zdjęcie");
        String key = UUID.randomUUID().toString().substring(0, 8);
        JsonObject photo = new JsonObject();
        photo.addProperty("key", key);
        photo.addProperty("label", key + ".jpg");
        photo.addProperty("url", server.baseUrl() + "media/photos/" + key + ".jpg");
        photo.addProperty("mime_type", type == null ? "image/jpeg" : type);
        photo.addProperty("size", bytes.length);
        photo.addProperty("width", image.getWidth());
        photo.addProperty("height", image.getHeight());
        photos.put(key, photo);
        server.area(MediaApi.class).store(key + ".jpg", bytes);
        JsonObject answer = new JsonObject();
        for (String k : new String[] {"key", "label", "url"}) answer.add(k, photo.get(k));
        return answer;
    }
}
