/*
 * Stand-in for the channel's login check (real-name and age check) at
 * https://login-check.example/v1/validate, which is not part of this project: it answers over HTTPS
 * on port 443 of this machine from the data the tester gives it. The JVM reaches it through the
 * hosts file stubs/hosts and trusts it through the trust store stubs/login-check.p12 (surefire's
 * argLine); that file is also the server's key store.
 */
package com.talrator.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class LoginCheckServer {
    private static final char[] PASSWORD = "stand-in".toCharArray();

    /** The known users: uid to the payload that the check answers (errcode, adult, age). */
    public final JSONObject users = new JSONObject();
    /** How many checks have reached the server. */
    public volatile int requests;

    private HttpsServer server;

    public LoginCheckServer start() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/login-check.p12")) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(keys, PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/v1/validate", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                requests++;
                JSONObject answer = new JSONObject();
                try {
                    JSONObject user = users.optJSONObject(StandInServer.body(exchange).getString("uid"));
                    if (user == null) {
                        answer.put("error", 1516).put("message", "unknown uid");
                    } else {
                        answer.put("payload", user).put("message", "ok");
                    }
                } catch (Exception e) {
                    StandInServer.send(exchange, 400, e.toString().getBytes(StandardCharsets.UTF_8));
                    return;
                }
                StandInServer.send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }
}
