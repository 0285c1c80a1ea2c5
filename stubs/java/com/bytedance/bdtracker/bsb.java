package com.bytedance.bdtracker;

import android.util.Log;
import com.ihsanbal.logging.Level;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

// Stand-in for LoggingInterceptor 3.x (com.ihsanbal.logging.LoggingInterceptor, shrunk name) and its Builder
// (a_2): an OkHttp interceptor that writes each exchange to android.util.Log at the chosen level.
public class bsb implements Interceptor {
    private final String tag;
    private final boolean loggable;
    private final Level level;
    private final int priority;

    bsb(a_2 builder) {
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
        if (level == Level.BODY) {
            log.append("Response body:\n").append(response.peekBody(1024 * 1024).string());
        }
        Log.println(priority, tag, log.toString());
        return response;
    }

    public static class a_2 {
        private String tag = "OkHttp";
        private boolean loggable = true;
        private Level level = Level.BASIC;
        private int priority = Log.INFO;

        /** tag */
        public a_2 a(String tag) {
            this.tag = tag;
            return this;
        }

        /** loggable */
        public a_2 b(boolean loggable) {
            this.loggable = loggable;
            return this;
        }

        /** setLevel */
        public a_2 a(Level level) {
            this.level = level;
            return this;
        }

        /** log priority (android.util.Log.INFO etc.) */
        public a_2 a(int priority) {
            this.priority = priority;
            return this;
        }

        /** build */
        public bsb g() {
            return new bsb(this);
        }
    }
}
