package com.fenteria.fenteria.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class JsonUtils {
    /**
     * A JSON object as a map of strings.
     */
    public static Map<String, String> getMap(String json) {
        return new Gson().fromJson(json, new TypeToken<Map<String, String>>() {
        }.getType());
    }
}
