package com.tencent.rtmp.liteavsdk;

/**
 * 程序资源
 */
public final class R {
    public static final class string {
        public static final int app_name = 2131361988;
    }
}
