/*
 * Stand-in for the search host, which can't be reached here: serves the foods of stubs/foods.json
 * a page at a time and stubs/placeholder.png for each of their pictures, on a free 127.0.0.1
 * port that the JVM's HTTP proxy settings point the app's own URLs at.
 */
package com.calrerix.eatertime.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SearchServer {

    public static final int PAGE_SIZE = 5;

    private static HttpServer server;

    /**
     * Starts the server once per JVM and sends the JVM's HTTP traffic to it.
     */
    public static synchronized void start() throws IOException {
        if (server == null) {
            JsonArray foods = JsonParser.parseString(Files.readString(Paths.get("stubs/foods.json"))).getAsJsonArray();
            byte[] png = Files.readAllBytes(Paths.get("stubs/placeholder.png"));
            Set<String> pics = new HashSet<>();
            for (JsonElement food : foods) {
                pics.add(URI.create(food.getAsJsonObject().get("pic").getAsString()).getPath());
            }
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                String path = exchange.getRequestURI().getPath();
                if (path.equals("/cy/eatertime/v1/search.php")) {
                    send(exchange, "application/json", search(foods, exchange.getRequestURI()));
                } else if (pics.contains(path)) {
                    send(exchange, "image/png", png);
                } else {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                }
            });
            server.start();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        }
    }

    private static byte[] search(JsonArray foods, URI uri) {
        Map<String, String> params = new HashMap<>();
        String query = uri.getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String key = params.getOrDefault("query", "").toLowerCase();
        int page = Integer.parseInt(params.getOrDefault("page", "1"));
        JsonArray matches = new JsonArray();
        for (JsonElement food : foods) {
            String name = food.getAsJsonObject().get("name").getAsString().toLowerCase();
            if (name.contains(key)) {
                matches.add(food);
            }
        }
        JsonArray pageFoods = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(matches.size(), page * PAGE_SIZE); i++) {
            pageFoods.add(matches.get(i));
        }
        JsonObject body = new JsonObject();
        body.addProperty("page", page);
        body.add("foods", pageFoods);
        return body.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
