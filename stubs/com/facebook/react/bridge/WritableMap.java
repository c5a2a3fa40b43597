/*
 * Stand-in for React Native's com.facebook.react.bridge.WritableMap: a map handed to JS.
 */
package com.facebook.react.bridge;

import java.util.HashMap;

public class WritableMap {
    private final HashMap<String, Object> values = new HashMap<>();

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public void putDouble(String key, double value) {
        values.put(key, value);
    }

    public HashMap<String, Object> toHashMap() {
        return new HashMap<>(values);
    }
}
