/*
 * Stand-in for the SDK's login server (BuildConfig.GSS_URL), a game's server that is not rebuilt.
 * It runs on the JDK's com.sun.net.httpserver at 127.0.0.1 on a free port and keeps its users in
 * memory. Each request is a JSON object posted to:
 *   /login/guest  creates a user with a new id, username and token;
 *   /login/token  (userId, token) answers that user when the token is its own, else refuses;
 *   /login/dsf    (dsfId, nickname, type) answers the user bound to (type, dsfId), created with
 *                 that binding and nickname on its first login.
 * The answer is {"code":0,"msg":"success","data":user}, or a non-zero code with a message.
 */
package com.brarorio.ast.hwsdk.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class LoginServerStub {
    public static final int BAD_REQUEST = 1000;
    public static final int TOKEN_REFUSED = 1001;

    private final HttpServer server;
    private final Map<String, JSONObject> users = new HashMap<>();
    /** "type:dsfId" to the userId bound to it */
    private final Map<String, String> bindings = new HashMap<>();
    private int lastUserId = 10000;

    private LoginServerStub() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/login/", this::handle);
        server.start();
    }

    public static LoginServerStub start() throws IOException {
        return new LoginServerStub();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        JSONObject answer;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            answer = answer(exchange.getRequestURI().getPath(), new JSONObject(body));
        } catch (JSONException e) {
            answer = refusal(BAD_REQUEST, "bad request: " + e.getMessage());
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject answer(String path, JSONObject request) throws JSONException {
        JSONObject user;
        switch (path) {
            case "/login/guest":
                user = newUser();
                break;
            case "/login/token":
                user = users.get(request.getString("userId"));
                if (user == null || !user.getString("token").equals(request.getString("token"))) {
                    return refusal(TOKEN_REFUSED, "token is invalid or expired");
                }
                break;
            case "/login/dsf":
                String key = request.getString("type") + ":" + request.getString("dsfId");
                user = users.get(bindings.get(key));
                if (user == null) {
                    user = newUser();
                    user.getJSONArray("dsfInfos").put(new JSONObject()
                            .put("type", request.getString("type")).put("nickname", request.getString("nickname")));
                    bindings.put(key, user.getString("userId"));
                }
                break;
            default:
                return refusal(BAD_REQUEST, "unknown path " + path);
        }
        return new JSONObject().put("code", 0).put("msg", "success").put("data", user);
    }

    private static JSONObject refusal(int code, String msg) {
        return new JSONObject(Map.of("code", code, "msg", msg));
    }

    private JSONObject newUser() throws JSONException {
        String userId = String.valueOf(++lastUserId);
        JSONObject user = new JSONObject().put("userId", userId).put("username", "player" + userId)
                .put("token", UUID.randomUUID().toString()).put("dsfInfos", new JSONArray());
        users.put(userId, user);
        return user;
    }
}
