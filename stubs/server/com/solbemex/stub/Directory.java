// Part of the stand-in back end: companies, users and sessions (auth.* and provision.* methods).
package com.solbemex.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Directory {

    final Map<Long, JsonObject> companies = new LinkedHashMap<Long, JsonObject>();
    final Map<Long, JsonObject> users = new LinkedHashMap<Long, JsonObject>();
    final Map<String, Long> sessions = new LinkedHashMap<String, Long>();
    /** The latest position of each user (userId -> Gps JSON: latitude, longitude, gpsTime, ...). */
    public final Map<Long, JsonObject> positions = new LinkedHashMap<Long, JsonObject>();
    /** The welcome messages sent to invited users (SMS or e-mail text with their login and password), oldest first. */
    public final List<String> outbox = new ArrayList<String>();
    private final JsonObject templates;
    private long nextId = 1000;

    Directory(StandInServer server) {
        JsonObject seed = StandInServer.seed("company.json").getAsJsonObject();
        for (JsonElement c : seed.getAsJsonArray("companies")) {
            companies.put(c.getAsJsonObject().get("id").getAsLong(), c.getAsJsonObject());
        }
        for (JsonElement u : seed.getAsJsonArray("users")) {
            JsonObject user = u.getAsJsonObject();
            user.addProperty("updateTime", 1L);
            users.put(user.get("id").getAsLong(), user);
        }
        templates = seed.getAsJsonObject("templates");

        server.register("auth.deviceLogin", (p, body) -> login(p));
        server.register("auth.logout", (p, body) -> {
            sessions.remove(sessionId(p));
            return new JsonObject();
        });
        server.register("provision.createCompany", (p, body) -> createCompany(p.getAsJsonObject("company")));
        server.register("provision.updateCompanyUser", (p, body) -> updateUser(userOf(p), p.getAsJsonObject("companyUser")));
        server.register("provision.getCompanyUser", (p, body) -> companyUsers(userOf(p), p));
        server.register("provision.getTemplate", (p, body) -> templates(userOf(p)));
        server.register("provision.createCompanyUser", (p, body) -> createUsers(userOf(p), p));
    }

    static String sessionId(JsonObject params) {
        JsonObject ctx = params.getAsJsonObject("requestContext");
        return ctx == null || !ctx.has("sessionId") ? null : ctx.get("sessionId").getAsString();
    }

    /** The user of the request's session; an unknown session fails with ERROR_INVALID_SESSION_ID. */
    public JsonObject userOf(JsonObject params) {
        return userOfSession(sessionId(params));
    }

    public JsonObject userOfSession(String sessionId) {
        Long id = sessionId == null ? null : sessions.get(sessionId);
        if (id == null) throw new StandInServer.Failure(StandInServer.ERROR_INVALID_SESSION_ID, "Your session has expired. Please log in again.");
        return users.get(id);
    }

    public long newId() {
        return nextId++;
    }

    /** Finds a user by e-mail, phone number or one of its login credentials. */
    JsonObject findByLogin(String login) {
        for (JsonObject user : users.values()) {
            if (user.has("deleted") && user.get("deleted").getAsBoolean()) continue;
            if (login.equalsIgnoreCase(str(user, "email")) || login.equals(str(user, "ptn"))) return user;
            if (user.has("loginCredentials")) {
                for (JsonElement c : user.getAsJsonArray("loginCredentials")) {
                    if (c.isJsonObject() && login.equalsIgnoreCase(str(c.getAsJsonObject(), "loginName"))) return user;
                }
            }
        }
        return null;
    }

    private JsonObject login(JsonObject p) {
        JsonObject user = findByLogin(str(p, "loginName") == null ? "" : str(p, "loginName"));
        if (user == null || !passwordOf(user).equals(str(p, "password"))) {
            throw new StandInServer.Failure("error.login.credential.incorrect", "The login name or password is incorrect.");
        }
        String session = UUID.randomUUID().toString();
        sessions.put(session, user.get("id").getAsLong());
        if (!user.has("firstLoginDate") || user.get("firstLoginDate").getAsLong() == 0) {
            user.addProperty("firstLoginDate", System.currentTimeMillis());
        }
        if (p.has("device")) user.add("device", p.get("device"));
        touch(user);
        JsonObject result = new JsonObject();
        result.addProperty("sessionId", session);
        result.add("user", publicCopy(user));
        // The tracking policy of the user's company (isDisableTracking, recordingInterval, sendingInterval, isEnableMileage).
        JsonObject company = companies.get(user.get("companyId").getAsLong());
        result.add("userProperties", company.has("properties") ? company.get("properties") : new JsonObject());
        return result;
    }

    private String passwordOf(JsonObject user) {
        if (user.has("password")) return user.get("password").getAsString();
        if (user.has("loginCredentials")) {
            for (JsonElement c : user.getAsJsonArray("loginCredentials")) {
                if (c.isJsonObject() && c.getAsJsonObject().has("password")) return str(c.getAsJsonObject(), "password");
            }
        }
        return "";
    }

    /** The user as other clients see it: without its password and credentials. */
    public JsonObject publicCopy(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        copy.remove("loginCredentials");
        return copy;
    }

    public void touch(JsonObject user) {
        user.addProperty("updateTime", System.currentTimeMillis());
    }

    private JsonObject createCompany(JsonObject company) {
        long id = newId();
        company.addProperty("id", id);
        companies.put(id, company);
        JsonObject admin = company.has("companyAdmin") ? company.getAsJsonObject("companyAdmin") : new JsonObject();
        JsonObject user = newUser(id, admin, "ADMIN");
        user.addProperty("masterAdmin", true);
        JsonObject result = new JsonObject();
        result.add("company", company);
        result.add("companyUser", publicCopy(user));
        return result;
    }

    private JsonObject newUser(long companyId, JsonObject from, String role) {
        JsonObject user = from.deepCopy();
        long id = newId();
        user.addProperty("id", id);
        user.addProperty("companyId", companyId);
        if (!user.has("roles")) {
            JsonArray roles = new JsonArray();
            roles.add(role);
            user.add("roles", roles);
        }
        if (user.has("loginCredentials")) {
            JsonArray kept = new JsonArray();
            for (JsonElement c : user.getAsJsonArray("loginCredentials")) {
                if (!c.isJsonObject()) continue;
                kept.add(c);
                JsonObject cred = c.getAsJsonObject();
                if ("EMAIL".equals(str(cred, "loginType")) && !user.has("email")) user.addProperty("email", str(cred, "loginName"));
                if ("PTN".equals(str(cred, "loginType")) && !user.has("ptn")) user.addProperty("ptn", str(cred, "loginName"));
            }
            user.add("loginCredentials", kept);
        }
        touch(user);
        users.put(id, user);
        return user;
    }

    private JsonObject updateUser(JsonObject me, JsonObject changes) {
        JsonObject user = users.get(changes != null && changes.has("id") ? changes.get("id").getAsLong() : me.get("id").getAsLong());
        if (user == null || !user.get("companyId").equals(me.get("companyId"))) {
            throw new StandInServer.Failure("error.user.notfound", "No such user.");
        }
        for (Map.Entry<String, JsonElement> e : changes.entrySet()) {
            if (!e.getKey().equals("id") && !e.getKey().equals("companyId") && !e.getValue().isJsonNull()) user.add(e.getKey(), e.getValue());
        }
        touch(user);
        JsonObject result = new JsonObject();
        result.add("companyUser", publicCopy(user));
        return result;
    }

    private JsonObject companyUsers(JsonObject me, JsonObject p) {
        long since = p.getAsJsonObject("requestContext").has("lastUpdateTime")
                ? p.getAsJsonObject("requestContext").get("lastUpdateTime").getAsLong() : 0;
        JsonArray list = new JsonArray();
        for (JsonObject user : users.values()) {
            if (user.get("companyId").equals(me.get("companyId")) && user.get("updateTime").getAsLong() > since) {
                list.add(publicCopy(user));
            }
        }
        JsonObject result = new JsonObject();
        result.add("companyUserList", list);
        result.addProperty("serverTime", System.currentTimeMillis());
        return result;
    }

    private JsonObject templates(JsonObject me) {
        JsonObject result = new JsonObject();
        result.add("templateList", templates.getAsJsonArray("templateList"));
        JsonObject attribute = new JsonObject();
        attribute.addProperty("companyName", str(companies.get(me.get("companyId").getAsLong()), "companyName"));
        attribute.addProperty("userName", str(me, "userName"));
        result.add("replaceableAttribute", attribute);
        return result;
    }

    /** Adds the invited users to the inviter's company; they can log in with their credentials afterwards. */
    private JsonObject createUsers(JsonObject me, JsonObject p) {
        JsonArray invited = null;
        for (Map.Entry<String, JsonElement> e : p.entrySet()) {
            if (e.getValue().isJsonArray()) invited = e.getValue().getAsJsonArray();
        }
        if (invited == null) throw new StandInServer.Failure("error.user.missing", "No user to create.");
        JsonArray existing = new JsonArray();
        for (JsonElement u : invited) {
            JsonObject user = u.getAsJsonObject();
            for (String key : new String[]{"email", "ptn"}) {
                if (str(user, key) != null && findByLogin(str(user, key)) != null) existing.add(str(user, key));
            }
        }
        if (existing.size() > 0) {
            StandInServer.Failure failure = new StandInServer.Failure("error.user.exists", "These users exist already: " + existing);
            throw failure;
        }
        JsonArray created = new JsonArray();
        for (JsonElement u : invited) {
            JsonObject user = u.getAsJsonObject();
            String role = user.has("roles") && user.getAsJsonArray("roles").size() > 0 ? user.getAsJsonArray("roles").get(0).getAsString() : "WORKER";
            user.remove("id");
            if (passwordOf(user).isEmpty()) user.addProperty("password", UUID.randomUUID().toString().substring(0, 8));
            JsonObject made = newUser(me.get("companyId").getAsLong(), user, role);
            welcome(me, made);
            created.add(publicCopy(made));
        }
        JsonObject result = new JsonObject();
        result.add("companyUserList", created);
        return result;
    }

    /** Sends the invited user the SMS and/or e-mail welcome template, filled in with the login and password. */
    private void welcome(JsonObject manager, JsonObject user) {
        for (JsonElement t : templates.getAsJsonArray("templateList")) {
            String type = str(t.getAsJsonObject(), "templateType");
            if (str(user, "SMS".equals(type) ? "ptn" : "email") == null) continue;
            outbox.add(str(t.getAsJsonObject(), "content")
                    .replace("${receiverName}", str(user, "firstName") == null ? "" : str(user, "firstName"))
                    .replace("${companyManager.userName}", str(manager, "firstName"))
                    .replace("${company.companyName}", str(companies.get(manager.get("companyId").getAsLong()), "companyName"))
                    .replace("${receiverUser.ptn}", String.valueOf(str(user, "ptn")))
                    .replace("${receiverUser.email}", String.valueOf(str(user, "email")))
                    .replace("${receiverUser.password}", passwordOf(user)));
        }
    }

    public static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? null : o.get(key).getAsString();
    }
}
