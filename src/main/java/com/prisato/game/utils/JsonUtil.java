package com.prisato.game.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class JsonUtil {

    private static final Gson GSON = new Gson();

    /**
     * Parses json as type; returns null when it does not parse.
     */
    public static <T> T fromJson(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException | IllegalArgumentException e) {
            return null;
        }
    }
}
