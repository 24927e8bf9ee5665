// Part of the stand-in back end: task.* (issue 5), and the Google Places web
// calls of the job form's address box (GET /maps/api/place/autocomplete/json and /textsearch/json).
package com.solbemex.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Keeps the jobs of every company and their history (one event per change, with the sender's Gps). A user sees the
 * jobs of the own company that the user created or is assigned. Workflow: createTask assigns (ASSIGNED); the
 * assignee's first listTask delivers (DELIVERED); the assignee accepts or rejects (with a note), starts a time job,
 * completes; the creator updates, reassigns a rejected job or cancels. Each Gps a request carries becomes the
 * sender's latest position (Directory.positions).
 */
public class TasksMethods {

    private static final List<String> OPEN = Arrays.asList("ASSIGNED", "DELIVERED");
    private final Directory directory;
    private final Map<Long, JsonObject> tasks = new LinkedHashMap<Long, JsonObject>();
    private final List<JsonObject> events = new ArrayList<JsonObject>();
    private final JsonArray places;
    private long lastTime;

    TasksMethods(StandInServer server) {
        directory = server.directory;
        JsonObject seed = StandInServer.seed("tasks.json").getAsJsonObject();
        places = seed.getAsJsonArray("places");
        for (JsonElement t : seed.getAsJsonArray("tasks")) {
            JsonObject task = t.getAsJsonObject();
            long time = now();
            task.addProperty("createTime", time);
            task.addProperty("assignedTime", time);
            task.addProperty("updateTime", time);
            tasks.put(task.get("id").getAsLong(), task);
            long creator = task.get("createdBy").getAsLong();
            addEvent(task, creator, "CREATED", null, null);
            addEvent(task, creator, "ASSIGNED", null, null);
            String status = Directory.str(task, "status");
            if (!OPEN.contains(status)) addEvent(task, task.get("assignedTo").getAsLong(), eventOf(status), null, null);
        }

        server.register("task.createTask", (p, body) -> taskReply(create(directory.userOf(p), p.getAsJsonObject("task"))));
        server.register("task.updateTask", (p, body) -> taskReply(update(directory.userOf(p), p.getAsJsonObject("task"))));
        server.register("task.cancelTask", (p, body) -> taskReply(change(p, "CANCELLED", false)));
        server.register("task.listTask", (p, body) -> list(directory.userOf(p), p));
        server.register("task.readTask", (p, body) -> {
            JsonObject me = directory.userOf(p);
            JsonObject task = visible(me, p);
            addEvent(task, id(me), "READ", null, gps(me, p));
            return taskReply(task);
        });
        server.register("task.acceptTask", (p, body) -> taskReply(change(p, "ACCEPTED", true)));
        server.register("task.rejectTask", (p, body) -> taskReply(change(p, "REJECTED", true)));
        server.register("task.startTask", (p, body) -> taskReply(change(p, "INPROGRESS", true)));
        server.register("task.completeTask", (p, body) -> taskReply(change(p, "COMPLETED", true)));
        server.register("task.listTaskEvent", (p, body) -> {
            JsonObject task = visible(directory.userOf(p), p);
            JsonArray list = new JsonArray();
            for (JsonObject e : events) {
                if (e.get("taskId").getAsLong() == id(task)) list.add(e);
            }
            return reply("eventList", list);
        });
        server.register("task.getLastTaskEvent", (p, body) -> {
            JsonObject me = directory.userOf(p);
            JsonArray list = new JsonArray();
            for (long userId : colleagues(me, p)) {
                JsonObject last = null;
                for (JsonObject e : events) {
                    if (e.get("userId").getAsLong() == userId) last = e;
                }
                if (last != null) list.add(last);
            }
            return reply("eventList", list);
        });
        server.register("task.summarizeTaskStatus", (p, body) -> {
            JsonObject me = directory.userOf(p);
            if (p.has("companyId") && p.get("companyId").getAsLong() != company(me)) {
                throw new StandInServer.Failure("error.company.notfound", "No such company.");
            }
            JsonObject counts = new JsonObject();
            for (String status : Arrays.asList("ASSIGNED", "DELIVERED", "ACCEPTED", "REJECTED", "INPROGRESS", "COMPLETED", "CANCELLED")) {
                int n = 0;
                for (JsonObject task : tasks.values()) {
                    if (task.get("companyId").getAsLong() == company(me) && status.equals(Directory.str(task, "status"))) n++;
                }
                counts.addProperty(status, n);
            }
            return reply("statusSummary", counts);
        });
        server.register("GET /maps/api/place/autocomplete/json", (q, body) -> {
            JsonArray predictions = new JsonArray();
            for (JsonObject place : matches(Directory.str(q, "input"))) {
                JsonObject prediction = new JsonObject();
                prediction.add("description", place.get("formatted_address"));
                predictions.add(prediction);
            }
            return places("predictions", predictions);
        });
        server.register("GET /maps/api/place/textsearch/json", (q, body) -> {
            JsonArray results = new JsonArray();
            for (JsonObject place : matches(Directory.str(q, "query"))) {
                JsonObject result = new JsonObject();
                result.add("formatted_address", place.get("formatted_address"));
                JsonObject location = new JsonObject();
                location.add("lat", place.get("lat"));
                location.add("lng", place.get("lng"));
                JsonObject geometry = new JsonObject();
                geometry.add("location", location);
                result.add("geometry", geometry);
                results.add(result);
            }
            return places("results", results);
        });
    }

    /** A clock that never gives the same value twice, so "changed since" never misses a change. */
    private long now() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    private static long id(JsonObject o) {
        return o.get("id").getAsLong();
    }

    private static long company(JsonObject user) {
        return user.get("companyId").getAsLong();
    }

    private static long longOf(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsLong() : 0;
    }

    private static JsonObject reply(String key, JsonElement value) {
        JsonObject result = new JsonObject();
        result.add(key, value);
        return result;
    }

    private static JsonObject taskReply(JsonObject task) {
        return reply("task", task);
    }

    private static String eventOf(String status) {
        return "INPROGRESS".equals(status) ? "STARTED" : status;
    }

    /** The sender's Gps, if the request has one; it becomes the sender's latest position. */
    private JsonObject gps(JsonObject me, JsonObject p) {
        if (!p.has("gps") || !p.get("gps").isJsonObject()) return null;
        directory.positions.put(id(me), p.getAsJsonObject("gps"));
        return p.getAsJsonObject("gps");
    }

    private void addEvent(JsonObject task, long userId, String event, String note, JsonObject location) {
        JsonObject e = new JsonObject();
        e.addProperty("taskId", id(task));
        e.addProperty("userId", userId);
        e.addProperty("event", event);
        e.addProperty("eventTime", now());
        if (note != null) e.addProperty("note", note);
        if (location != null) e.add("location", location);
        events.add(e);
    }

    /** The ids of the asked users that belong to the sender's company. */
    private List<Long> colleagues(JsonObject me, JsonObject p) {
        List<Long> ids = new ArrayList<Long>();
        if (!p.has("userIdList") || !p.get("userIdList").isJsonArray()) return ids;
        for (JsonElement id : p.getAsJsonArray("userIdList")) {
            JsonObject user = directory.users.get(id.getAsLong());
            if (user != null && company(user) == company(me)) ids.add(id.getAsLong());
        }
        return ids;
    }

    /** The job named by params.taskId, if the sender created it or is assigned to it. */
    private JsonObject visible(JsonObject me, JsonObject p) {
        JsonObject task = tasks.get(longOf(p, "taskId"));
        if (task == null || company(task) != company(me)
                || (longOf(task, "createdBy") != id(me) && longOf(task, "assignedTo") != id(me))) {
            throw new StandInServer.Failure("error.task.notfound", "This job no longer exists.");
        }
        return task;
    }

    /** The assignee a job names: a user of the sender's company. */
    private long assignee(JsonObject me, JsonObject task) {
        JsonObject user = directory.users.get(longOf(task, "assignedTo"));
        if (user == null || company(user) != company(me)) {
            throw new StandInServer.Failure("error.task.assignee", "Choose who the job is assigned to.");
        }
        return id(user);
    }

    private JsonObject create(JsonObject me, JsonObject sent) {
        if (sent == null || Directory.str(sent, "name") == null || Directory.str(sent, "name").trim().isEmpty()) {
            throw new StandInServer.Failure("error.task.name", "The job needs a name.");
        }
        JsonObject task = sent.deepCopy();
        assignee(me, task);
        long time = now();
        task.addProperty("id", directory.newId());
        task.addProperty("companyId", company(me));
        task.addProperty("createdBy", id(me));
        task.addProperty("status", "ASSIGNED");
        task.addProperty("createTime", time);
        task.addProperty("assignedTime", time);
        task.addProperty("updateTime", time);
        task.remove("localReminderTime");
        tasks.put(id(task), task);
        addEvent(task, id(me), "CREATED", null, null);
        addEvent(task, id(me), "ASSIGNED", null, null);
        return task;
    }

    /** The creator edits a job that is not started; a new assignee or a rejected job is assigned again. */
    private JsonObject update(JsonObject me, JsonObject sent) {
        JsonObject task = tasks.get(longOf(sent, "id"));
        if (task == null || company(task) != company(me) || longOf(task, "createdBy") != id(me)) {
            throw new StandInServer.Failure("error.task.notfound", "This job no longer exists.");
        }
        String status = Directory.str(task, "status");
        if (!OPEN.contains(status) && !"ACCEPTED".equals(status) && !"REJECTED".equals(status)) {
            throw new StandInServer.Failure("error.task.state", "A job that is " + status.toLowerCase(Locale.US) + " cannot be changed.");
        }
        long assignee = assignee(me, sent);
        boolean reassign = "REJECTED".equals(status) || assignee != longOf(task, "assignedTo");
        for (String key : Arrays.asList("name", "description", "scheduledStartTime", "alertConfiguration", "address",
                "workflowType", "priority", "assignedTo")) {
            if (sent.has(key)) task.add(key, sent.get(key));
        }
        long time = now();
        task.addProperty("updateTime", time);
        if (reassign) {
            task.addProperty("status", "ASSIGNED");
            task.addProperty("assignedTime", time);
        }
        addEvent(task, id(me), reassign ? "ASSIGNED" : "UPDATED", null, null);
        return task;
    }

    /**
     * A state change: the assignee accepts, rejects (with a note), starts or completes; the creator cancels. Each
     * adds an event with the sender's Gps.
     */
    private JsonObject change(JsonObject p, String to, boolean byAssignee) {
        JsonObject me = directory.userOf(p);
        JsonObject task = visible(me, p);
        if (longOf(task, byAssignee ? "assignedTo" : "createdBy") != id(me)) {
            throw new StandInServer.Failure("error.task.notallowed", byAssignee
                    ? "Only the assignee can do this." : "Only the creator can cancel this job.");
        }
        String status = Directory.str(task, "status");
        boolean allowed;
        switch (to) {
            case "ACCEPTED":
            case "REJECTED":
                allowed = OPEN.contains(status);
                break;
            case "INPROGRESS":
                allowed = "ACCEPTED".equals(status) && "TWO_BUTTONS".equals(Directory.str(task, "workflowType"));
                break;
            case "COMPLETED":
                allowed = "INPROGRESS".equals(status)
                        || ("ACCEPTED".equals(status) && !"TWO_BUTTONS".equals(Directory.str(task, "workflowType")));
                break;
            default:
                allowed = !"COMPLETED".equals(status) && !"CANCELLED".equals(status);
        }
        if (!allowed) {
            throw new StandInServer.Failure("error.task.state", "A job that is " + status.toLowerCase(Locale.US)
                    + " cannot be " + ("INPROGRESS".equals(to) ? "started" : to.toLowerCase(Locale.US)) + ".");
        }
        String note = Directory.str(p, "note");
        if ("REJECTED".equals(to) && (note == null || note.trim().isEmpty())) {
            throw new StandInServer.Failure("error.task.note", "Say why the job is rejected.");
        }
        long time = now();
        task.addProperty("status", to);
        task.addProperty("updateTime", time);
        if ("INPROGRESS".equals(to)) task.addProperty("actualStartTime", time);
        if ("COMPLETED".equals(to)) task.addProperty("actualCompeteTime", time);
        addEvent(task, id(me), eventOf(to), "REJECTED".equals(to) ? note : null, gps(me, p));
        return task;
    }

    /** The sender's jobs changed since requestContext.lastUpdateTime; jobs assigned to the sender are delivered. */
    private JsonObject list(JsonObject me, JsonObject p) {
        JsonObject gps = gps(me, p);
        long since = longOf(p.getAsJsonObject("requestContext"), "lastUpdateTime");
        JsonArray list = new JsonArray();
        for (JsonObject task : tasks.values()) {
            if (company(task) != company(me)) continue;
            boolean mine = longOf(task, "assignedTo") == id(me);
            if (!mine && longOf(task, "createdBy") != id(me)) continue;
            if (mine && "ASSIGNED".equals(Directory.str(task, "status"))) {
                task.addProperty("status", "DELIVERED");
                task.addProperty("updateTime", now());
                addEvent(task, id(me), "RECEIVED", null, gps);
            }
            if (longOf(task, "updateTime") > since) list.add(task);
        }
        JsonObject result = reply("taskList", list);
        result.addProperty("serverTime", now());
        return result;
    }

    /** Seeded places whose address contains the text, or every word of it. */
    private List<JsonObject> matches(String text) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        if (text == null || text.trim().isEmpty()) return found;
        String[] words = text.toLowerCase(Locale.US).split("[\\s,]+");
        for (JsonElement p : places) {
            String address = p.getAsJsonObject().get("formatted_address").getAsString().toLowerCase(Locale.US);
            boolean all = true;
            for (String word : words) all &= address.contains(word);
            if (all) found.add(p.getAsJsonObject());
        }
        return found;
    }

    private static JsonObject places(String key, JsonArray list) {
        JsonObject reply = reply(key, list);
        reply.addProperty("status", list.size() == 0 ? "ZERO_RESULTS" : "OK");
        return reply;
    }
}
