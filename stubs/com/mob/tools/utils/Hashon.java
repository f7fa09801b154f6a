/* Stand-in for MobTools' Hashon: JSON text to and from HashMap (nested objects as HashMap, arrays as ArrayList), backed by Gson. */
package com.mob.tools.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.ToNumberPolicy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Hashon {
    private static final Gson GSON = new GsonBuilder().serializeNulls()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    /** The JSON object as a map; an empty map when the text is empty or not a JSON object. */
    @SuppressWarnings("unchecked")
    public HashMap<String, Object> fromJson(String json) {
        Object value = null;
        try {
            value = json == null ? null : toJava(GSON.fromJson(json, Object.class));
        } catch (JsonParseException e) {
            // not JSON: no fields
        }
        return value instanceof HashMap ? (HashMap<String, Object>) value : new HashMap<String, Object>();
    }

    public String fromHashMap(HashMap<String, Object> map) {
        return GSON.toJson(map);
    }

    private static Object toJava(Object value) {
        if (value instanceof Map) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                map.put(String.valueOf(e.getKey()), toJava(e.getValue()));
            }
            return map;
        }
        if (value instanceof List) {
            ArrayList<Object> list = new ArrayList<Object>();
            for (Object o : (List<?>) value) {
                list.add(toJava(o));
            }
            return list;
        }
        return value;
    }
}
