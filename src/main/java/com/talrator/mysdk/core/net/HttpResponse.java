package com.talrator.mysdk.core.net;

/**
 * The answer to an HttpCaller request. A request that got no answer has status code -1 and the
 * error as message.
 */
public class HttpResponse {
    private final int statusCode;
    private final String message;
    private final long contentLength;
    private final String body;

    HttpResponse(int statusCode, String message, long contentLength, String body) {
        this.statusCode = statusCode;
        this.message = message;
        this.contentLength = contentLength;
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    public long getContentLength() {
        return contentLength;
    }

    public String getBody() {
        return body;
    }
}
