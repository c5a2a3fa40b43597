/*
 * Stand-in for React Native's com.facebook.react.ReactInstanceManager: no JS engine is started.
 */
package com.facebook.react;

public class ReactInstanceManager {
    public static ReactInstanceManagerBuilder builder() {
        return new ReactInstanceManagerBuilder();
    }
}
