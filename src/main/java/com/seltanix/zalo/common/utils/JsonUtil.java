package com.seltanix.zalo.common.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

/**
 * Gson helpers for the server's JSON bodies.
 */
public class JsonUtil {

    /**
     * Value of a top-level key: a string or number as its text, an object or array as JSON text,
     * null when the key is missing or null.
     */
    public static String getGsonValueByKey(String json, String key) {
        JsonElement element = JsonParser.parseString(json).getAsJsonObject().get(key);
        if (element == null || element.isJsonNull()) {
            return null;
        }
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    public static <T> T parserGsonToObject(String json, Class<T> cls) {
        return new Gson().fromJson(json, cls);
    }

    public static <T> T parserGsonToArray(String json, TypeToken<T> typeToken) {
        return new Gson().fromJson(json, typeToken.getType());
    }
}
