// Stand-in for the sign-in and account-security part of the app's API (StubServer serves the rest):
// login against the stored password, a code by SMS where the account asks for one, registration,
// a new password through a link by e-mail, the account's blockages and the onboarding answers.
// Text messages and e-mails are not sent: they wait in sms() and mails(), where a test reads them
// as the user would on the phone or in the mailbox.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import static server.StubServer.allow;
import static server.StubServer.body;
import static server.StubServer.data;
import static server.StubServer.nonEmpty;
import static server.StubServer.str;

public final class AuthApi implements StubServer.Area {
    private static final long TOKEN_LIFETIME = 3600;
    private static final int REGULATIONS = 1, SMS = 2, MAIL = 4;

    private final StubServer server;
    private final SecureRandom random = new SecureRandom();
    /** Per user: e-mail, phone, code_auth (the code a login asks for), blockages, change_phone. */
    private final Map<String, JsonObject> accounts = new HashMap<>();
    private final Map<String, String> loginUsers = new HashMap<>(), loginCodes = new HashMap<>();
    private final Map<String, String> resets = new HashMap<>(), mailLinks = new HashMap<>();
    private final Map<String, String> unlockCodes = new HashMap<>();
    private final List<JsonObject> sms = new ArrayList<>(), mails = new ArrayList<>();

    AuthApi(StubServer server) {
        this.server = server;
        JsonObject seeded = server.seed.getAsJsonObject("accounts");
        for (String name : seeded.keySet()) accounts.put(name, seeded.getAsJsonObject(name).deepCopy());
    }

    /** The text messages sent so far: to, text. */
    public synchronized List<JsonObject> sms() { return new ArrayList<>(sms); }

    /** The e-mails sent so far: to, subject, link. */
    public synchronized List<JsonObject> mails() { return new ArrayList<>(mails); }

    @Override
    public synchronized JsonObject route(String method, String path, HttpExchange ex) throws IOException {
        String[] part = path.split("/");
        switch (path) {
            case "auth/login" -> { allow(method, "POST"); return login(body(ex)); }
            case "auth/register" -> { allow(method, "POST"); return register(body(ex)); }
            case "auth/password/reset" -> { allow(method, "POST"); return reset(body(ex)); }
            case "account/blockages" -> { allow(method, "GET"); return blockages(server.username(ex)); }
            case "account/blockages/regulations" -> { allow(method, "POST"); return clear(server.username(ex), REGULATIONS); }
            case "account/blockages/sms/send", "account/blockages/sms/call" -> {
                allow(method, "POST");
                String name = server.username(ex);
                unlockCodes.put(name, text(account(name), part[3], "Kod odblokowania konta: "));
                return data(null);
            }
            case "account/blockages/sms" -> { allow(method, "POST"); return unlock(server.username(ex), body(ex)); }
            case "account/blockages/phone" -> { allow(method, "PUT"); return changePhone(server.username(ex), body(ex)); }
            case "account/blockages/mail" -> { return "GET".equals(method) ? email(server.username(ex)) : sendMail(server.username(ex), method, ex); }
            case "account/onboarding/profile" -> { allow(method, "POST"); return onboardingProfile(server.user(ex), body(ex)); }
            case "account/onboarding/tags" -> { allow(method, "POST"); return onboardingTags(server.user(ex), body(ex)); }
            default -> { }
        }
        if (part.length == 3 && path.startsWith("auth/password/")) { allow(method, "POST"); return createPassword(part[2], body(ex)); }
        if (part.length == 4 && path.startsWith("auth/code/") && part[3].equals("sms")) { allow(method, "POST"); return sendCode(part[2]); }
        if (part.length == 3 && path.startsWith("auth/code/")) { allow(method, "POST"); return submitCode(part[2], body(ex)); }
        if (part.length == 3 && path.startsWith("account/mail/")) { allow(method, "GET"); return confirmMail(part[2]); }
        return null;
    }

    // ---- signing in ----

    private JsonObject login(JsonObject b) {
        JsonObject user = server.users.get(str(b, "username"));
        if (user == null || !Objects.equals(str(user, "password"), str(b, "password"))) {
            throw new StubServer.HttpError(401, "Nieprawidłowy login lub hasło");
        }
        String name = str(user, "username");
        String type = str(account(name), "code_auth");
        if (type == null) return tokens(name);
        String hash = secret();
        loginUsers.put(hash, name);
        JsonObject d = new JsonObject();
        d.add("hash", list(hash));
        d.add("type", list(type));
        throw new StubServer.HttpError(403, "Potwierdź logowanie kodem", d);
    }

