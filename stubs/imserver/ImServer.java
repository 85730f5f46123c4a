/*
 * Answers each POST by taking the path without its leading slash, finding its handler in the table
 * that routes() fills, parsing the body as a JSON object and running the handler while holding the
 * lock on the state object, so handlers read and change the in-memory JSON one at a time. A
 * handler's result goes out as a deep copy under data with code 200. A Refusal thrown by the
 * lookup or by a handler gives its own code and message instead, with no data, and the HTTP status
 * is still 200. Only reads under /files/ use 404, when no upload has that name. Helpers such as
 * list and addedPackages add a missing array or object to the state on first use, so the data file
 * may leave those keys out.
 */
package imserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/**
 * Stand-in for the IM server that the module talks to (the real one is not part of it): a small
 * HTTP server on 127.0.0.1 with its state in memory, loaded from a JSON data file. Every call is a
 * POST of a JSON body to /<path>, answered as {"code":…, "msg":…, "data":…} computed from that
 * state; uploaded files are kept and served back at /files/<name>.
 * Run: java imserver.ImServer <data.json> [port]
 */
public final class ImServer {
    private static final Gson GSON = new Gson();
    private final JsonObject state;
    private final HttpServer server;
    private final Map<String, Function<JsonObject, JsonElement>> routes = new HashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    /**
     * A refusal: the answer carries this code and message.
     */
    static class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static void main(String[] args) throws IOException {
        ImServer server = start(args[0], args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("IM server stand-in on http://127.0.0.1:" + server.getPort());
    }

    public static ImServer start(String dataFile, int port) throws IOException {
        return new ImServer(JsonParser.parseString(Files.readString(Paths.get(dataFile))).getAsJsonObject(), port);
    }

