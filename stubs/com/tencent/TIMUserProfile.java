/* Stand-in for the IM SDK's TIMUserProfile (classic v4 API): a user's nickname as the IM
 * service keeps it. */
package com.tencent;

public class TIMUserProfile {
    private final String nickName;

    TIMUserProfile(String nickName) {
        this.nickName = nickName;
    }

    public String getNickName() {
        return nickName;
    }
}
