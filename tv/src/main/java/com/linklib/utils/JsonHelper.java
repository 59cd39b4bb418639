/*
 * Reads members of a Gson JsonObject without throwing. A private lookup first turns a null object,
 * a null key, an absent member or an explicit JSON null into null. Each public getter then checks
 * that the result is the kind it asks for before converting it.
 */
package com.linklib.utils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Null-safe member lookups on Gson trees: a missing object, member or a member of another kind
 * gives null.
 */
public class JsonHelper {

    private static JsonElement get(JsonObject obj, String key) {
        if (obj == null || key == null) return null;
        JsonElement e = obj.get(key);
        // An explicit JSON null counts as missing, so {"a":null} and {} both give null.
        return e == null || e.isJsonNull() ? null : e;
    }

    public static JsonObject getAsObject(JsonObject obj, String key) {
        JsonElement e = get(obj, key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    public static JsonArray getAsArray(JsonObject obj, String key) {
        JsonElement e = get(obj, key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : null;
    }

    public static String getAsString(JsonObject obj, String key) {
        JsonElement e = get(obj, key);
        // Any primitive passes this check, not only strings: {"a":5} gives "5" and {"a":true}
        // gives "true".
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }
}
