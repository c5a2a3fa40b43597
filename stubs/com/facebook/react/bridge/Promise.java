/*
 * Stand-in for React Native's com.facebook.react.bridge.Promise: no JS awaits it, so it records
 * what it was resolved or rejected with.
 */
package com.facebook.react.bridge;

/**
 * A class that records results; React Native's Promise is an interface.
 */
public class Promise {
    public Object value;
    public String errorCode;
    public String errorMessage;
    public Throwable error;

    public void resolve(Object value) {
        this.value = value;
    }

    public void reject(String code, String message) {
        errorCode = code;
        errorMessage = message;
    }

    public void reject(Throwable error) {
        this.error = error;
        errorMessage = error.getMessage();
    }
}
