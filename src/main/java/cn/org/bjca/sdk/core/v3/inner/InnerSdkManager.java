/*
 * Entry points of the SDK's inner interface. Each method validates its arguments, initialises the
 * shared stores with the caller's context and client id, checks for a stored certificate where the
 * operation needs one, then hands off to CertOperations, CertManage, SignGrantManage or
 * StampActivity. A failure is sent to the YWXListener as JSON with a status code (1003 empty
 * parameter, 1006 batch too large, 1009 bad phone, 1001 no certificate), and the method returns.
 * The order is validate, init, then the certificate check, because that check reads PrefStore,
 * which init sets up. The class is a lazily created singleton.
 */
package cn.org.bjca.sdk.core.v3.inner;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cn.org.bjca.sdk.core.bean.CertResultBean;
import cn.org.bjca.sdk.core.bean.ResultBean;
import cn.org.bjca.sdk.core.inner.model.ActivityCallbacks;
import cn.org.bjca.sdk.core.inner.model.CertFileStore;
import cn.org.bjca.sdk.core.inner.values.ErrorHint;
import cn.org.bjca.sdk.core.inner.values.GlobalValue;
import cn.org.bjca.sdk.core.kit.YWXListener;
import cn.org.bjca.sdk.core.utils.ValidatorUtil;
import cn.org.bjca.sdk.core.v3.activity.StampActivity;
import cn.org.bjca.sdk.core.v3.manage.CertManage;
import cn.org.bjca.sdk.core.v3.manage.CertOperations;
import cn.org.bjca.sdk.core.v3.manage.SignGrantManage;

import java.util.List;

public class InnerSdkManager extends SdkBase implements InnerInterface {

    private static final String TAG = "SdkInterface";

    private InnerSdkManager() {
    }

    /**
     * Created on the first call to get() and reused after that.
     */
    static InnerSdkManager mInnerSdkManager;

    //每批最大签名数
    private static final int SIGN_BATCH_MAX_NUM = 100;

    /**
     * Double-checked creation: the outer null test skips the lock once the instance exists, and
     * the inner test stops two threads that both saw null from each making one.
     */
    public static InnerSdkManager get() {
        if (mInnerSdkManager == null) {
            synchronized (InnerSdkManager.class) {
                if (mInnerSdkManager == null) {
                    mInnerSdkManager = new InnerSdkManager();
                }
            }
        }
        return mInnerSdkManager;
    }

    /**
     * activity     屏幕一个activity上下文实例
     * clientId     客户id
     * firmId       公司id
     * signDataId   待签字段id
     * listener     SDK回调
     */
    @Override
    public void signWithFirmId(Activity activity, String clientId, String firmId, List<String> signDataIdList
            , final YWXListener listener) {
        // checkParamIsEmpty sends the 1003 itself; an empty list also fails here, so the size
        // check below always sees at least one id. firmId is not checked and may be null or empty.
        if (checkParamIsEmpty(listener, activity, clientId, signDataIdList)) {
            return;
        }

        // Exactly 100 ids pass; 101 returns 1006, with the limit formatted into the message.
        if (signDataIdList.size() > SIGN_BATCH_MAX_NUM) {
            listener.callback(new ResultBean("1006"
                    , String.format(ErrorHint.SIGN_BATCH_LIMIT_NUMBER, SIGN_BATCH_MAX_NUM)).toJson());
            return;
        }

        // init must come before enableSignP1, because the certificate check reads PrefStore, which
        // init prepares with this context.
        init(activity, clientId);

        // When this returns false, enableSignP1 has already sent 1001 to the listener.
        if (!enableSignP1(activity, listener)) {
            return;
        }

        // CertOperations checks for the certificate again before it starts the PIN-signing flow.
        CertOperations.signWithFirmId(activity, clientId, firmId, signDataIdList, listener);
    }

    /**
     * 团队签批
     * activity             屏幕一个activity上下文实例
     * clientId             客户id
     * List<signDataId>       待签字段id
     * listener             SDK回调
     */
    @Override
    public void signForTeam(Activity activity, String clientId, List<String> signDataIdList
            , final YWXListener listener) {
        if (checkParamIsEmpty(listener, activity, clientId, signDataIdList)) {
            return;
        }

        if (signDataIdList.size() > SIGN_BATCH_MAX_NUM) {
            listener.callback(new ResultBean("1006"
                    , String.format(ErrorHint.SIGN_BATCH_LIMIT_NUMBER, SIGN_BATCH_MAX_NUM)).toJson());
            return;
        }

        init(activity, clientId);

        if (!enableSignP1(activity, listener)) {
            return;
        }

        // The list is passed through unchanged after the same size limit of 100 as signWithFirmId.
        CertOperations.signForTeam(activity, clientId, signDataIdList, listener);
    }

    /**
     * 印章免密签批
     * activity             屏幕一个activity上下文实例
     * clientId             客户id
     * firmId               公司id
     * sysTag               应用的编号字段
     * listener             SDK回调
     */
    @Override
    public void signForSignAuto(Activity activity, String clientId, String firmId, String sysTag
            , final YWXListener listener) {
        // sysTag is not among the checked arguments, so it may be empty.
        if (checkParamIsEmpty(listener, activity, clientId, firmId)) {
            return;
        }
        init(activity, clientId);
        if (!enableSignP1(activity, listener)) {
            return;
        }
        CertOperations.signForSignAuto(activity, clientId, firmId, sysTag, listener);
    }

