/*
 * A static façade over certificate state and the signing flows. Most operations first confirm that
 * a certificate is recorded (the haveCert preference) and send status 1001 if not; then they
 * delegate to PinSignManager, PinManage, CertManage or SessionApi. The signing variants differ
 * only in which PinSignManager start method they call, and each builds a new manager per call.
 * Certificate existence here means the haveCert flag alone.
 */
package cn.org.bjca.sdk.core.v3.manage;

import android.app.Activity;
import android.content.Context;

import cn.org.bjca.sdk.core.bean.FingerSignState;
import cn.org.bjca.sdk.core.bean.ResultBean;
import cn.org.bjca.sdk.core.inner.api.SessionApi;
import cn.org.bjca.sdk.core.inner.values.ErrorHint;
import cn.org.bjca.sdk.core.kit.YWXListener;
import cn.org.bjca.sdk.core.utils.LogUpload;

import java.util.List;

public class CertOperations {

    public static boolean hasCert() {
        // Reads haveCert from PrefStore, so PrefStore must have been initialised first.
        return PrefStore.getBoolean("haveCert");
    }

    /**
     * 按公司签名
     */
    public static void signWithFirmId(Context activity, String clientId, String firmId
            , List<String> signDataIdList, final YWXListener listener) {

        if (!checkCertExists(activity, listener)) {
            return;
        }
        PinSignManager mPinMager = new PinSignManager();
        mPinMager.startSignForFirm(activity, clientId, firmId, signDataIdList, listener);
    }

    /**
     * 设置pin码保持时间
     *
     * @param activity 当前activity
     * @param clientId 客户id
     * @param days     pin码保持时间
     * @param listener 回调接口
     */
    public static void setPinKeepDays(Context activity, String clientId, int days, final YWXListener listener) {
        if (!checkCertExists(activity, listener)) {
            return;
        }
        // 1 to 60 inclusive is accepted; 0 or 61 gets 1008. The certificate check runs first, so
        // with no certificate the answer is 1001 even for a bad day count.
        if (days < 1 || days > 60) {
            if (listener != null) {
                listener.callback(new ResultBean("1008", ErrorHint.PIN_KEEP_DAY_ERROR).toJson());
            }
            return;
        }
        PinManage.setPinKeepDays(activity, clientId, days, listener);
    }

    /**
     * 当前设备是否支持指纹
     *
     * @return true:支持    false:不支持
     */
    public static boolean isFingerEnabled() {
        return PinManage.isFingerEnabled();
    }

    /**
     * 设置签名模式  记录用户自己的签名模式配置
     *
     * @param activity            当前Activity
     * @param fingerSignState 指纹模式
     */
    public static void setFingerSignState(Context activity, FingerSignState fingerSignState, YWXListener listener) {
        if (!checkCertExists(activity, listener)) {
            return;
        }
        PinManage.setFingerSignState(activity, fingerSignState, listener);
    }

    /**
     * 获取签名模式  获取用户当前的签名模式
     */
    public static FingerSignState getFingerSignState(Context activity) {
        // With no certificate this reports off instead of the stored mode.
        return isCertExists(activity) ? PinManage.getFingerSignState() : FingerSignState.off;
    }


    /**
     * 团队签批
     */
    public static void signForTeam(Activity activity, String clientId, List<String> signDataIdList
            , final YWXListener listener) {

        if (!checkCertExists(activity, listener)) {
            return;
        }

        PinSignManager mPinMager = new PinSignManager();
        mPinMager.startSignForList(activity, clientId, signDataIdList, listener);
    }

    /**
     * 印章免密签批
     */
    public static void signForSignAuto(Activity activity, String clientId, String firmId, String sysTag
            , final YWXListener listener) {

        if (!checkCertExists(activity, listener)) {
            return;
        }

        PinSignManager mPinMager = new PinSignManager();
        mPinMager.startSignForSysTag(activity, clientId, firmId, sysTag, listener);
    }

    /**
     * 扫码oauth10
     */
    public static void scanOauth(Activity activity, String clientId, String firmId, String uuid
            , final YWXListener listener) {

        // Logged before the certificate check, so a scan is uploaded even when it then fails.
        LogUpload.uploadForJXET("扫描二维码::扫码oauth10：" + clientId);

        if (!checkCertExists(activity, listener)) {
            return;
        }

        PinSignManager mPinMager = new PinSignManager();
        mPinMager.startSignForUuid(activity, clientId, uuid, listener);
    }


    /**
     * 清除证书
     */
    public static String clearCert(Context context) {
        // The stamp picture is cleared even when no certificate exists, while CertManage.clearCert
        // below changes nothing in that case.
        StampPicStore.getInstance().init(context);
        StampPicStore.getInstance().clearStampPic();

        return CertManage.clearCert(context);
    }

    /**
     * 判断证书是否存在
     */
    public static boolean isCertExists(Context activity) {
        // Existence means only that the haveCert flag is set; no certificate file is examined
        // here.
        return CertOperations.hasCert();
    }

    /**
     * 跳转到证书详情页面
     *
     * @param activity activity
     * @param listener 结果回调
     */
    public static void showCertActivity2(Activity activity, String clientId, YWXListener listener) {
        if (!checkCertExists(activity, listener)) {
            return;
        }
        // The constructor registers this manager's handler with MessageDispatcher before the
        // details query starts.
        new CertManage(activity, listener).showCertActivity(clientId);
    }

    /**
     * 证书更新
     *
     * @param context  当前context
     * @param clientId 封装业务服务的客户id
     * @param firmId   firmId
     * @param listener 结果回调
     */
    public static void certUpdate2(Context context, String clientId, String firmId, YWXListener listener) {
        if (!checkCertExists(context, listener)) {
            return;
        }
        // The constructor already sets the handler and listener; certUpdate sets them again with
        // the same values.
        new CertManage(context, listener).certUpdate(context, clientId, firmId, listener);
    }

    /**
     * 重置pin码
     *
     * @param context  当前context
     * @param clientId 封装业务服务的客户id
     * @param firmId   firmId
     * @param listener 结果回调
     */
    public static void certResetPin2(Context context, String clientId, String firmId, YWXListener listener) {
        if (!checkCertExists(context, listener)) {
            return;
        }
        new CertManage(context, listener).certResetPin(context, clientId, firmId, listener);
    }


    /**
     * 清空缓存的pin码
     *
     * @param context 当前上下文对象
     */
    public static void clearPinCache(Context context) {
        // The cached PIN is cleared through PinManage only while a certificate exists, but the two
        // preference keys below are removed either way.
        if (isCertExists(context)) {
            PinManage.clearPin(context);
        }

        PrefStore.remove("savePin");
        PrefStore.remove("savePinSafe");
    }

    public static void stopSignAuto(Activity activity, String clientId, String firmId, YWXListener listener, String sysTag) {
        // No certificate check on this path; SessionApi.logout gets a null second argument along
        // with sysTag.
        SessionApi.logout(activity, null, clientId, listener, sysTag);
    }

    private static void notifyCertMissing(final YWXListener listener) {
        // The listener must be non-null; unlike enableSignP1, this method does no null check.
        listener.callback(new ResultBean("1001", ErrorHint.CERT_NOT_EXISTS).toJson());
    }

    /**
     * Returns false after reporting 1001, so callers just return.
     */
    private static boolean checkCertExists(Context activity, final YWXListener listener) {
        if (!isCertExists(activity)) {
            notifyCertMissing(listener);
            return false;
        }
        return true;
    }

}
