/*
 * Flattens a JSON object's top level into a map of strings.
 */
package com.gj.basemodule.api;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * JSON helpers.
 */
public class JsonUtils {

    /** The object's top-level values as text, by key. */
    public static Map<String, String> toMap(JSONObject json) {
        Map<String, String> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // optString gives each value as text, nested ones included. For example,
            // {"a":1,"b":{"c":2}} maps to "1" and "{"c":2}".
            map.put(key, json.optString(key));
        }
        return map;
    }
}
