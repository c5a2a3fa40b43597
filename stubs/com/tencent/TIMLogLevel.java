/* Stand-in for the IM SDK's TIMLogLevel (classic v4 API); the stand-in writes no log. */
package com.tencent;

public enum TIMLogLevel {
    OFF
}
