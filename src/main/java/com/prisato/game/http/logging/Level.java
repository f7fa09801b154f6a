package com.prisato.game.http.logging;

/**
 * Logging verbosity, from NONE (nothing) up to BODY (everything).
 */
public enum Level {
    //无日志
    NONE,
    //基本日志，仅请求行
    BASIC,
    //请求行 请求头
    HEADERS,
    //都打印
    BODY
}
