/*
 * The interceptor holds its builder and reads the level, priority and tags on every call. It
 * writes one log line for the request before proceeding and one for the response after it. The
 * response line includes the time spent in chain.proceed.
 */
package com.prisato.game.http.logging;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

/**
 * Logs each call at the builder's level: BASIC the request and status lines, HEADERS adds the
 * headers, BODY adds both bodies. When not loggable it only passes the call on.
 */
public class LoggingInterceptor implements Interceptor {

    /**
     * The builder is held by reference, so setters called after build still change later logging.
     */
    private final Builder builder;

    private LoggingInterceptor(Builder builder) {
        this.builder = builder;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Level level = builder.level;
        // By default loggable is false, so nothing is logged until loggable(true) is set.
        if (!builder.loggable || level == Level.NONE) {
            return chain.proceed(request);
        }
        StringBuilder out = new StringBuilder(request.method()).append(' ').append(request.url());
        if (level != Level.BASIC) {
            out.append('\n').append(request.headers());
        }
        if (level == Level.BODY && request.body() != null) {
            // The body is written into a separate buffer to read its text; the request still goes
            // out as it is.
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            out.append('\n').append(buffer.readUtf8());
        }
        Log.println(builder.priority, builder.requestTag, out.toString());
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        out = new StringBuilder().append(response.code()).append(' ').append(request.url())
                .append(" (").append((System.nanoTime() - start) / 1000000).append("ms)");
        if (level != Level.BASIC) {
            out.append('\n').append(response.headers());
        }
        if (level == Level.BODY) {
            // peekBody copies at most 1,048,576 bytes, which leaves the real body unread for the
            // caller. Anything beyond that limit is cut from the log.
            out.append('\n').append(response.peekBody(1024 * 1024).string());
        }
        Log.println(builder.priority, builder.responseTag, out.toString());
        return response;
    }

    public static class Builder {
        private boolean loggable;
        /**
         * The defaults are BASIC level, Log.INFO priority and the tags "Request" and "Response".
         */
        private Level level = Level.BASIC;
        private int priority = Log.INFO;
        private String requestTag = "Request";
        private String responseTag = "Response";

        public Builder loggable(boolean loggable) {
            this.loggable = loggable;
            return this;
        }

        public Builder setLevel(Level level) {
            this.level = level;
            return this;
        }

        /**
         * priority is an android.util.Log priority, e.g. 4 = Log.INFO.
         */
        public Builder log(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder request(String tag) {
            this.requestTag = tag;
            return this;
        }

        public Builder response(String tag) {
            this.responseTag = tag;
            return this;
        }

        public LoggingInterceptor build() {
            return new LoggingInterceptor(this);
        }
    }
}
