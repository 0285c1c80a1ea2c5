package com.ihsanbal.logging;

// Stand-in for LoggingInterceptor 3.x (com.ihsanbal.logging) Level: how much of each HTTP exchange is logged.
public enum Level {
    NONE, BASIC, HEADERS, BODY
}
