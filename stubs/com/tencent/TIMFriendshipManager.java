/* Stand-in for the IM SDK's TIMFriendshipManager (classic v4 API): nicknames kept by the IM hub
 * (stub.im.ImHub) for the app's session. */
package com.tencent;

import java.util.ArrayList;
import java.util.List;

import stub.im.ImHub;

public class TIMFriendshipManager {
    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    public void setNickName(String nick, TIMCallBack callback) {
        String me = TIMManager.getInstance().getLoginUser();
        if (me == null) {
            ImHub.main(() -> callback.onError(6014, "not logged in"));
            return;
        }
        ImHub.setNickName(me, nick);
        ImHub.main(callback::onSuccess);
    }

    /** Profiles of the listed users that have an account (a sig was issued for them). */
    public void getUsersProfile(List<String> users, TIMValueCallBack<List<TIMUserProfile>> callback) {
        List<TIMUserProfile> profiles = new ArrayList<>();
        for (String user : users) {
            String nick = ImHub.nickName(user);
            if (nick != null) profiles.add(new TIMUserProfile(nick));
        }
        ImHub.main(() -> callback.onSuccess(profiles));
    }
}
