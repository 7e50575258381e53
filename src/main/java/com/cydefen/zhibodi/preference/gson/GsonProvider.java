/*
 * Hands out one shared Gson instance, built on first access by initializing the nested holder
 * class, and serializes objects to JSON with it.
 */
package com.cydefen.zhibodi.preference.gson;

import com.google.gson.Gson;

/**
 * Gson singleton.
 */
public class GsonProvider {

    private GsonProvider() {

    }

    public static Gson getGson() {
        return GsonHolder.gson;
    }

    public static String toJson(Object src) {
        return GsonHolder.gson.toJson(src);
    }


    /**
     * create Gson on demand...
     */
    private static class GsonHolder {

        private static Gson gson = new Gson();

    }
}
