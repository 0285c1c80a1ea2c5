/*
 * Writes one combined log line per exchange, and only after the response arrives, whereas the
 * library logs the request and the response as separate entries.
 */
package com.ihsanbal.logging;

import android.util.Log;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

// Stand-in for LoggingInterceptor 3.x and its Builder: an OkHttp interceptor that writes each exchange to
// android.util.Log at the chosen level.
public class LoggingInterceptor implements Interceptor {
    private final String tag;
    private final boolean loggable;
    private final Level level;
    private final int priority;

    LoggingInterceptor(Builder builder) {
        tag = builder.tag;
        loggable = builder.loggable;
        level = builder.level;
        priority = builder.priority;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!loggable || level == Level.NONE) {
            return chain.proceed(request);
        }
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        StringBuilder log = new StringBuilder().append(request.method()).append(' ').append(request.url())
                .append(" -> ").append(response.code()).append(' ').append(response.message()).append(" (")
                .append(TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start)).append("ms)");
        if (level != Level.BASIC) {
            log.append("\nRequest headers:\n").append(request.headers())
                    .append("Response headers:\n").append(response.headers());
        }
        // Only the response body is logged, read through peekBody up to 1 MiB; the library also
        // logs the request body at BODY.
        if (level == Level.BODY) {
            log.append("Response body:\n").append(response.peekBody(1024 * 1024).string());
        }
        Log.println(priority, tag, log.toString());
        return response;
    }

    public static class Builder {
        private String tag = "OkHttp";
        private boolean loggable = true;
        private Level level = Level.BASIC;
        private int priority = Log.INFO;

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder loggable(boolean loggable) {
            this.loggable = loggable;
            return this;
        }

        public Builder setLevel(Level level) {
            this.level = level;
            return this;
        }

        /** log priority (android.util.Log.INFO etc.) */
        public Builder log(int priority) {
            this.priority = priority;
            return this;
        }

        public LoggingInterceptor build() {
            return new LoggingInterceptor(this);
        }
    }
}
