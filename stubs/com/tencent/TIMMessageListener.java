/* Stand-in for the IM SDK's TIMMessageListener (classic v4 API); see stub.im.ImHub. */
package com.tencent;

import java.util.List;

public interface TIMMessageListener {
    /** Returning true keeps the messages from the listeners registered after this one. */
    boolean onNewMessages(List<TIMMessage> msgs);
}
