/*
 * Stand-in for Google flexbox's FlexWrap (not served).
 */
package com.google.android.flexbox;

public class FlexWrap {
    public static final int NOWRAP = 0;
    public static final int WRAP = 1;
}
