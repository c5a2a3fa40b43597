/* Stand-in for the IM SDK's TIMGroupSystemElem (classic v4 API): a group notice that the IM
 * service sends (stub.im.ImHub.sendGroupSystem). */
package com.tencent;

public class TIMGroupSystemElem extends TIMElem {
    private final String groupId;
    private final byte[] userData;

    public TIMGroupSystemElem(String groupId, byte[] userData) {
        this.groupId = groupId;
        this.userData = userData;
    }

    public String getGroupId() {
        return groupId;
    }

    public byte[] getUserData() {
        return userData;
    }
}
