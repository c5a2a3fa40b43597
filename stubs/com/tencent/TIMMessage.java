/* Stand-in for the IM SDK's TIMMessage (classic v4 API): a message of elements; the copy a
 * receiver gets shares the sender's id, elements and time (see stub.im.ImHub). */
package com.tencent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class TIMMessage {
    private final String msgId;
    private final List<TIMElem> elements;
    private final long time;
    private String sender;
    private boolean self;
    private TIMConversation conversation;
    private TIMMessageOfflinePushSettings offlinePushSettings;

    public TIMMessage() {
        msgId = UUID.randomUUID().toString();
        elements = new ArrayList<>();
        time = System.currentTimeMillis() / 1000;
    }

    TIMMessage(TIMMessage sent, TIMConversation conversation, boolean self) {
        msgId = sent.msgId;
        elements = sent.elements;
        time = sent.time;
        sender = sent.sender;
        offlinePushSettings = sent.offlinePushSettings;
        this.conversation = conversation;
        this.self = self;
    }

    void sent(String sender, TIMConversation conversation) {
        this.sender = sender;
        this.conversation = conversation;
        self = true;
    }

    public String getMsgId() {
        return msgId;
    }

    /** Seconds since the epoch, taken when the message was made. */
    public long timestamp() {
        return time;
    }

    public String getSender() {
        return sender;
    }

    /** Sets the sender of a message that the IM service itself sends. */
    public void setSender(String sender) {
        this.sender = sender;
    }

    public boolean isSelf() {
        return self;
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    public int addElement(TIMElem elem) {
        elements.add(elem);
        return 0;
    }

    public long getElementCount() {
        return elements.size();
    }

    public TIMElem getElement(int i) {
        return elements.get(i);
    }

    public TIMMessageOfflinePushSettings getOfflinePushSettings() {
        return offlinePushSettings;
    }

    public void setOfflinePushSettings(TIMMessageOfflinePushSettings offlinePushSettings) {
        this.offlinePushSettings = offlinePushSettings;
    }
}