    private JsonObject sendCode(String hash) {
        String name = loginUsers.get(hash);
        if (name == null) throw new StubServer.HttpError(404, "Logowanie wygasło");
        loginCodes.put(hash, text(account(name), "sms", "Kod logowania: "));
        return data(null);
    }

    private JsonObject submitCode(String hash, JsonObject b) {
        String name = loginUsers.get(hash);
        if (name == null) throw new StubServer.HttpError(404, "Logowanie wygasło");
        if (loginCodes.get(hash) == null || !loginCodes.get(hash).equals(str(b, "code"))) {
            throw new StubServer.HttpError(422, "Nieprawidłowy kod");
        }
        loginUsers.remove(hash);
        loginCodes.remove(hash);
        return tokens(name);
    }

    private JsonObject tokens(String name) {
        JsonObject d = new JsonObject();
        d.addProperty("token", server.issueToken(name, System.currentTimeMillis() / 1000 + TOKEN_LIFETIME));
        d.addProperty("refresh_token", secret());
        return data(d);
    }

    // ---- registration and passwords ----

    private JsonObject register(JsonObject b) {
        Map<String, String> errors = new LinkedHashMap<>();
        String name = str(b, "username"), email = str(b, "email");
        if (name == null || !name.matches("[A-Za-z0-9_-]{3,35}")) errors.put("username", "Login: od 3 do 35 liter, cyfr, _ lub -");
        else if (server.users.containsKey(name)) errors.put("username", "Ten login jest już zajęty");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) errors.put("email", "Nieprawidłowy adres e-mail");
        else if (owner(email) != null) errors.put("email", "Ten adres e-mail ma już konto");
        if (str(b, "password") == null || str(b, "password").length() < 8) errors.put("password", "Hasło musi mieć co najmniej 8 znaków");
        if (!nonEmpty(b, "phone")) errors.put("phone", "Podaj numer telefonu");
        if (!b.has("rules") || !b.get("rules").getAsBoolean()) errors.put("rules", "Zaakceptuj regulamin");
        if (!errors.isEmpty()) throw new StubServer.HttpError(422, "Popraw dane w formularzu", fieldErrors(errors));
        JsonObject user = new JsonObject();
        user.addProperty("username", name);
        user.addProperty("password", str(b, "password"));
        user.addProperty("company", b.has("company") && b.get("company").getAsBoolean());
        user.addProperty("color", "orange");
        user.addProperty("onboarding_step", "profile");
        server.users.put(name, user);
        JsonObject account = account(name);
        account.addProperty("email", email);
        account.addProperty("phone", str(b, "phone"));
        JsonObject d = new JsonObject();
        d.addProperty("hash", secret());
        return data(d);
    }

    private JsonObject reset(JsonObject b) {
        // The answer is the same whether the address has an account or not.
        String name = owner(str(b, "email"));
        if (name != null) {
            String hash = secret();
            resets.put(hash, name);
            mail(str(b, "email"), "Nowe hasło", "auth/password/" + hash);
        }
        JsonObject d = new JsonObject();
        d.addProperty("status", "sent");
        return data(d);
    }

    private JsonObject createPassword(String hash, JsonObject b) {
        String name = resets.get(hash);
        if (name == null) throw new StubServer.HttpError(404, "Link do zmiany hasła wygasł");
        String password = str(b, "password");
        if (password == null || password.length() < 8) {
            throw new StubServer.HttpError(422, "Hasło musi mieć co najmniej 8 znaków", fieldErrors(Map.of("password", "Za krótkie hasło")));
        }
        if (!password.equals(str(b, "password_confirmation"))) {
            throw new StubServer.HttpError(422, "Hasła się różnią", fieldErrors(Map.of("password_confirmation", "Hasła się różnią")));
        }
        server.users.get(name).addProperty("password", password);
        resets.remove(hash);
        return data(null);
    }

    // ---- blockages ----

    private JsonObject blockages(String name) {
        JsonObject account = account(name);
        JsonArray list = new JsonArray();
        for (JsonElement type : blockageTypes(account)) {
            JsonObject blockage = new JsonObject();
            blockage.add("blockage_type", type);
            list.add(blockage);
        }
        JsonObject required = new JsonObject();
        required.addProperty("change_phone", account.has("change_phone") && account.get("change_phone").getAsBoolean());
        JsonObject answer = data(list);
        answer.add("required", required);
        return answer;
    }

    private JsonObject clear(String name, int type) {
        JsonArray types = blockageTypes(account(name));
        for (int i = types.size() - 1; i >= 0; i--) if (types.get(i).getAsInt() == type) types.remove(i);
        return data(null);
    }

    private JsonObject unlock(String name, JsonObject b) {
        String code = unlockCodes.get(name);
        if (code == null || !code.equals(str(b, "code"))) throw new StubServer.HttpError(422, "Nieprawidłowy kod");
        unlockCodes.remove(name);
        return clear(name, SMS);
    }

    private JsonObject changePhone(String name, JsonObject b) {
        if (str(b, "phone") == null || !str(b, "phone").matches("\\+?[0-9]{9,15}")) {
            throw new StubServer.HttpError(422, "Nieprawidłowy numer telefonu", fieldErrors(Map.of("phone", "Nieprawidłowy numer telefonu")));
        }
        JsonObject account = account(name);
        account.addProperty("phone", str(b, "phone"));
        account.addProperty("change_phone", false);
        return data(null);
    }

    private JsonObject email(String name) {
        JsonObject d = new JsonObject();
        d.add("email", account(name).get("email"));
        return data(d);
    }

    /** Sends the link that confirms the account's address; a PUT with an e-mail changes the address first. */
    private JsonObject sendMail(String name, String method, HttpExchange ex) throws IOException {
        JsonObject account = account(name);
        if ("PUT".equals(method)) {
            JsonObject b = body(ex);
            if (!nonEmpty(b, "email") || !str(b, "email").contains("@")) throw new StubServer.HttpError(422, "Nieprawidłowy adres e-mail");
            account.addProperty("email", str(b, "email"));
        } else {
            allow(method, "POST");
        }
        String token = secret();
        mailLinks.put(token, name);
        mail(str(account, "email"), "Potwierdź adres e-mail", "account/mail/" + token);
        return email(name);
    }

    private JsonObject confirmMail(String token) {
        String name = mailLinks.remove(token);
        if (name == null) throw new StubServer.HttpError(404, "Link wygasł");
        return clear(name, MAIL);
    }

    // ---- onboarding ----

    private JsonObject onboardingProfile(JsonObject user, JsonObject b) {
        if (!nonEmpty(b, "gender")) throw new StubServer.HttpError(422, "Wybierz płeć");
        user.addProperty("gender", str(b, "gender"));
        if (nonEmpty(b, "avatar")) user.addProperty("avatar", str(b, "avatar"));
        user.addProperty("onboarding_step", "tags");
        JsonObject d = new JsonObject();
        d.addProperty("avatar", user.has("avatar") ? str(user, "avatar") : "");
        return data(d);
    }

    private JsonObject onboardingTags(JsonObject user, JsonObject b) {
        JsonElement tags = b.get("tags");
        if (tags == null || !tags.isJsonArray() || tags.getAsJsonArray().isEmpty()) {
            throw new StubServer.HttpError(422, "Wybierz co najmniej jeden tag");
        }
        user.add("observed_tags", tags.deepCopy());
        user.addProperty("onboarding_step", "finished");
        JsonObject d = new JsonObject();
        d.add("tags", tags.deepCopy());
        return data(d);
    }

    // ---- helpers ----

    JsonObject account(String name) {
        return accounts.computeIfAbsent(name, k -> new JsonObject());
    }

    private static JsonArray blockageTypes(JsonObject account) {
        if (!account.has("blockages")) account.add("blockages", new JsonArray());
        return account.getAsJsonArray("blockages");
    }

    private String owner(String email) {
        for (Map.Entry<String, JsonObject> e : accounts.entrySet()) {
            if (email != null && email.equalsIgnoreCase(str(e.getValue(), "email"))) return e.getKey();
        }
        return null;
    }

    /** Texts a new six-digit code to the account's phone ([via] "sms" or "call") and returns it. */
    String text(JsonObject account, String via, String prefix) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        JsonObject message = new JsonObject();
        message.add("to", account.has("phone") ? account.get("phone") : JsonNull.INSTANCE);
        message.addProperty("via", via);
        message.addProperty("text", prefix + code);
        sms.add(message);
        return code;
    }

    void mail(String to, String subject, String path) {
        JsonObject mail = new JsonObject();
        mail.addProperty("to", to);
        mail.addProperty("subject", subject);
        mail.addProperty("link", server.baseUrl() + path);
        mails.add(mail);
    }

    String secret() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder s = new StringBuilder();
        for (byte b : bytes) s.append(String.format("%02x", b));
        return s.toString();
    }

    private static JsonArray list(String value) {
        JsonArray a = new JsonArray();
        a.add(value);
        return a;
    }

    private static JsonObject fieldErrors(Map<String, String> errors) {
        JsonObject d = new JsonObject();
        errors.forEach((field, message) -> d.add(field, list(message)));
        return d;
    }
}