    private ImServer(JsonObject state, int port) throws IOException {
        this.state = state;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        routes();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The live state, for a look at what the calls changed.
     */
    public JsonObject state() {
        return state;
    }

    private void routes() {
        routes.put("group/info", body -> group(body));
        routes.put("group/rename", body -> {
            group(body).addProperty("groupName", text(body, "groupName"));
            return null;
        });
        routes.put("group/avatar", body -> {
            group(body).addProperty("groupAvatar", text(body, "groupAvatar"));
            return null;
        });
        routes.put("group/nick", body -> {
            JsonObject members = group(body).getAsJsonObject("members");
            String uid = text(body, "userUid");
            if (!members.has(uid)) {
                throw new Refusal(40003, "not a member of this group");
            }
            members.addProperty(uid, text(body, "nickname"));
            return null;
        });
        routes.put("group/notice/list", body -> {
            String groupId = group(body).get("groupId").getAsString();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement notice : list("notices")) {
                if (groupId.equals(text(notice.getAsJsonObject(), "groupId"))) {
                    rows.add(notice.getAsJsonObject());
                }
            }
            rows.sort(Comparator.comparing((JsonObject n) -> n.get("topStatus").getAsInt())
                    .thenComparing(n -> n.get("createTime").getAsLong()).reversed());
            return page(rows, body);
        });
        routes.put("group/notice/get", this::notice);
        routes.put("group/notice/delete", body -> {
            list("notices").remove(notice(body));
            return null;
        });
        routes.put("group/notice/publish", body -> {
            JsonObject group = group(body);
            String uid = text(body, "userUid");
            JsonObject user = find("users", "userUid", uid);
            JsonObject notice = new JsonObject();
            notice.addProperty("noticeId", "n" + System.nanoTime());
            notice.addProperty("groupId", group.get("groupId").getAsString());
            notice.addProperty("noticeCreateNickName", group.getAsJsonObject("members").has(uid)
                    ? group.getAsJsonObject("members").get(uid).getAsString() : user == null ? uid : text(user, "nickname"));
            notice.addProperty("userHeader", user == null ? "" : text(user, "avatar"));
            notice.addProperty("createTime", System.currentTimeMillis());
            edit(notice, body);
            list("notices").add(notice);
            return notice;
        });
        routes.put("group/notice/update", body -> edit(notice(body), body));
        routes.put("user/info", body -> {
            JsonObject user = find("users", "userUid", text(body, "userId"));
            if (user == null) {
                throw new Refusal(40004, "user not found");
            }
            return user;
        });
        routes.put("group/apply/list", body -> {
            String uid = text(body, "userUid");
            boolean sent = body.get("beStatus").getAsBoolean();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement element : list("applies")) {
                JsonObject apply = element.getAsJsonObject();
                boolean mine = uid.equals(text(apply, "userUid")) || uid.equals(text(apply, "beInviteUserId"));
                if ((sent ? mine : isAdmin(apply, uid))
                        && (text(body, "groupId") == null || text(body, "groupId").equals(text(apply, "groupId")))) {
                    rows.add(apply);
                }
            }
            JsonObject page = page(rows, body);
            page.add("records", page.remove("rows"));
            return page;
        });
        routes.put("group/apply/verify", body -> {
            String status = body.get("verfiyStatus").getAsBoolean() ? "4" : "3";
            JsonArray results = new JsonArray();
            for (JsonElement element : body.getAsJsonArray("memreqParams")) {
                String uuid = text(element.getAsJsonObject(), "memreqUuid");
                JsonObject apply = find("applies", "memreqUuid", uuid);
                boolean done = apply != null && apply.get("beStatus").getAsInt() == 1 && isAdmin(apply, text(body, "verfiyUserId"));
                if (done) {
                    apply.addProperty("beStatus", Integer.parseInt(status));
                }
                JsonObject result = new JsonObject();
                result.addProperty("beStatus", status);
                result.addProperty(uuid, done);
                results.add(result);
            }
            return results;
        });
        routes.put("sticker/featured", body -> list("stickers"));
        routes.put("sticker/packages", body -> {
            JsonArray added = addedPackages(text(body, "userUid"));
            JsonArray packages = new JsonArray();
            for (JsonElement element : list("packages")) {
                JsonObject item = element.getAsJsonObject().deepCopy();
                item.addProperty("added", added.contains(item.get("id")));
                packages.add(item);
            }
            return packages;
        });
        routes.put("sticker/package/add", body -> {
            JsonObject item = find("packages", "id", text(body, "packageId"));
            if (item == null) {
                throw new Refusal(40005, "sticker package not found");
            }
            JsonArray added = addedPackages(text(body, "userUid"));
            if (!added.contains(item.get("id"))) {
                added.add(item.get("id"));
            }
            return null;
        });
        routes.put("file/upload", body -> {
            String name = files.size() + "_" + text(body, "name");
            files.put(name, Base64.getDecoder().decode(text(body, "content")));
            JsonObject result = new JsonObject();
            result.addProperty("url", "http://127.0.0.1:" + getPort() + "/files/" + name);
            return result;
        });
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        if (path.startsWith("files/")) {
            byte[] file = files.get(path.substring("files/".length()));
            send(exchange, file == null ? 404 : 200, file == null ? new byte[0] : file);
            return;
        }
        JsonObject answer = new JsonObject();
        Function<JsonObject, JsonElement> route = routes.get(path);
        try {
            if (route == null) {
                throw new Refusal(404, "no such call: " + path);
            }
            JsonObject body = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            JsonElement data;
            synchronized (state) {
                data = route.apply(body);
            }
            answer.addProperty("code", 200);
            answer.addProperty("msg", "success");
            answer.add("data", data == null ? null : data.deepCopy());
        } catch (Refusal refusal) {
            answer.addProperty("code", refusal.code);
            answer.addProperty("msg", refusal.getMessage());
        }
        send(exchange, 200, GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String text(JsonObject body, String key) {
        JsonElement value = body.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    /**
     * The first object of the state's list whose key has this value, or null.
     */
    JsonObject find(String name, String key, String value) {
        for (JsonElement element : list(name)) {
            if (element.getAsJsonObject().has(key) && element.getAsJsonObject().get(key).getAsString().equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    JsonArray list(String name) {
        if (!state.has(name)) {
            state.add(name, new JsonArray());
        }
        return state.getAsJsonArray(name);
    }

    /**
     * Page pageNumber (from 1) of pageSize rows, with the total.
     */
    static JsonObject page(List<JsonObject> rows, JsonObject body) {
        int size = body.get("pageSize").getAsInt();
        int from = Math.min(rows.size(), (body.get("pageNumber").getAsInt() - 1) * size);
        JsonObject page = new JsonObject();
        page.add("rows", GSON.toJsonTree(rows.subList(from, Math.min(rows.size(), from + size))));
        page.addProperty("total", rows.size());
        return page;
    }

    JsonObject notice(JsonObject body) {
        JsonObject notice = find("notices", "noticeId", text(body, "noticeId"));
        if (notice == null || !notice.get("groupId").getAsString().equals(text(body, "groupId"))) {
            throw new Refusal(41034, "the notice has been deleted");
        }
        return notice;
    }

    static JsonObject edit(JsonObject notice, JsonObject body) {
        if (text(body, "noticeContent") == null || text(body, "noticeContent").trim().isEmpty()) {
            throw new Refusal(41035, "the notice is empty");
        }
        notice.addProperty("noticeContent", text(body, "noticeContent"));
        notice.addProperty("topStatus", body.get("topStatus").getAsInt());
        return notice;
    }

    /**
     * The ids of the sticker packages that the user has added.
     */
    JsonArray addedPackages(String uid) {
        if (!state.has("addedPackages")) {
            state.add("addedPackages", new JsonObject());
        }
        JsonObject all = state.getAsJsonObject("addedPackages");
        if (!all.has(uid)) {
            all.add(uid, new JsonArray());
        }
        return all.getAsJsonArray(uid);
    }

    /**
     * Whether the user manages the group that the application is for.
     */
    boolean isAdmin(JsonObject apply, String uid) {
        JsonObject group = find("groups", "groupId", text(apply, "groupId"));
        return group != null && group.has("admins") && group.getAsJsonArray("admins").contains(new JsonPrimitive(uid));
    }

    JsonObject group(JsonObject body) {
        JsonObject group = find("groups", "groupId", text(body, "groupId"));
        if (group == null) {
            throw new Refusal(40001, "group not found");
        }
        return group;
    }
}
