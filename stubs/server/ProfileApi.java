// Stand-in for the profile and settings part of the app's API (StubServer serves the rest): users'
// profiles with the caller's observing and blocking, the own profile's data and photos, the
// account's e-mail, password and phone (a code by SMS), its settings, blacklists and personal data,
// and signing out. Mails and text messages go where AuthApi keeps them (mails(), sms()).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import static server.StubServer.allow;
import static server.StubServer.body;
import static server.StubServer.data;
import static server.StubServer.nonEmpty;
import static server.StubServer.str;

public final class ProfileApi implements StubServer.Area {
    private static final String[] PROFILE_FIELDS = {"name", "gender", "city", "website", "public_email", "about"};
    private static final String[] SOCIAL_FIELDS = {"facebook", "twitter", "instagram"};
    private static final String SETTINGS = """
            {"only_link":false,"animate_gif":false,"separated_plus":false,"show_burry_comments":false,
             "show_curses":false,"show_nsfw":false,"show18":false,"over18":false,"show_online":true,
             "content_send_by_enter":false,"newsletter":false,"content_signed_images":false,
             "content_blacklist_users_allow":false,"notifications_blacklist_users_allow":false,
             "show_observed_tags":true,"pm_to_me":1,"notifications_to_me":1,"notifications_tags":1,
             "notifications_application":1,"notifications_links":1,"notifications_discussions":1,
             "observe_my_entries":true,"observe_my_links":true,"observe_my_comments_to_links":false}""";

    private final StubServer server;
    /** Per user: the users they observe. */
    final Map<String, Set<String>> observed = new HashMap<>();
    /** Per user: their blacklisted "tags" and "domains" (blocked users are LinkApi's). */
    private final Map<String, Map<String, Set<String>>> blacklists = new HashMap<>();
    private final Map<String, JsonObject> settings = new HashMap<>();
    private final Map<String, byte[]> photos = new HashMap<>();
    private final Map<String, String> newPhones = new HashMap<>(), phoneCodes = new HashMap<>();
    private final Map<String, String[]> newEmails = new HashMap<>();

    ProfileApi(StubServer server) {
        this.server = server;
        JsonObject seeded = server.seed.has("blacklists") ? server.seed.getAsJsonObject("blacklists") : new JsonObject();
        for (String name : seeded.keySet()) {
            JsonObject lists = seeded.getAsJsonObject(name);
            for (String type : lists.keySet()) {
                for (JsonElement item : lists.getAsJsonArray(type)) list(name, type).add(item.getAsString());
            }
        }
    }

    /** The settings of [username] as the server has them. */
    public synchronized JsonObject settings(String username) { return userSettings(username).deepCopy(); }

    /** The names on the blacklist [type] ("tags", "users", "domains") of [username]. */
    public synchronized Set<String> blacklist(String username, String type) { return new TreeSet<>(list(username, type)); }

    /** The phone number of [username]'s account. */
    public synchronized String phone(String username) { return str(auth().account(username), "phone"); }

