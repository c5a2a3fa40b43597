/*
 * Internal operations keyed by a firm id, each reporting through a YWXListener. They cover signing
 * lists of data ids for oneself or a team, automatic signing by system tag and stopping it,
 * granting signing to another user with a time-out, stamp drawing, and certificate download,
 * update and PIN reset.
 */
package cn.org.bjca.sdk.core.v3.inner;

import android.app.Activity;

import cn.org.bjca.sdk.core.kit.YWXListener;

import java.util.List;

public interface InnerInterface {
    void signWithFirmId(Activity activity, String clientId, String firmId, List<String> signDataIdList, YWXListener listener);

    void signForTeam(Activity activity, String clientId, List<String> signDataIdList, YWXListener listener);

    void signForSignAuto(Activity activity, String clientId, String firmId, String sysTag, YWXListener listener);

    void stopSignAuto(Activity activity, String clientId, String firmId, String sysTag, YWXListener listener);

    void sureGrantSign(Activity activity, String clientId, String firmId, String grantedUserId, int timeOut, YWXListener listener);

    void drawStamp(Activity activity, String clientId, String firmId, YWXListener listener);

    /**
     * Sets a flag that the implementing class reads during signing.
     */
    void setIsHideSignLoading(boolean hideSignLoading);

    void certDown(Activity activity, String clientId, String phone, String firmId, YWXListener listener);

    void certUpdate(Activity activity, String clientId, String firmId, YWXListener listener);

    void certResetPin(Activity activity, String clientId, String firmId, YWXListener listener);
}
