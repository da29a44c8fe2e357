// Stand-in for the app's remote content server: a small HTTP server on loopback taking votes and texts.
package com.lanrovex.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * POST /vote (categoryId, itemId, vote) answers the item's new vote count. POST /content
 * (question, answer, name, email) answers the number of stored texts. A missing itemId or
 * question gives 400, anything else 404.
 */
public class ContentServer {

    private final HttpServer server;
    private final Map<String, Integer> votes = new ConcurrentHashMap<>();
    private final List<String[]> contents = new CopyOnWriteArrayList<>();

    private ContentServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static ContentServer start(int port) throws IOException {
        return new ContentServer(port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public int getVotes(String itemId) {
        return votes.getOrDefault(itemId, 0);
    }

    public List<String[]> getContents() {
        return new ArrayList<>(contents);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (!"POST".equalsIgnoreCase(exchange.getRequestMethod())) {
                send(exchange, 404, "not found");
                return;
            }
            if ("/vote".equals(path)) {
                Map<String, String> form = readForm(exchange);
                String itemId = form.get("itemId");
                if (itemId == null || itemId.isEmpty()) {
                    send(exchange, 400, "missing itemId");
                    return;
                }
                int count = votes.merge(itemId, 1, Integer::sum);
                send(exchange, 200, "" + count);
            } else if ("/content".equals(path)) {
                Map<String, String> form = readForm(exchange);
                String question = form.get("question");
                if (question == null || question.isEmpty()) {
                    send(exchange, 400, "missing question");
                    return;
                }
                String answer = form.get("answer");
                int count;
                synchronized (contents) {
                    contents.add(new String[] { question, answer == null ? "" : answer });
                    count = contents.size();
                }
                send(exchange, 200, "" + count);
            } else {
                send(exchange, 404, "not found");
            }
        } finally {
            exchange.close();
        }
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        for (String pair : body.split("&")) {
            if (pair.isEmpty())
                continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                form.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (IllegalArgumentException e) {
                // a malformed %-escape: skip this field
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ContentServer server = start(port);
        System.out.println("Content server at http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getPort() + "/");
    }
}