    /**
     * 结束印章免密服务
     *
     * @param activity activity
     * @param clientId 用户的clientId
     * @param firmId   公司中心的firmId
     * @param sysTag   应用的编号字段
     * @param listener 结果回调
     */
    @Override
    public void stopSignAuto(Activity activity, String clientId, String firmId, String sysTag, YWXListener listener) {
        // Only activity and clientId are required; firmId and sysTag pass through unchecked.
        if (checkParamIsEmpty(listener, activity, clientId)) {
            return;
        }
        init(activity, clientId);
        if (!enableSignP1(activity, listener)) {
            return;
        }
        // In CertOperations.stopSignAuto the listener comes before sysTag in the argument order.
        CertOperations.stopSignAuto(activity, clientId, firmId, listener, sysTag);
    }

    /**
     * 确认授权
     *
     * @param clientId        用户id
     * @param firmId          firmId
     * @param grantedUserId   被授权人id
     * @param timeOut         授权时间
     * @param listener        结果回调
     */
    @Override
    public void sureGrantSign(Activity activity, String clientId, String firmId, String grantedUserId, int timeOut, YWXListener listener) {

        // timeOut is boxed to an Integer, which is neither null, a String nor a List, so every int
        // passes this check, including 0 and negative values.
        if (checkParamIsEmpty(listener, activity, clientId, firmId, grantedUserId, timeOut)) {
            return;
        }

        // There is no enableSignP1 call on this path; SignGrantManage.grantSign checks the
        // certificate itself and reports 1014 rather than 1001.
        init(activity, clientId);

        // A new SignGrantManage is made for each call, and it holds the request fields and its
        // handler until the grant finishes.
        SignGrantManage grant = new SignGrantManage();

        grant.grantSign(activity, clientId, firmId, grantedUserId, timeOut, listener);

    }


    /**
     * 制作印章
     * activity     屏幕一个activity上下文实例
     * clientId     客户id  必填
     * firmId       公司id  选填
     * listener     SDK回调
     */
    @Override
    public void drawStamp(Activity activity, String clientId, String firmId, YWXListener listener) {
        // firmId is optional and is left out of the check.
        if (checkParamIsEmpty(listener, activity, clientId)) {
            return;
        }
        if (activity == null || TextUtils.isEmpty(clientId) || listener == null) {
            throw new Error("参数不能为空");
        }

        init(activity, clientId);

        // This is checked after init, so PrefStore is ready when the flag is read.
        if (!CertOperations.isCertExists(activity)) {
            listener.callback(new CertResultBean("1001", ErrorHint.CERT_NOT_EXISTS).toJson());
            return;
        }

        // Kept in the ActivityCallbacks singleton so that StampActivity, which gets only the
        // intent extras, can report back to this listener.
        ActivityCallbacks.getInstance().setActivity(activity);
        ActivityCallbacks.getInstance().setListener(listener);

        Intent intent = new Intent(activity, StampActivity.class);
        intent.putExtra("clientId", clientId);
        intent.putExtra("firmId", firmId);
        // The userId comes from CertFileStore, which init has just set up with this context.
        intent.putExtra("userId", CertFileStore.getUserId());
        activity.startActivity(intent);
    }

    /**
     * 设置是否隐藏loading层
     * hideSignLoading     是否隐藏
     */
    @Override
    public void setIsHideSignLoading(boolean hideSignLoading) {
        // A process-wide flag, so it affects every later signing call, not just the next one.
        GlobalValue.hideSignLoading = hideSignLoading;
    }

    /**
     * 证书重新申请
     *
     * @param activity 当前activity上下文对象
     * @param clientId 标识id
     * @param phone    手机号
     * @param listener 结果回调
     */
    @Override
    public void certDown(Activity activity, String clientId, String phone, String firmId, YWXListener listener) {
        if (checkParamIsEmpty(listener, activity, clientId, phone)) {
            return;
        }

        Log.d(TAG, "certDown: =============================>");

        // The format is checked only after the emptiness check, so an empty phone reports 1003,
        // not 1009.
        if (!ValidatorUtil.isPhone(phone)) {
            listener.callback(new ResultBean("1009", ErrorHint.PHONE_ERROR).toJson());
            return;
        }
        init(activity, clientId);

        // The constructor registers a new handler with MessageDispatcher, replacing whichever one
        // was set before.
        CertManage mManager = new CertManage(activity, listener);
        mManager.certDown(clientId, phone, firmId);

    }

    /**
     * 证书更新
     *
     * @param activity 当前activity上下文对象
     * @param clientId 标识id
     * @param firmId   firmId
     * @param listener 结果回调
     */
    @Override
    public void certUpdate(Activity activity, String clientId, String firmId, YWXListener listener) {
        if (checkParamIsEmpty(listener, activity, clientId)) {
            return;
        }

        init(activity, clientId);
        // certUpdate2 checks for the certificate, then queries the firm before any page opens.
        CertOperations.certUpdate2(activity, clientId, firmId, listener);
    }

    /**
     * 重置pin码
     *
     * @param activity 当前activity上下文对象
     * @param clientId 标识id
     * @param firmId   firmId
     * @param listener 结果回调
     */
    @Override
    public void certResetPin(Activity activity, String clientId, String firmId, YWXListener listener) {
        if (checkParamIsEmpty(listener, activity, clientId)) {
            return;
        }

        init(activity, clientId);
        // Same path as certUpdate, but the firm reply leads to the PIN-reset page.
        CertOperations.certResetPin2(activity, clientId, firmId, listener);
    }
}
