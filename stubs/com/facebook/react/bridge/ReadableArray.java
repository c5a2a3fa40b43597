/*
 * Stand-in for React Native's com.facebook.react.bridge.ReadableArray: an array handed in from JS.
 */
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

public class ReadableArray {
    private final List<?> items;

    public ReadableArray(List<?> items) {
        this.items = items;
    }

    public ArrayList<Object> toArrayList() {
        return new ArrayList<>(items);
    }
}
