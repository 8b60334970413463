/*
 * Stand-in for the game's SDK server, which is not part of this project: it answers on this
 * machine from the data the tester gives it. GET /session gives the session's settings; POST
 * /login checks a login by the uid in its vendor payload; GET and HEAD /files/NAME serve the files
 * of a folder; POST /order gives a fresh order ID.
 */
package com.talrator.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

public class StandInServer {
    /** The session answer: settings keys and their values. */
    public final JSONObject session = new JSONObject();
    /** The known users: uid to the vendor parameters that a login check answers. */
    public final JSONObject users = new JSONObject();
    /** The folder served under /files/. */
    public File files;

    private HttpServer server;

    public StandInServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/session", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                send(exchange, 200, session.toString().getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext("/login", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    String uid = body(exchange).getJSONObject("payload").getString("uid");
                    JSONObject user = users.optJSONObject(uid);
                    send(exchange, user == null ? 403 : 200, String.valueOf(user).getBytes(StandardCharsets.UTF_8));
                } catch (Exception e) {
                    send(exchange, 400, e.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
        });
        server.createContext("/order", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String orderID = UUID.randomUUID().toString().replace("-", "");
                send(exchange, 200, ("{\"orderID\":\"" + orderID + "\"}").getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext("/files/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                File file = new File(files, exchange.getRequestURI().getPath().substring("/files/".length()));
                if (!file.isFile()) {
                    send(exchange, 404, new byte[0]);
                } else if ("HEAD".equals(exchange.getRequestMethod())) {
                    exchange.getResponseHeaders().set("Content-Length", String.valueOf(file.length()));
                    exchange.sendResponseHeaders(200, -1);
                    exchange.close();
                } else {
                    send(exchange, 200, Files.readAllBytes(file.toPath()));
                }
            }
        });
        server.start();
        return this;
    }

    /** The base URL that the SDK's server_url setting takes. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    static JSONObject body(HttpExchange exchange) throws Exception {
        return new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
