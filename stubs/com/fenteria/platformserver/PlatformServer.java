/*
 * Stand-in for the game platform's own server, which is not part of this program: one small
 * in-memory HTTP server that answers the paths FenteRiaSDKPlatform and the invite screen post to,
 * with form fields in and {"code":0,"msg":"…","data":…} out. Code 1 is a refusal, code 2 a call
 * not allowed in this state. It is also the billing stand-in: every order stays unpaid.
 * Runs alone with: java … com.fenteria.platformserver.PlatformServer [port]
 */
package com.fenteria.platformserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public class PlatformServer {
    /** The port that the app's platform_base_url setting names. */
    public static final int DEFAULT_PORT = 18080;

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final JsonObject inviteData;
    private final byte[] picture;
    private final Random random = new Random();
    private final Map<String, Account> accountsByName = new HashMap<>();
    private final Map<String, Account> accountsById = new HashMap<>();
    private final Map<String, Account> accountsByCode = new HashMap<>();
    private final Map<String, Map<String, String>> orders = new LinkedHashMap<>();
    private final List<Map<String, String>> events = new ArrayList<>();
    private final List<Map<String, String>> pushes = new ArrayList<>();
    private final int versionCode = Integer.getInteger("platform.versionCode", 1);
    private long nextUserId = 10001;

    private static class Account {
        String userId, loginName, password, token, code;
        boolean bound;
        final Map<String, String> role = new HashMap<>();
        int paidOrders;
        Account inviter;
        boolean firstClaimed;
        final Set<Integer> claimedRows = new HashSet<>();
        final List<Account> invitees = new ArrayList<>();
    }

    public PlatformServer(int port) throws IOException {
        inviteData = gson.fromJson(new InputStreamReader(resource("invite.json"), StandardCharsets.UTF_8), JsonObject.class);
        try (InputStream in = resource("prop.png")) {
            picture = in.readAllBytes();
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::serve);
    }

    public static void main(String[] args) throws IOException {
        PlatformServer server = new PlatformServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        server.start();
        System.out.println("platform server stand-in listening on " + server.server.getAddress());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private InputStream resource(String name) {
        return PlatformServer.class.getResourceAsStream(name);
    }

    /**
     * Billing stand-in: whether an order is paid. It never is here.
     */
    protected boolean charge(Map<String, String> order) {
        return false;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] body;
        String type;
        if (path.startsWith("img/")) {
            body = picture;
            type = "image/png";
        } else {
            Map<String, String> fields = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
            synchronized (this) {
                body = gson.toJson(answer(path, fields, base)).getBytes(StandardCharsets.UTF_8);
            }
            type = "application/json; charset=utf-8";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    /**
     * The reply to one call: the paths that need a login find the account by userId and token.
     */
    protected JsonObject answer(String path, Map<String, String> f, String base) {
        switch (path) {
            case "user/login":
                return login(f);
            case "event/setEvent":
                events.add(f);
                return reply(0, "ok", null);
            case "push/report":
                pushes.add(f);
                return reply(0, "ok", null);
            case "sdk/getVersion":
                JsonObject version = new JsonObject();
                version.addProperty("versionCode", versionCode);
                version.addProperty("url", System.getProperty("platform.downloadUrl", base + "download/game.apk"));
                return reply(0, "ok", version);
            default:
                break;
        }
        Account account = accountsById.get(f.get("userId"));
        if (account == null || !account.token.equals(f.get("token"))) {
            return reply(1, "not logged in", null);
        }
        switch (path) {
            case "user/bind":
                if (account.bound) {
                    return reply(2, "already bound", null);
                }
                account.bound = true;
                return reply(0, "bound", null);
            case "pay/doPay":
                return pay(account, f);
            case "share/doShare":
                return reply(0, "shared", null);
            case "role/setRoleInfo":
                if (isEmpty(f.get("roleId"))) {
                    return reply(1, "no role", null);
                }
                account.role.putAll(f);
                return reply(0, "ok", null);
            case "role/levelUpgrade":
            case "role/nameUpdate":
                if (isEmpty(f.get("roleId")) || !f.get("roleId").equals(account.role.get("roleId"))) {
                    return reply(1, "unknown role", null);
                }
                account.role.putAll(f);
                return reply(0, "ok", null);
            case "invite/getInviteActivitys":
                return inviteActivitys(account, base);
            case "invite/toInvite":
                Account inviter = accountsByCode.get(f.get("gameCode"));
                if (inviter == null || inviter == account) {
                    return reply(1, "unknown code", null);
                }
                if (account.inviter != null) {
                    return reply(2, "a code was already entered", null);
                }
                account.inviter = inviter;
                inviter.invitees.add(account);
                return reply(0, "ok", null);
            case "invite/toReward":
                return reward(account, f);
            case "invite/getInviteList":
                JsonArray records = new JsonArray();
                for (Account invitee : account.invitees) {
                    JsonObject record = new JsonObject();
                    record.addProperty("roleLeve", invitee.role.get("roleLevel"));
                    record.addProperty("roleName", invitee.role.get("roleName"));
                    record.addProperty("amt", invitee.paidOrders);
                    records.add(record);
                }
                return reply(0, "ok", records);
            default:
                return reply(1, "unknown path " + path, null);
        }
    }

    /**
     * Logs in a known account with its password, or registers an unknown name.
     */
    private JsonObject login(Map<String, String> f) {
        String name = f.get("loginName");
        if (isEmpty(name) || isEmpty(f.get("password"))) {
            return reply(1, "name and password are required", null);
        }
        Account account = accountsByName.get(name);
        if (account == null) {
            account = new Account();
            account.userId = String.valueOf(nextUserId++);
            account.loginName = name;
            account.password = f.get("password");
            do {
                account.code = Integer.toString(100000 + random.nextInt(900000), 36).toUpperCase();
            } while (accountsByCode.containsKey(account.code));
            accountsByName.put(name, account);
            accountsById.put(account.userId, account);
            accountsByCode.put(account.code, account);
        } else if (!account.password.equals(f.get("password"))) {
            return reply(1, "wrong password", null);
        }
        account.token = UUID.randomUUID().toString();
        JsonObject data = new JsonObject();
        data.addProperty("userId", Long.parseLong(account.userId));
        data.addProperty("token", account.token);
        data.addProperty("loginName", account.loginName);
        return reply(0, "ok", data);
    }

    private JsonObject pay(Account account, Map<String, String> order) {
        if (isEmpty(order.get("productId"))) {
            return reply(1, "no product", null);
        }
        String orderNoSky = "SKY" + System.currentTimeMillis() + orders.size();
        boolean paid = charge(order);
        Map<String, String> kept = new HashMap<>(order);
        kept.put("paid", String.valueOf(paid));
        orders.put(orderNoSky, kept);
        if (paid) {
            account.paidOrders++;
        }
        JsonObject data = new JsonObject();
        data.addProperty("orderNoSky", orderNoSky);
        data.addProperty("paid", paid);
        return reply(0, paid ? "paid" : "unpaid", data);
    }

    private JsonObject inviteActivitys(Account account, String base) {
        JsonObject first = inviteData.getAsJsonObject("firstRow");
        JsonObject firstRow = new JsonObject();
        firstRow.addProperty("id", first.get("id").getAsInt());
        firstRow.addProperty("gameCode", account.code);
        addImages(firstRow, first, base);
        firstRow.addProperty("acquired", account.firstClaimed ? 0 : 1);
        firstRow.addProperty("achieved", account.inviter != null ? 0 : 1);
        firstRow.addProperty("rules", first.get("rules").getAsString());
        JsonArray list = new JsonArray();
        for (JsonElement element : inviteData.getAsJsonArray("rows")) {
            JsonObject row = element.getAsJsonObject();
            int id = row.get("id").getAsInt();
            JsonObject item = new JsonObject();
            item.addProperty("id", id);
            item.addProperty("title", row.get("title").getAsString());
            addImages(item, row, base);
            item.addProperty("acquired", account.claimedRows.contains(id) ? 0 : 1);
            item.addProperty("achieved", account.invitees.size() >= row.get("goal").getAsInt() ? 0 : 1);
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("firstRow", firstRow);
        data.add("list", list);
        return reply(0, "ok", data);
    }

    private static void addImages(JsonObject target, JsonObject source, String base) {
        JsonArray images = source.getAsJsonArray("imgs");
        for (int i = 0; i < images.size(); i++) {
            target.addProperty("img" + (i + 1), base + images.get(i).getAsString());
        }
    }

    /**
     * isFirst "0" claims the first row once a code was entered; "1" claims an award row once
     * enough players entered my code. Each reward is claimed once.
     */
    private JsonObject reward(Account account, Map<String, String> f) {
        if ("0".equals(f.get("isFirst"))) {
            if (account.inviter == null || account.firstClaimed) {
                return reply(2, "nothing to claim", null);
            }
            account.firstClaimed = true;
            return reply(0, "sent", null);
        }
        for (JsonElement element : inviteData.getAsJsonArray("rows")) {
            JsonObject row = element.getAsJsonObject();
            int id = row.get("id").getAsInt();
            if (String.valueOf(id).equals(f.get("activityId"))) {
                if (account.claimedRows.contains(id) || account.invitees.size() < row.get("goal").getAsInt()) {
                    return reply(2, "nothing to claim", null);
                }
                account.claimedRows.add(id);
                return reply(0, "sent", null);
            }
        }
        return reply(1, "unknown activity", null);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private JsonObject reply(int code, String msg, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        if (data != null) {
            reply.add("data", data);
        }
        return reply;
    }
}
