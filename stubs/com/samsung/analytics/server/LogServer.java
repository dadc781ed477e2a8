package com.samsung.analytics.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the analytics log server (the receiving side of ServerTracker), on this machine.
 * Each POST body is one log, "key=value" pairs joined by "&" (EncodingDepth.ONE_DEPTH), with the
 * event type in the query ("type=uix"). It keeps every log: as a line "type<TAB>log" appended to
 * received.log in its folder, and in memory for received(). Run it with
 * {@code java com.samsung.analytics.server.LogServer <port> <folder>}; the app's logs reach it
 * when the system property "analytics.server" is its url() (by default port 8765).
 */
public final class LogServer {
    private final HttpServer server;
    private final File log;
    private final List<Map<String, String>> received = new ArrayList<>();

    public LogServer(int port, File folder) throws IOException {
        folder.mkdirs();
        log = new File(folder, "received.log");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), port), 0);
        server.createContext("/log", this::receive);
        server.start();
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/log";
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The logs received so far, oldest first, each as its fields plus "type".
     */
    public synchronized List<Map<String, String>> received() {
        return new ArrayList<>(received);
    }

    private void receive(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String type = query != null && query.startsWith("type=") ? URLDecoder.decode(query.substring(5), "UTF-8") : "";
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        boolean post = "POST".equals(exchange.getRequestMethod()) && !body.isEmpty();
        if (post) {
            Map<String, String> fields = new LinkedHashMap<>();
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                fields.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
            }
            fields.put("type", type);
            synchronized (this) {
                try (OutputStream out = new FileOutputStream(log, true)) {
                    out.write((type + "\t" + body + "\n").getBytes(StandardCharsets.UTF_8));
                }
                received.add(fields);
            }
        }
        exchange.sendResponseHeaders(post ? 200 : 400, -1);
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        LogServer server = new LogServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("analytics log server at " + server.url());
    }
}
