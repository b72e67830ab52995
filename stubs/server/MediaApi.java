// The media part of the stand-in server: the bytes of photos (seeded ones from stubs/server/media/,
// uploaded ones as EntryApi keeps them), articles with their EditorJS blocks (seed.json's articles),
// and the two video hosts the media player asks for a video's file, under their own prefixes:
// streamable/ (a video's files by its code) and itemfix/ (a video's page). Seeded media name their
// files relative to the server; media() gives them the server's address.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class MediaApi implements StubServer.Area {
    private static final Pattern PHOTO = Pattern.compile("media/photos/([\\w.-]+)");
    private static final Pattern ARTICLE = Pattern.compile("articles/(\\d+)");
    private static final Pattern STREAMABLE = Pattern.compile("streamable/videos/(\\w+)");
    private static final String EMPTY_MEDIA = "{\"photo\":null,\"embed\":null,\"survey\":null,\"icon\":null}";

    private final StubServer server;
    private final Path folder = Path.of(System.getProperty("stub.seed", "stubs/server/seed.json")).resolveSibling("media");
    /** Uploaded photos' bytes by name. */
    private final Map<String, byte[]> files = new HashMap<>();

    MediaApi(StubServer server) {
        this.server = server;
    }

    /** Keeps an uploaded photo's [bytes], served as media/photos/[name]. */
    synchronized void store(String name, byte[] bytes) {
        files.put(name, bytes);
    }

    /** [item]'s seeded media (or none), its photo's and embed thumbnail's files at the server's address. */
    JsonObject media(JsonObject item) {
        JsonObject media = JsonParser.parseString(EMPTY_MEDIA).getAsJsonObject();
        if (item.has("media")) item.getAsJsonObject("media").entrySet().forEach(e -> media.add(e.getKey(), e.getValue().deepCopy()));
        if (media.get("photo").isJsonObject()) absolute(media.getAsJsonObject("photo"), "url");
        if (media.get("embed").isJsonObject()) absolute(media.getAsJsonObject("embed"), "thumbnail");
        return media;
    }

    private void absolute(JsonObject o, String key) {
        String url = StubServer.str(o, key);
        if (url != null && !url.startsWith("http")) o.addProperty(key, server.baseUrl() + url);
    }

    @Override
    public synchronized JsonObject route(String method, String path, HttpExchange ex) throws IOException {
        Matcher m;
        if ((m = PHOTO.matcher(path)).matches()) {
            StubServer.allow(method, "GET");
            byte[] bytes = files.get(m.group(1));
            Path file = folder.resolve(m.group(1));
            if (bytes == null && Files.isRegularFile(file)) bytes = Files.readAllBytes(file);
            if (bytes == null) throw new StubServer.HttpError(404, "Nie ma takiego zdjęcia");
            return send(ex, bytes, bytes[0] == (byte) 0x89 ? "image/png" : "image/jpeg");
        }
        if ((m = ARTICLE.matcher(path)).matches()) {
            StubServer.allow(method, "GET");
            server.subject(ex);
            return StubServer.data(article(Integer.parseInt(m.group(1))));
        }
        if ((m = STREAMABLE.matcher(path)).matches()) {
            StubServer.allow(method, "GET");
            JsonObject mp4 = new JsonObject();
            mp4.addProperty("url", video(m.group(1)));
            JsonObject answer = new JsonObject();
            answer.add("files", new JsonObject());
            answer.getAsJsonObject("files").add("mp4", mp4);
            return answer;
        }
        if (path.equals("itemfix/v")) {
            StubServer.allow(method, "GET");
            String page = "<html><body><video controls><source src=\"" + video(StubServer.first(StubServer.query(ex.getRequestURI().getRawQuery()), "t"))
                    + "\" type=\"video/mp4\"></video></body></html>";
            return send(ex, page.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
        }
        return null;
    }

    /** The file of the video [code] that a video host knows (seed.json's videos), or 404. */
    private String video(String code) {
        for (JsonElement v : server.seed.getAsJsonArray("videos")) {
            if (v.getAsString().equals(code)) return server.baseUrl() + "media/videos/" + code + ".mp4";
        }
        throw new StubServer.HttpError(404, "Nie ma takiego nagrania");
    }

    private JsonObject article(int id) {
        for (JsonElement e : server.seed.getAsJsonArray("articles")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("id").getAsInt() != id) continue;
            JsonObject json = new JsonObject();
            json.add("id", a.get("id"));
            json.add("author", server.area(LinkApi.class).person(StubServer.str(a, "author")));
            json.add("created_at", a.get("created_at"));
            json.add("title", a.get("title"));
            // The blocks travel as EditorJS's JSON text; their images are the server's files.
            json.addProperty("content", new Gson().toJson(a.get("content")).replace("\"url\":\"media/", "\"url\":\"" + server.baseUrl() + "media/"));
            json.add("content_html", a.get("content_html"));
            json.add("media", media(a));
            for (JsonObject l : server.links) {
                if (l.get("id").getAsInt() != a.get("link").getAsInt()) continue;
                JsonObject link = new JsonObject();
                for (String k : new String[] {"id", "title", "source"}) link.add(k, l.get(k).deepCopy());
                json.add("link", link);
            }
            return json;
        }
        throw new StubServer.HttpError(404, "Nie ma takiego artykułu");
    }

    /** Sends [bytes] as they are, not as JSON. */
    private static JsonObject send(HttpExchange ex, byte[] bytes, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
        return StubServer.SENT;
    }
}
