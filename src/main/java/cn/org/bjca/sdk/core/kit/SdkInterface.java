/*
 * The SDK's public entry points for the host app. They cover the server environment, certificate
 * download, display, update and removal, stamp drawing and lookup, PIN keeping and clearing,
 * fingerprint signing, and signing of data lists, including team and automatic signing. Methods
 * that take a YWXListener deliver their result through its callback as a string. The others return
 * their result directly.
 */
package cn.org.bjca.sdk.core.kit;

import android.app.Activity;
import android.content.Context;

import cn.org.bjca.sdk.core.bean.ActionbarBean;
import cn.org.bjca.sdk.core.bean.FingerSignState;
import cn.org.bjca.sdk.core.inner.values.CertEnvType;
import cn.org.bjca.sdk.core.values.EnvType;

import java.util.List;

public interface SdkInterface {
    void changeActionBar(ActionbarBean actionbarBean);

    /**
     * Chooses which server environment the later requests go to.
     */
    String setServerUrl(EnvType envType);

    EnvType getServerEnvType();

    boolean existsStamp(Context context);

    String getStampPic(Context context);

    boolean isPinExempt(Context context);

    String getOpenId(Context context);

    /**
     * These methods take an Activity, while the read-only queries take only a Context.
     */
    void certDown(Activity context, String clientId, String openId, YWXListener ywxListener);

    void qrDispose(Activity context, String clientId, String url, YWXListener ywxListener);

    void showCertActivity(Activity context, String clientId, YWXListener ywxListener);

    void certUpdate(Activity activity, String clientId, YWXListener ywxListener);

    void certResetPin(Activity activity, String clientId, YWXListener ywxListener);

    void drawStamp(Activity context, String clientId, YWXListener ywxListener);

    String getVersion();

    boolean existsCert(Context context);

    String clearCert(Context context);

    boolean clearPin(Context context);

    void initCertEnvType(CertEnvType certEnvType);

    /**
     * signDatas holds the items to sign in one call.
     */
    void signForTeam(Activity activity, String clientId, List<String> signDatas, YWXListener ywxListener);

    void signForSignAuto(Activity activity, String clientId, String mobile, YWXListener ywxListener);

    void signAutoInfo(Activity activity, String clientId, YWXListener ywxListener);

    void stopSignAuto(Activity activity, String clientId, String mobile, YWXListener ywxListener);

    void getUserInfo(Context context, String clientId, YWXListener ywxListener);

    void sign(Activity activity, String clientId, List<String> signDatas, YWXListener ywxListener);

    /**
     * The same as sign, but with an explicit firm id.
     */
    void signWithFirmId(Activity activity, String clientId, String firmId, List<String> signDatas, YWXListener ywxListener);

    /**
     * pinValidTime sets how long an entered PIN may be kept.
     */
    void keepPin(Activity activity, String clientId, int pinValidTime, YWXListener ywxListener);

    void alterFingerSignState(Context context, FingerSignState state, YWXListener ywxListener);

    FingerSignState getFingerSignState(Context context);
}
