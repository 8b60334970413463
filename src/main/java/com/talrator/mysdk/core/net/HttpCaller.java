/*
 * A Builder collects URL, method, optional JSON body, listener and timeouts; makeRequest runs call
 * on a shared pool and hands the result to the listener on that worker thread. call opens the
 * connection, writes any body, reads the whole success or error stream into a string, and turns an
 * IOException into a response with status -1 instead of throwing.
 */
package com.talrator.mysdk.core.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * One HTTP request, made off the UI thread; its listener gets the response on that thread.
 */
public class HttpCaller {
    /**
     * Cached pool: threads are made as needed and reused, so concurrent requests do not wait for
     * each other.
     */
    private static final Executor executor = Executors.newCachedThreadPool();

    public enum RequestMethod {
        GET, POST, HEAD
    }

    public interface HttpResponseListener {
        void onHttpResponse(HttpResponse httpResponse);
    }

    private final Builder builder;

    private HttpCaller(Builder builder) {
        this.builder = builder;
    }

    public void makeRequest() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The listener must be set before makeRequest; without one this throws on the
                // worker thread once the request is done.
                builder.listener.onHttpResponse(call());
            }
        });
    }

    private HttpResponse call() {
        try {
            HttpURLConnection connection = (HttpURLConnection) builder.url.openConnection();
            connection.setRequestMethod(builder.method.name());
            connection.setConnectTimeout(builder.connectTimeout);
            connection.setReadTimeout(builder.readTimeout);
            if (builder.body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(builder.body.getBytes(StandardCharsets.UTF_8));
                }
            }
            // The body is already written; getResponseCode sends the request and waits for the
            // status.
            int status = connection.getResponseCode();
            // A status of 400 or more reads the error stream, which can be null; the body then
            // stays an empty string.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    stream.transferTo(body);
                }
            }
            HttpResponse response = new HttpResponse(status, connection.getResponseMessage(),
                    connection.getContentLengthLong(), body.toString(StandardCharsets.UTF_8.name()));
            connection.disconnect();
            return response;
        } catch (IOException e) {
            // Any IOException, timeouts included, gives status -1, the exception text as message
            // and a null body.
            return new HttpResponse(-1, e.toString(), -1, null);
        }
    }

    public static class Builder {
        private final URL url;
        private RequestMethod method = RequestMethod.GET;
        private String body;
        private HttpResponseListener listener;
        private int connectTimeout = 10000;
        private int readTimeout = 10000;

        public Builder(URL url) {
            this.url = url;
        }

        public Builder withRequestMethod(RequestMethod method) {
            this.method = method;
            return this;
        }

        /**
         * POSTs the given JSON text.
         */
        public Builder withJsonBody(String json) {
            // Forces POST; a later withRequestMethod call still overrides it.
            this.method = RequestMethod.POST;
            this.body = json;
            return this;
        }

        public Builder withHttpResponseListener(HttpResponseListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withConnectTimeout(int timeoutMs) {
            this.connectTimeout = timeoutMs;
            return this;
        }

        public Builder withReadTimeout(int timeoutMs) {
            this.readTimeout = timeoutMs;
            return this;
        }

        public HttpCaller build() {
            return new HttpCaller(this);
        }
    }
}
