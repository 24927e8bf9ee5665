// Part of the stand-in back end: messageservice.* (issue 7). The team-chat service keeps its own contacts (friend
// requests between users of the Directory), chat profiles (nickname, photo, phone), chat groups and messages. Every
// batch reply carries, after the answers to its items, the contacts, groups and messages changed for the caller since
// the request's lastUpdateTime, and the new lastUpdateTime.
package com.solbemex.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChatMethods {

    public static final String ERROR_NO_RECORD_USER = "ERROR_NO_RECORD_USER";
    static final String APPROVED = "APPROVED";

    /** One batch item: the caller (null only for registerUser) and the item; returns the reply entry. */
    interface Item {
        JsonObject call(JsonObject me, JsonObject item);
    }

    private final StandInServer server;
    private final Directory directory;
    private final Map<String, Item> items = new LinkedHashMap<String, Item>();
    /** Per user, the other users of its contact list: {status, updateTime} as that user sees them. */
    final Map<Long, Map<Long, JsonObject>> contacts = new LinkedHashMap<Long, Map<Long, JsonObject>>();
    /** Chat profile per user: userName (nickname), ptn, device, contactPtnList, updateTime (the photo is the user's imageUrl). */
    final Map<Long, JsonObject> profiles = new LinkedHashMap<Long, JsonObject>();
    /** Chat groups: id, name, creatorUserId, memberList, formerMembers, updateTime. */
    final Map<Long, JsonObject> groups = new LinkedHashMap<Long, JsonObject>();
    /** Messages as sent, with receivers and the users who confirmed them (received). */
    final List<JsonObject> messages = new ArrayList<JsonObject>();

    ChatMethods(StandInServer server) {
        this.server = server;
        this.directory = server.directory;
        JsonObject seed = StandInServer.seed("chat.json").getAsJsonObject();
        for (JsonElement pair : seed.getAsJsonArray("contacts")) {
            long a = pair.getAsJsonArray().get(0).getAsLong(), b = pair.getAsJsonArray().get(1).getAsLong();
            relate(a, b, APPROVED, APPROVED, 1L);
        }

        server.register("messageservice.batchRequestSubmit", (p, body) -> batch(body));
        server.register("messageservice.unRegisterUser", (p, body) -> {
            profile(user(p.get("userId")).get("id").getAsLong()).remove("device");
            return new JsonObject();
        });
        server.register("messageservice.getAllUsers", (p, body) -> {
            JsonArray list = new JsonArray();
            for (JsonObject user : directory.users.values()) {
                if (!user.has("deleted") || !user.get("deleted").getAsBoolean()) list.add(chatUser(user));
            }
            JsonObject result = new JsonObject();
            result.add("userList", list);
            return result;
        });
        server.register("messageservice.getMessage", (p, body) -> {
            JsonObject me = user(p.get("userId"));
            markReceived(me, p.getAsJsonArray("messageIdListNeedMarkedRecieved"));
            JsonObject result = new JsonObject();
            result.add("messageList", messagesFor(me, -1));
            return result;
        });

        items.put("messageservice.registerUser", this::registerUser);
        items.put("messageservice.updateUser", this::updateUser);
        items.put("messageservice.sendMessage", this::sendMessage);
        items.put("messageservice.markMessageReceived", (me, item) -> {
            markReceived(me, item.getAsJsonArray("messageIdList"));
            return new JsonObject();
        });
        items.put("messageservice.createChatGroup", this::createGroup);
        items.put("messageservice.leaveChatGroup", this::leaveGroup);
        items.put("messageservice.addUserToChatGroup", this::addToGroup);
        items.put("messageservice.searchAndAddContact", this::addContact);
        items.put("messageservice.approveContactRequest", (me, item) -> answerRequests(me, item, true));
        items.put("messageservice.rejectContactRequest", (me, item) -> answerRequests(me, item, false));
        items.put("messageservice.updateContactPtnForUser", (me, item) -> {
            profile(id(me)).add("contactPtnList", item.has("contactPtnList") ? item.get("contactPtnList") : new JsonArray());
            return new JsonObject();
        });
        items.put("messageservice.updateLocation", this::updateLocation);
    }

    // ---- the batch ----

    private JsonObject batch(JsonObject body) {
        JsonObject ctx = body.has("requestContext") && body.get("requestContext").isJsonObject()
                ? body.getAsJsonObject("requestContext") : new JsonObject();
        long since = ctx.has("lastUpdateTime") ? ctx.get("lastUpdateTime").getAsLong() : -1;
        JsonArray responses = new JsonArray();
        JsonObject me = null;
        if (Directory.str(ctx, "sessionId") != null) {
            try {
                me = directory.userOfSession(Directory.str(ctx, "sessionId"));
            } catch (StandInServer.Failure f) {
                JsonObject result = StandInServer.failure(f.code, f.getMessage()).getAsJsonObject("result");
                result.add("responseList", responses);
                return result;
            }
        }
        JsonArray list = body.has("params") && body.get("params").isJsonArray() ? body.getAsJsonArray("params") : new JsonArray();
        for (JsonElement e : list) {
            if (!e.isJsonObject()) continue;
            JsonObject item = e.getAsJsonObject();
            String method = String.valueOf(Directory.str(item, "method"));
            JsonObject entry;
            try {
                if (!item.has("method")) {
                    throw new StandInServer.Failure("error.method.unknown", "A batch item has no method.");
                } else if (method.startsWith("messageservice.")) {
                    Item handler = items.get(method);
                    if (handler == null) throw new StandInServer.Failure("error.method.unknown", "Unknown method " + method);
                    if (me == null && !method.equals("messageservice.registerUser")) {
                        throw new StandInServer.Failure(StandInServer.ERROR_INVALID_SESSION_ID, "Your session has expired. Please log in again.");
                    }
                    entry = handler.call(me, item);
                    if (!entry.has("success")) entry.addProperty("success", true);
                } else {
                    // Another service's call riding in the batch (registerUser sends auth.deviceLogin with it).
                    entry = server.dispatch(item).getAsJsonObject("result");
                    if (me == null && entry.get("success").getAsBoolean() && entry.has("sessionId")) {
                        me = directory.userOfSession(entry.get("sessionId").getAsString());
                    }
                }
            } catch (StandInServer.Failure f) {
                entry = StandInServer.failure(f.code, f.getMessage()).getAsJsonObject("result");
            }
            entry.addProperty("method", method);
            responses.add(entry);
        }
        if (me != null) addChanges(me, since, responses);

        long now = System.currentTimeMillis();
        // Whatever changes after this reply must carry a later time than the lastUpdateTime it hands out.
        while (System.currentTimeMillis() <= now) Thread.onSpinWait();
        JsonObject result = new JsonObject();
        result.addProperty("success", true);
        result.addProperty("lastUpdateTime", now);
        result.add("responseList", responses);
        return result;
    }

    /** Contacts first, so the unread counts of the messages that follow find their contact. */
    private void addChanges(JsonObject me, long since, JsonArray responses) {
        JsonArray contactList = new JsonArray();
        for (Map.Entry<Long, JsonObject> c : contactsOf(id(me)).entrySet()) {
            JsonObject other = directory.users.get(c.getKey());
            long changed = Math.max(c.getValue().get("updateTime").getAsLong(), profile(c.getKey()).get("updateTime").getAsLong());
            if (other == null || changed <= since) continue;
            JsonObject contact = chatUser(other);
            contact.addProperty("status", c.getValue().get("status").getAsString());
            contactList.add(contact);
        }
        responses.add(entry("messageservice.getContactList", "contactList", contactList));

        JsonArray groupList = new JsonArray();
        for (JsonObject group : groups.values()) {
            boolean concerned = group.getAsJsonArray("memberList").contains(me.get("id"))
                    || group.getAsJsonArray("formerMembers").contains(me.get("id"));
            if (concerned && group.get("updateTime").getAsLong() > since) {
                JsonObject copy = group.deepCopy();
                copy.remove("formerMembers");
                copy.remove("updateTime");
                groupList.add(copy);
            }
        }
        if (groupList.size() > 0) responses.add(entry("messageservice.getChatGroup", "chatGroupList", groupList));

        JsonArray messageList = messagesFor(me, since);
        if (messageList.size() > 0) responses.add(entry("messageservice.getMessage", "messageList", messageList));
    }

    private static JsonObject entry(String method, String key, JsonArray list) {
        JsonObject entry = new JsonObject();
        entry.addProperty("success", true);
        entry.addProperty("method", method);
        entry.add(key, list);
        return entry;
    }

    // ---- users and contacts ----

    private JsonObject registerUser(JsonObject me, JsonObject item) {
        JsonObject data = item.has("user") ? item.getAsJsonObject("user") : new JsonObject();
        String email = Directory.str(data, "email");
        JsonObject user = email == null ? null : directory.findByLogin(email);
        if (user == null) throw new StandInServer.Failure(ERROR_NO_RECORD_USER, "No user is registered as " + email + ".");
        if (!String.valueOf(Directory.str(data, "password")).equals(Directory.str(user, "password"))) {
            throw new StandInServer.Failure("error.login.credential.incorrect", "The login name or password is incorrect.");
        }
        setProfile(id(user), data);
        if (item.has("contactPtnList")) profile(id(user)).add("contactPtnList", item.get("contactPtnList"));
        JsonObject entry = new JsonObject();
        entry.addProperty("userId", id(user));
        entry.add("user", chatUser(user));
        return entry;
    }

    private JsonObject updateUser(JsonObject me, JsonObject item) {
        JsonObject data = item.has("user") ? item.getAsJsonObject("user") : new JsonObject();
        if (data.has("id") && data.get("id").getAsLong() != id(me)) {
            throw new StandInServer.Failure("error.user.notfound", "You can only change your own profile.");
        }
        setProfile(id(me), data);
        if (item.has("contactPtnList")) profile(id(me)).add("contactPtnList", item.get("contactPtnList"));
        JsonObject entry = new JsonObject();
        entry.add("user", chatUser(me));
        return entry;
    }

    /**
     * Takes the nickname, phone number, photo and device the client sent; "null" and empty values are left out. The photo
     * (base64) is served on GET at a new address, which becomes the user's imageUrl.
     */
    private void setProfile(long userId, JsonObject data) {
        JsonObject profile = profile(userId);
        for (String key : new String[]{"userName", "ptn"}) {
            String value = Directory.str(data, key);
            if (value != null && value.trim().length() > 0 && !value.equals("null")) profile.addProperty(key, value);
        }
        String image = Directory.str(data, "image");
        if (image != null && image.trim().length() > 0 && !image.equals("null")) {
            String path = "/messageservice/image/" + userId + "/" + directory.newId() + ".jpg";
            server.files.put(path, Base64.getDecoder().decode(image));
            JsonObject user = directory.users.get(userId);
            user.addProperty("imageUrl", server.baseUrl() + path);
            directory.touch(user);
        }
        if (data.has("device")) profile.add("device", data.get("device"));
        profile.addProperty("updateTime", System.currentTimeMillis());
    }

    private JsonObject addContact(JsonObject me, JsonObject item) {
        String name = String.valueOf(Directory.str(item, "contactName"));
        JsonObject other = directory.findByLogin(name);
        if (other == null) throw new StandInServer.Failure(ERROR_NO_RECORD_USER, "No user is registered as " + name + ".");
        if (id(other) == id(me)) throw new StandInServer.Failure("ERROR_ADD_SELF", "You cannot add yourself.");
        JsonObject mine = contactsOf(id(me)).get(id(other));
        String status = mine == null ? null : mine.get("status").getAsString();
        if (APPROVED.equals(status)) throw new StandInServer.Failure("ERROR_CONTACT_EXISTS", name + " is already a contact.");
        if ("PENDING_SELF_APPROVE".equals(status)) {
            relate(id(me), id(other), APPROVED, APPROVED, System.currentTimeMillis());
        } else {
            relate(id(me), id(other), "PENDING_OTHER_APPROVE", "PENDING_SELF_APPROVE", System.currentTimeMillis());
        }
        return new JsonObject();
    }

    private JsonObject answerRequests(JsonObject me, JsonObject item, boolean approve) {
        for (JsonElement requestor : array(item, "requestorIdList")) {
            JsonObject mine = contactsOf(id(me)).get(requestor.getAsLong());
            if (mine == null || !"PENDING_SELF_APPROVE".equals(mine.get("status").getAsString())) {
                throw new StandInServer.Failure("ERROR_NO_CONTACT_REQUEST", "There is no contact request from this user.");
            }
        }
        for (JsonElement requestor : array(item, "requestorIdList")) {
            relate(id(me), requestor.getAsLong(), approve ? APPROVED : "REJECTED_BY_SELF",
                    approve ? APPROVED : "REJECTED_BY_OTHER", System.currentTimeMillis());
        }
        return new JsonObject();
    }

    private void relate(long a, long b, String statusOfA, String statusOfB, long time) {
        contactsOf(a).put(b, relation(statusOfA, time));
        contactsOf(b).put(a, relation(statusOfB, time));
    }

    private static JsonObject relation(String status, long time) {
        JsonObject relation = new JsonObject();
        relation.addProperty("status", status);
        relation.addProperty("updateTime", time);
        return relation;
    }

    private Map<Long, JsonObject> contactsOf(long userId) {
        return contacts.computeIfAbsent(userId, k -> new LinkedHashMap<Long, JsonObject>());
    }

    private JsonObject profile(long userId) {
        return profiles.computeIfAbsent(userId, k -> {
            JsonObject profile = new JsonObject();
            profile.addProperty("updateTime", 1L);
            return profile;
        });
    }

    /** A user as other chat users see it: the Directory identity with the chat nickname and phone number. */
    private JsonObject chatUser(JsonObject user) {
        JsonObject profile = profile(id(user));
        JsonObject copy = new JsonObject();
        copy.add("id", user.get("id"));
        for (String key : new String[]{"userName", "firstName", "lastName", "email", "ptn", "imageUrl"}) {
            String value = profile.has(key) ? Directory.str(profile, key) : Directory.str(user, key);
            if (value != null) copy.addProperty(key, value);
        }
        return copy;
    }

    private JsonObject user(JsonElement id) {
        JsonObject user = id == null ? null : directory.users.get(id.getAsLong());
        if (user == null) throw new StandInServer.Failure(ERROR_NO_RECORD_USER, "No such user.");
        return user;
    }

    // ---- messages ----

    private JsonObject sendMessage(JsonObject me, JsonObject item) {
        JsonObject sent = item.has("message") ? item.getAsJsonObject("message") : new JsonObject();
        String content = Directory.str(sent, "content");
        if (content == null || content.length() == 0 || content.equals("null")) {
            throw new StandInServer.Failure("ERROR_EMPTY_MESSAGE", "The message is empty.");
        }
        JsonArray receivers = new JsonArray();
        String groupId = null;
        if ("1".equals(Directory.str(sent, "sendModel"))) {
            JsonObject group = memberGroup(me, sent.get("chatGroupId"));
            groupId = group.get("id").getAsString();
            for (JsonElement member : group.getAsJsonArray("memberList")) {
                if (member.getAsLong() != id(me)) receivers.add(member.getAsLong());
            }
        } else {
            for (JsonElement receiver : array(sent, "receiverIdList")) receivers.add(user(receiver).get("id").getAsLong());
            if (receivers.size() == 0) throw new StandInServer.Failure("ERROR_NO_RECEIVER", "The message has no receiver.");
        }
        JsonObject message = new JsonObject();
        message.addProperty("id", directory.newId());
        message.addProperty("senderId", id(me));
        message.addProperty("messageType", Directory.str(sent, "messageType"));
        message.addProperty("sendTime", System.currentTimeMillis());
        message.addProperty("messageDuration", Directory.str(sent, "messageDuration"));
        message.addProperty("sendModel", groupId != null ? "1" : "0");
        if (groupId != null) message.addProperty("chatGroupId", groupId);
        message.addProperty("content", content);
        message.add("receivers", receivers);
        message.add("received", new JsonArray());
        messages.add(message);
        JsonObject entry = new JsonObject();
        entry.add("messageId", message.get("id"));
        return entry;
    }

    /** The messages to this user that it has not confirmed, sent after the given time. */
    private JsonArray messagesFor(JsonObject me, long since) {
        JsonArray list = new JsonArray();
        for (JsonObject message : messages) {
            if (message.getAsJsonArray("receivers").contains(me.get("id")) && !message.getAsJsonArray("received").contains(me.get("id"))
                    && message.get("sendTime").getAsLong() > since) {
                JsonObject copy = message.deepCopy();
                copy.remove("receivers");
                copy.remove("received");
                list.add(copy);
            }
        }
        return list;
    }

    private void markReceived(JsonObject me, JsonArray ids) {
        if (ids == null) return;
        for (JsonElement id : ids) {
            for (JsonObject message : messages) {
                if (message.get("id").getAsLong() == id.getAsLong() && message.getAsJsonArray("receivers").contains(me.get("id"))
                        && !message.getAsJsonArray("received").contains(me.get("id"))) {
                    message.getAsJsonArray("received").add(me.get("id"));
                }
            }
        }
    }

    // ---- groups ----

    private JsonObject createGroup(JsonObject me, JsonObject item) {
        JsonObject data = item.has("chatGroup") ? item.getAsJsonObject("chatGroup") : new JsonObject();
        String name = Directory.str(data, "name");
        if (name == null || name.trim().length() == 0) throw new StandInServer.Failure("ERROR_NO_GROUP_NAME", "The group needs a name.");
        JsonArray members = new JsonArray();
        members.add(id(me));
        for (JsonElement member : array(data, "memberList")) {
            long id = user(member).get("id").getAsLong();
            if (!members.contains(new com.google.gson.JsonPrimitive(id))) members.add(id);
        }
        JsonObject group = new JsonObject();
        group.addProperty("id", directory.newId());
        group.addProperty("name", name);
        group.addProperty("creatorUserId", id(me));
        group.add("memberList", members);
        group.add("formerMembers", new JsonArray());
        group.addProperty("updateTime", System.currentTimeMillis());
        groups.put(group.get("id").getAsLong(), group);
        JsonObject entry = new JsonObject();
        entry.add("chatGroupId", group.get("id"));
        return entry;
    }

    private JsonObject leaveGroup(JsonObject me, JsonObject item) {
        JsonObject group = memberGroup(me, item.get("chatGroupId"));
        group.getAsJsonArray("memberList").remove(me.get("id"));
        group.getAsJsonArray("formerMembers").add(me.get("id"));
        group.addProperty("updateTime", System.currentTimeMillis());
        return new JsonObject();
    }

    private JsonObject addToGroup(JsonObject me, JsonObject item) {
        JsonObject group = memberGroup(me, item.get("chatGroupId"));
        for (JsonElement member : array(item, "userIdList")) {
            JsonElement id = user(member).get("id");
            if (!group.getAsJsonArray("memberList").contains(id)) group.getAsJsonArray("memberList").add(id);
            group.getAsJsonArray("formerMembers").remove(id);
        }
        group.addProperty("updateTime", System.currentTimeMillis());
        return new JsonObject();
    }

    /** The group with this id, which the user must belong to. */
    private JsonObject memberGroup(JsonObject me, JsonElement groupId) {
        JsonObject group = groupId == null ? null : groups.get(groupId.getAsLong());
        if (group == null || !group.getAsJsonArray("memberList").contains(me.get("id"))) {
            throw new StandInServer.Failure("ERROR_NO_GROUP", "You are not a member of this group.");
        }
        return group;
    }

    // ---- location: the team map's module keeps the positions ----

    JsonObject updateLocation(JsonObject me, JsonObject item) {
        return server.locations.updateLocation(me, item);
    }

    private static long id(JsonObject user) {
        return user.get("id").getAsLong();
    }

    private static JsonArray array(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }
}