    @Override
    public synchronized JsonObject route(String method, String path, HttpExchange ex) throws IOException {
        String[] part = path.split("/");
        switch (path) {
            case "profile/data" -> { allow(method, "PUT"); return updateProfile(server.user(ex), body(ex)); }
            case "profile/avatar", "profile/background" -> {
                JsonObject user = server.user(ex);
                String key = part[1];
                if (method.equals("DELETE")) user.addProperty(key, "");
                else {
                    allow(method, "PUT");
                    String photo = str(body(ex), key);
                    if (photo == null || !photos.containsKey(photo)) throw new StubServer.HttpError(422, "Nieznane zdjęcie");
                    user.addProperty(key, server.baseUrl() + "media/photos/" + photo);
                }
                return data(null);
            }
            case "media/photos" -> {
                // A photo sent as it is; one sent as multipart/form-data is the microblog's (EntryApi).
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.startsWith("multipart/")) return null;
                allow(method, "POST");
                server.user(ex);
                return upload(ex);
            }
            case "account/email" -> { allow(method, "PUT"); return changeEmail(server.user(ex), body(ex)); }
            case "account/password" -> { allow(method, "PUT"); return changePassword(server.user(ex), body(ex)); }
            case "account/phone" -> { allow(method, "POST"); return changePhone(server.username(ex), body(ex)); }
            case "account/phone/sms" -> { allow(method, "POST"); return sendPhoneCode(server.username(ex)); }
            case "account/phone/code" -> { allow(method, "POST"); return confirmPhone(server.username(ex), body(ex)); }
            case "account/personal-data" -> {
                allow(method, "POST");
                String name = server.username(ex);
                auth().mail(str(auth().account(name), "email"), "Kopia twoich danych", "account/personal-data");
                return data(null);
            }
            case "settings" -> {
                JsonObject current = userSettings(server.username(ex));
                if (method.equals("PUT")) {
                    for (Map.Entry<String, JsonElement> e : body(ex).entrySet()) {
                        if (current.has(e.getKey()) && !e.getValue().isJsonNull()) current.add(e.getKey(), e.getValue());
                    }
                } else allow(method, "GET");
                return data(current.deepCopy());
            }
            case "auth/logout" -> { allow(method, "POST"); server.user(ex); return data(null); }
            default -> { }
        }
        if (part.length == 2 && part[0].equals("profiles")) { allow(method, "GET"); return profile(user(part[1]), server.viewer(ex)); }
        if (part.length == 3 && path.startsWith("observed/users/")) return observe(server.username(ex), user(part[2]), method);
        if (part.length == 3 && path.startsWith("account/email/")) { allow(method, "GET"); return confirmEmail(part[2]); }
        if (part[0].equals("blacklists") && part.length == 2) { allow(method, "GET"); return blacklistJson(server.username(ex), part[1]); }
        if (part[0].equals("blacklists") && part.length == 3) {
            allow(method, "DELETE");
            list(server.username(ex), part[1]).remove(part[2]);
            return data(null);
        }
        return null;
    }

    // ---- profiles ----

    private JsonObject profile(JsonObject user, String viewer) {
        JsonObject p = user.deepCopy();
        p.remove("password");
        p.remove("notifications");
        String name = str(user, "username");
        p.addProperty("follow", viewer != null && observed.getOrDefault(viewer, Set.of()).contains(name));
        p.addProperty("blacklist", viewer != null && list(viewer, "users").contains(name));
        return data(p);
    }

    private JsonObject observe(String viewer, JsonObject user, String method) {
        String name = str(user, "username");
        if (name.equals(viewer)) throw new StubServer.HttpError(400, "Nie możesz obserwować siebie");
        Set<String> mine = observed.computeIfAbsent(viewer, k -> new TreeSet<>());
        int followers = user.has("followers") ? user.get("followers").getAsInt() : 0;
        if (method.equals("POST")) {
            if (mine.add(name)) followers++;
        } else {
            allow(method, "DELETE");
            if (mine.remove(name)) followers--;
        }
        user.addProperty("followers", followers);
        return data(null);
    }

    private JsonObject updateProfile(JsonObject user, JsonObject b) {
        String email = str(b, "public_email");
        if (email != null && !email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new StubServer.HttpError(422, "Nieprawidłowy adres e-mail", fieldError("public_email", "Nieprawidłowy adres e-mail"));
        }
        String gender = str(b, "gender");
        String stored = str(user, "gender");
        // The seed spells genders out ("female"); the app sends their first letter ("f").
        boolean changes = gender != null && (stored == null || !stored.startsWith(gender));
        if (changes && user.has("can_change_gender") && !user.get("can_change_gender").getAsBoolean()) {
            throw new StubServer.HttpError(422, "Płeć można ustawić tylko raz");
        }
        for (String k : PROFILE_FIELDS) if (b.has(k) && (changes || !k.equals("gender"))) user.add(k, b.get(k));
        JsonObject social = user.has("social_media") ? user.getAsJsonObject("social_media") : new JsonObject();
        for (String k : SOCIAL_FIELDS) if (b.has(k)) social.add(k, b.get(k));
        user.add("social_media", social);
        return profile(user, str(user, "username"));
    }

    private JsonObject upload(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] bytes = ex.getRequestBody().readAllBytes();
        if (type == null || !type.startsWith("image/") || bytes.length == 0) throw new StubServer.HttpError(422, "To nie jest zdjęcie");
        String key = auth().secret();
        photos.put(key, bytes);
        server.area(MediaApi.class).store(key, bytes);
        JsonObject d = new JsonObject();
        d.addProperty("key", key);
        d.addProperty("label", key);
        d.addProperty("url", server.baseUrl() + "media/photos/" + key);
        return data(d);
    }

    // ---- the account ----

    private JsonObject changeEmail(JsonObject user, JsonObject b) {
        checkPassword(user, str(b, "password"), "password");
        String email = str(b, "email");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new StubServer.HttpError(422, "Nieprawidłowy adres e-mail", fieldError("email", "Nieprawidłowy adres e-mail"));
        }
        if (!email.equals(str(b, "email_confirmation"))) {
            throw new StubServer.HttpError(422, "Adresy e-mail się różnią", fieldError("email_confirmation", "Adresy e-mail się różnią"));
        }
        String token = auth().secret();
        newEmails.put(token, new String[] {str(user, "username"), email});
        auth().mail(email, "Potwierdź nowy adres e-mail", "account/email/" + token);
        JsonObject d = new JsonObject();
        d.addProperty("email", email);
        return data(d);
    }

    private JsonObject confirmEmail(String token) {
        String[] change = newEmails.remove(token);
        if (change == null) throw new StubServer.HttpError(404, "Link wygasł");
        auth().account(change[0]).addProperty("email", change[1]);
        return data(null);
    }

    private JsonObject changePassword(JsonObject user, JsonObject b) {
        checkPassword(user, str(b, "password_current"), "password_current");
        String password = str(b, "password");
        if (password == null || password.length() < 8) {
            throw new StubServer.HttpError(422, "Hasło musi mieć co najmniej 8 znaków", fieldError("password", "Za krótkie hasło"));
        }
        if (!password.equals(str(b, "password_confirmation"))) {
            throw new StubServer.HttpError(422, "Hasła się różnią", fieldError("password_confirmation", "Hasła się różnią"));
        }
        user.addProperty("password", password);
        return data(null);
    }

    private JsonObject changePhone(String name, JsonObject b) {
        if (!nonEmpty(b, "phone") || !str(b, "phone").matches("\\+?[0-9]{9,15}")) {
            throw new StubServer.HttpError(422, "Nieprawidłowy numer telefonu", fieldError("phone", "Nieprawidłowy numer telefonu"));
        }
        newPhones.put(name, str(b, "phone"));
        return sendPhoneCode(name);
    }

    private JsonObject sendPhoneCode(String name) {
        String phone = newPhones.get(name);
        if (phone == null) throw new StubServer.HttpError(404, "Najpierw podaj nowy numer");
        JsonObject to = new JsonObject();
        to.addProperty("phone", phone);
        phoneCodes.put(name, auth().text(to, "sms", "Kod zmiany numeru: "));
        return data(null);
    }

    private JsonObject confirmPhone(String name, JsonObject b) {
        String code = phoneCodes.get(name);
        if (code == null || !code.equals(str(b, "code"))) throw new StubServer.HttpError(422, "Nieprawidłowy kod");
        auth().account(name).addProperty("phone", newPhones.remove(name));
        phoneCodes.remove(name);
        return data(null);
    }

    private JsonObject blacklistJson(String name, String type) {
        String key = switch (type) {
            case "tags" -> "name";
            case "users" -> "username";
            case "domains" -> "domain";
            default -> throw new StubServer.HttpError(404, "Unknown blacklist: " + type);
        };
        JsonArray items = new JsonArray();
        for (String item : list(name, type)) {
            JsonObject o = new JsonObject();
            o.addProperty(key, item);
            if (type.equals("domains")) o.add("created_at", JsonNull.INSTANCE);
            items.add(o);
        }
        return data(items);
    }

    // ---- helpers ----

    private AuthApi auth() { return server.area(AuthApi.class); }

    Set<String> list(String name, String type) {
        if (type.equals("users")) return server.area(LinkApi.class).blacklists.computeIfAbsent(name, k -> new TreeSet<>());
        return blacklists.computeIfAbsent(name, k -> new HashMap<>()).computeIfAbsent(type, k -> new TreeSet<>());
    }

    private JsonObject userSettings(String name) {
        return settings.computeIfAbsent(name, k -> com.google.gson.JsonParser.parseString(SETTINGS).getAsJsonObject());
    }

    private JsonObject user(String name) {
        JsonObject user = server.users.get(name);
        if (user == null) throw new StubServer.HttpError(404, "Nie ma takiego użytkownika");
        return user;
    }

    private static void checkPassword(JsonObject user, String password, String field) {
        if (password == null || !password.equals(str(user, "password"))) {
            throw new StubServer.HttpError(422, "Nieprawidłowe hasło", fieldError(field, "Nieprawidłowe hasło"));
        }
    }

    private static JsonObject fieldError(String field, String message) {
        JsonArray messages = new JsonArray();
        messages.add(message);
        JsonObject d = new JsonObject();
        d.add(field, messages);
        return d;
    }
}
