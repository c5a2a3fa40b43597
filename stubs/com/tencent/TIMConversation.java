/* Stand-in for the IM SDK's TIMConversation (classic v4 API): one session's conversation with a
 * user or group; sendMessage hands the message to the IM hub (stub.im.ImHub). */
package com.tencent;

import stub.im.ImHub;

public class TIMConversation {
    private final TIMManager owner;
    private final TIMConversationType type;
    private final String peer;
    /** The owning session's user (the app reads this field by reflection). */
    private final String identifer;

    TIMConversation(TIMManager owner, TIMConversationType type, String peer) {
        this.owner = owner;
        this.type = type;
        this.peer = peer;
        identifer = owner.getLoginUser();
    }

    public String getPeer() {
        return peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    /** The stand-in keeps no unread count, so there is nothing to clear. */
    public void setReadMessage() {
    }

    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callback) {
        String me = owner.getLoginUser();
        if (me == null) {
            ImHub.main(() -> callback.onError(6014, "not logged in"));
            return;
        }
        msg.sent(me, this);
        ImHub.main(() -> callback.onSuccess(msg));
        ImHub.send(msg, type, peer);
    }
}
