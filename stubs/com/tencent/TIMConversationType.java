/* Stand-in for the IM SDK's TIMConversationType (classic v4 API); see stub.im.ImHub. */
package com.tencent;

public enum TIMConversationType {
    C2C, Group
}
