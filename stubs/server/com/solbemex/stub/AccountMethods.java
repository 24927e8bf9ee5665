// Part of the stand-in back end: account.* (issue 9), the fuel-card account service. Account users log in with their
// own credentials and get an access token; every other method needs a live token and works on the bill groups,
// customers, cards, drivers and invoices of that account (seed/account.json).
package com.solbemex.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class AccountMethods {

    public static final String TOKEN_INVALID = "error.authentication.invalid";

    /** How long a token stays valid after its last use, in ms; a test sets 0 to expire every token at once. */
    public static long tokenLifetimeMillis = 30 * 60 * 1000;

    private final Map<String, JsonObject> accounts = new LinkedHashMap<String, JsonObject>();
    private final Map<String, JsonObject> billGroups = new LinkedHashMap<String, JsonObject>();
    private final Map<String, JsonObject> customers = new LinkedHashMap<String, JsonObject>();
    private final JsonObject lockReasons;
    /** token -> {account, last use} */
    private final Map<String, Object[]> tokens = new LinkedHashMap<String, Object[]>();
    private final Random pins = new Random(7);

    AccountMethods(StandInServer server) {
        JsonObject seed = StandInServer.seed("account.json").getAsJsonObject();
        for (JsonElement a : seed.getAsJsonArray("accounts")) {
            accounts.put(str(a.getAsJsonObject(), "username").toLowerCase(Locale.US), a.getAsJsonObject());
        }
        for (JsonElement g : seed.getAsJsonArray("billGroups")) billGroups.put(str(g.getAsJsonObject(), "id"), g.getAsJsonObject());
        for (JsonElement c : seed.getAsJsonArray("customers")) customers.put(str(c.getAsJsonObject(), "id"), c.getAsJsonObject());
        lockReasons = seed.getAsJsonObject("lockReasons");

        server.register("account.accountLogin", (p, body) -> login(p));
        server.register("account.getCardLockReasons", (p, body) -> {
            accountOf(p);
            return data(lockReasons.deepCopy());
        });
        server.register("account.getAccount", (p, body) -> getAccount(accountOf(p)));
        server.register("account.getCards", (p, body) -> customerList(accountOf(p), p, "vehicles"));
        server.register("account.getDrivers", (p, body) -> customerList(accountOf(p), p, "drivers"));
        server.register("account.getInvoices", (p, body) -> getInvoices(accountOf(p), p));
        server.register("account.lockCards", (p, body) -> lockCards(accountOf(p), p));
        server.register("account.unlockCards", (p, body) -> unlockCards(accountOf(p), p));
        server.register("account.resetDriverIds", (p, body) -> resetDriverIds(accountOf(p), p));
    }

    /** username may carry a domain ("FleetNet\\fleetmgr"), which must then be the account's. */
    private JsonObject login(JsonObject p) {
        String name = str(p, "username") == null ? "" : str(p, "username");
        String domain = null;
        int split = name.indexOf('\\');
        if (split >= 0) {
            domain = name.substring(0, split);
            name = name.substring(split + 1);
        }
        JsonObject account = accounts.get(name.toLowerCase(Locale.US));
        if (account == null) throw new StandInServer.Failure("error.login.username.notfound", "No account has this user name.");
        if (domain != null && !domain.equalsIgnoreCase(str(account, "domain"))) {
            throw new StandInServer.Failure("error.login.username.domain.invalid", "The domain of the user name is not valid.");
        }
        if (!str(account, "password").equals(str(p, "password"))) {
            throw new StandInServer.Failure("error.login.credential.incorrect", "The user name or password is incorrect.");
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, new Object[]{account, System.currentTimeMillis()});
        JsonObject data = new JsonObject();
        data.addProperty("accessToken", token);
        data.addProperty("domainUsername", str(account, "domain") + "\\" + str(account, "username"));
        return data(data);
    }

    /** The account of a live token, whose lifetime starts again; an unknown or expired token (or one of another user) fails. */
    private JsonObject accountOf(JsonObject p) {
        String token = str(p, "accessToken");
        Object[] session = token == null ? null : tokens.get(token);
        if (session != null && System.currentTimeMillis() - (Long) session[1] >= tokenLifetimeMillis) {
            tokens.remove(token);
            session = null;
        }
        JsonObject account = session == null ? null : (JsonObject) session[0];
        String name = str(p, "username");
        if (account != null && name != null && !name.substring(name.indexOf('\\') + 1).equalsIgnoreCase(str(account, "username"))) {
            account = null;
        }
        if (account == null) throw new StandInServer.Failure(TOKEN_INVALID, "Your account session has expired. Please log in again.");
        session[1] = System.currentTimeMillis();
        return account;
    }

    private List<JsonObject> groupsOf(JsonObject account) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement id : account.getAsJsonArray("billGroups")) list.add(billGroups.get(id.getAsString()));
        return list;
    }

    private List<String> customerIdsOf(JsonObject account) {
        List<String> ids = new ArrayList<String>();
        for (JsonObject g : groupsOf(account)) {
            for (JsonElement id : g.getAsJsonArray("customerIds")) ids.add(id.getAsString());
        }
        return ids;
    }

    private JsonObject getAccount(JsonObject account) {
        JsonArray list = new JsonArray();
        for (JsonObject g : groupsOf(account)) {
            JsonObject group = new JsonObject();
            group.addProperty("id", str(g, "id"));
            group.addProperty("name", str(g, "name"));
            group.add("customerIds", g.getAsJsonArray("customerIds").deepCopy());
            int cards = 0, drivers = 0;
            for (JsonElement id : g.getAsJsonArray("customerIds")) {
                cards += customers.get(id.getAsString()).getAsJsonArray("vehicles").size();
                drivers += customers.get(id.getAsString()).getAsJsonArray("drivers").size();
            }
            group.addProperty("numberOfCards", cards);
            group.addProperty("numberOfDrivers", drivers);
            group.addProperty("numberOfInvoices", g.getAsJsonArray("invoices").size());
            list.add(group);
        }
        JsonObject data = new JsonObject();
        data.add("billGroups", list);
        return data(data);
    }

    /** The account's customers (only those of customerIds when sent) with their vehicles or drivers. */
    private JsonObject customerList(JsonObject account, JsonObject p, String part) {
        List<String> wanted = p.has("customerIds") ? strings(p.getAsJsonArray("customerIds")) : null;
        JsonArray list = new JsonArray();
        for (String id : customerIdsOf(account)) {
            if (wanted != null && !wanted.contains(id)) continue;
            JsonObject c = customers.get(id);
            JsonObject customer = new JsonObject();
            customer.addProperty("id", id);
            customer.addProperty("name", str(c, "name"));
            customer.addProperty("type", str(c, "type"));
            customer.add(part, c.getAsJsonArray(part).deepCopy());
            list.add(customer);
        }
        JsonObject data = new JsonObject();
        data.add("customers", list);
        return data(data);
    }

    /** Each requested group of the account with its latest invoice. */
    private JsonObject getInvoices(JsonObject account, JsonObject p) {
        List<String> wanted = p.has("billGroupIds") ? strings(p.getAsJsonArray("billGroupIds")) : null;
        JsonArray list = new JsonArray();
        for (JsonObject g : groupsOf(account)) {
            if (wanted != null && !wanted.contains(str(g, "id"))) continue;
            JsonObject group = new JsonObject();
            group.addProperty("id", str(g, "id"));
            group.addProperty("name", str(g, "name"));
            JsonArray invoices = g.getAsJsonArray("invoices");
            if (invoices.size() > 0) group.add("invoice", invoices.get(invoices.size() - 1).deepCopy());
            list.add(group);
        }
        JsonObject data = new JsonObject();
        data.add("billGroups", list);
        return data(data);
    }

    /** Every node is checked before any card changes: a known card, a known lock code, hold dates when it needs them. */
    private JsonObject lockCards(JsonObject account, JsonObject p) {
        if (lockReasons.get("disableLock").getAsBoolean()) throw new StandInServer.Failure("error.lockcard.disabled", "Locking cards is not allowed.");
        JsonArray nodes = p.has("lockCardList") ? p.getAsJsonArray("lockCardList") : new JsonArray();
        List<JsonObject> cards = new ArrayList<JsonObject>();
        for (JsonElement n : nodes) {
            JsonObject node = n.getAsJsonObject();
            cards.add(cardOf(account, node));
            JsonObject reason = null;
            for (JsonElement r : lockReasons.getAsJsonArray("reasons")) {
                if (r.getAsJsonObject().get("lockCode").getAsString().equals(str(node, "status"))) reason = r.getAsJsonObject();
            }
            if (reason == null) throw new StandInServer.Failure("error.lockcard.reason.invalid", "Unknown lock reason " + str(node, "status") + ".");
            if (reason.get("needDateRange").getAsBoolean()) {
                try {
                    SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                    day.setLenient(false);
                    if (day.parse(str(node, "holdStart")).after(day.parse(str(node, "holdEnd")))) throw new ParseException("", 0);
                } catch (Exception e) {
                    throw new StandInServer.Failure("error.lockcard.daterange.invalid", "A hold needs a start date on or before its end date.");
                }
            }
        }
        JsonArray data = new JsonArray();
        for (int i = 0; i < cards.size(); i++) {
            JsonObject node = nodes.get(i).getAsJsonObject();
            JsonObject card = cards.get(i);
            card.addProperty("status", str(node, "status"));
            card.remove("holdStart");
            card.remove("holdEnd");
            if (node.has("holdStart")) card.addProperty("holdStart", str(node, "holdStart"));
            if (node.has("holdEnd")) card.addProperty("holdEnd", str(node, "holdEnd"));
            data.add(statusOf(card));
        }
        return data(data);
    }

    private JsonObject unlockCards(JsonObject account, JsonObject p) {
        if (lockReasons.get("disableUnlock").getAsBoolean()) throw new StandInServer.Failure("error.unlockcard.disabled", "Unlocking cards is not allowed.");
        JsonArray nodes = p.has("unlockCardList") ? p.getAsJsonArray("unlockCardList") : new JsonArray();
        List<JsonObject> cards = new ArrayList<JsonObject>();
        for (JsonElement n : nodes) cards.add(cardOf(account, n.getAsJsonObject()));
        JsonArray data = new JsonArray();
        for (JsonObject card : cards) {
            card.addProperty("status", "A");
            card.remove("holdStart");
            card.remove("holdEnd");
            data.add(statusOf(card));
        }
        return data(data);
    }

    /** Each driver gets a new 4-digit PIN, different from the old one. */
    private JsonObject resetDriverIds(JsonObject account, JsonObject p) {
        if (lockReasons.get("disableResetDriverId").getAsBoolean()) throw new StandInServer.Failure("error.resetdriverid.disabled", "Resetting driver ids is not allowed.");
        List<JsonObject> drivers = new ArrayList<JsonObject>();
        for (JsonElement id : p.has("empIdsList") ? p.getAsJsonArray("empIdsList") : new JsonArray()) {
            JsonObject found = null;
            for (String c : customerIdsOf(account)) {
                for (JsonElement d : customers.get(c).getAsJsonArray("drivers")) {
                    if (d.getAsJsonObject().get("id").getAsInt() == id.getAsInt()) found = d.getAsJsonObject();
                }
            }
            if (found == null) throw new StandInServer.Failure("error.resetdriverid.driver.notfound", "No driver " + id + " on this account.");
            drivers.add(found);
        }
        JsonArray data = new JsonArray();
        for (JsonObject driver : drivers) {
            String pin;
            do {
                pin = String.format(Locale.US, "%04d", pins.nextInt(10000));
            } while (pin.equals(str(driver, "driverid")));
            driver.addProperty("driverid", pin);
            JsonObject entry = new JsonObject();
            entry.addProperty("id", driver.get("id").getAsInt());
            entry.addProperty("newPin", pin);
            data.add(entry);
        }
        return data(data);
    }

    /** The account's card named by the node's vehId, or by its card number (cardNum). */
    private JsonObject cardOf(JsonObject account, JsonObject node) {
        for (String c : customerIdsOf(account)) {
            for (JsonElement v : customers.get(c).getAsJsonArray("vehicles")) {
                JsonObject card = v.getAsJsonObject();
                if (node.has("vehId") ? str(node, "vehId").equals(str(card, "vehId")) : String.valueOf(str(node, "cardNum")).equals(str(card, "name"))) {
                    return card;
                }
            }
        }
        throw new StandInServer.Failure("error.card.notfound", "No such card on this account.");
    }

    private static JsonObject statusOf(JsonObject card) {
        JsonObject entry = new JsonObject();
        entry.addProperty("vehId", str(card, "vehId"));
        entry.addProperty("cardNum", str(card, "name"));
        entry.addProperty("status", str(card, "status"));
        return entry;
    }

    private static JsonObject data(JsonElement data) {
        JsonObject result = new JsonObject();
        result.addProperty("success", true);
        result.add("data", data);
        return result;
    }

    private static List<String> strings(JsonArray array) {
        List<String> list = new ArrayList<String>();
        for (JsonElement e : array) list.add(e.getAsString());
        return list;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }
}
