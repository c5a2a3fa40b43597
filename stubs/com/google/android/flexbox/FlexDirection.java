/*
 * Stand-in for Google flexbox's FlexDirection (com.google.android.flexbox, not served).
 */
package com.google.android.flexbox;

public class FlexDirection {
    public static final int ROW = 0;
}
