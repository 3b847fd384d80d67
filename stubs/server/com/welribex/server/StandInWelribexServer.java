// Stand-in for the Welribex server, which sends pushes to devices and cannot be had here:
// it keeps subscriptions and received events in memory, on 127.0.0.1, for the tests and the example.
package com.welribex.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInWelribexServer {

    public static class Subscription {
        public volatile String app;
        public volatile String token;
        public final Map<String, String> tags = new ConcurrentHashMap<>();
        public final Set<String> groups = ConcurrentHashMap.newKeySet();
    }

    public final Map<String, Subscription> subscriptions = new ConcurrentHashMap<>();
    public final List<JSONObject> events = new CopyOnWriteArrayList<>();
    /** The path of each request received, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    private StandInWelribexServer(HttpServer server) {
        this.server = server;
    }

    /** Starts on a free port of 127.0.0.1. */
    public static StandInWelribexServer start() throws IOException {
        HttpServer httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        StandInWelribexServer stub = new StandInWelribexServer(httpServer);
        httpServer.createContext("/v1/subscription", exchange -> stub.answer(exchange, stub::subscription));
        httpServer.createContext("/v1/logevent", exchange -> stub.answer(exchange, stub::logEvent));
        httpServer.start();
        return stub;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Null when no subscription matches, for a 404. */
    private interface Handler {
        JSONObject handle(JSONObject request) throws Exception;
    }

    private void answer(HttpExchange exchange, Handler handler) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(exchange.getRequestURI().getPath());
        JSONObject answer;
        try {
            answer = handler.handle(new JSONObject(body));
        } catch (Exception e) {
            answer = null;
        }
        int code = answer == null ? 404 : 200;
        System.out.println("stand-in server: " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body + " -> " + code);
        byte[] bytes = (answer == null ? "{}" : answer.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject subscription(JSONObject request) throws Exception {
        String id = request.optString("subscription_id", null);
        Subscription subscription = id == null ? null : subscriptions.get(id);
        if (subscription == null) {
            if (!request.has("token")) {
                return null;
            }
            id = UUID.randomUUID().toString();
            subscription = new Subscription();
            subscriptions.put(id, subscription);
        }
        if (request.has("app")) {
            subscription.app = request.optString("app");
        }
        if (request.has("token")) {
            subscription.token = request.optString("token");
        }
        JSONObject addTags = request.optJSONObject("add_tags");
        if (addTags != null) {
            for (Iterator<String> keys = addTags.keys(); keys.hasNext(); ) {
                String key = keys.next();
                subscription.tags.put(key, addTags.optString(key));
            }
        }
        for (String key : strings(request.optJSONArray("delete_tags"))) {
            subscription.tags.remove(key);
        }
        subscription.groups.addAll(List.of(strings(request.optJSONArray("add_groups"))));
        subscription.groups.removeAll(List.of(strings(request.optJSONArray("delete_groups"))));
        return new JSONObject().put("subscription_id", id);
    }

    private JSONObject logEvent(JSONObject request) throws Exception {
        if (!subscriptions.containsKey(request.optString("subscription_id"))) {
            return null;
        }
        JSONArray received = request.getJSONArray("events");
        for (int i = 0; i < received.length(); i++) {
            events.add(received.getJSONObject(i));
        }
        return new JSONObject().put("received", received.length());
    }

    private static String[] strings(JSONArray array) {
        String[] values = new String[array == null ? 0 : array.length()];
        for (int i = 0; i < values.length; i++) {
            values[i] = array.optString(i);
        }
        return values;
    }
}
