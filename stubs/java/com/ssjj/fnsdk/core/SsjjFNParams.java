/*
 * Stand-in for the FN platform SDK's parameter bag: text values, plus objects kept apart.
 */
package com.ssjj.fnsdk.core;

import java.util.HashMap;

public class SsjjFNParams extends HashMap<String, String> {
    private final HashMap<String, Object> objects = new HashMap<String, Object>();

    public void add(String key, String value) {
        put(key, value);
    }

    public int get(String key, int def) {
        String value = get(key);
        return value == null ? def : Integer.parseInt(value);
    }

    public void putObj(String key, Object value) {
        objects.put(key, value);
    }

    public Object getObj(String key) {
        return objects.get(key);
    }

    @Override
    public String toString() {
        return objects.isEmpty() ? super.toString() : super.toString() + objects;
    }
}
