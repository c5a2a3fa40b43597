/*
 * Implements the SdkInterface entry points. Most public methods validate their arguments with
 * checkParamIsEmpty, rebind the context-based stores with init, and then delegate to CertManage,
 * CertOperations, SessionApi, StampActivity or a NetManage request. Results go back to the caller
 * as JSON strings through YWXListener, using string codes: "1003" for empty parameters, "1004" for
 * missing permissions, "1001" for no certificate and "1006" for an oversized batch. The
 * signing-style operations first pass enableSignP1, which checks permissions and then certificate
 * existence. Query methods without a listener return null, false or "" when the context is null.
 */
package cn.org.bjca.sdk.core.kit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cn.org.bjca.sdk.core.bean.ActionbarBean;
import cn.org.bjca.sdk.core.bean.CertResultBean;
import cn.org.bjca.sdk.core.bean.FingerSignState;
import cn.org.bjca.sdk.core.bean.ResultBean;
import cn.org.bjca.sdk.core.bean.UserBean;
import cn.org.bjca.sdk.core.inner.api.SessionApi;
import cn.org.bjca.sdk.core.inner.bean.NetBean;
import cn.org.bjca.sdk.core.inner.listener.INet;
import cn.org.bjca.sdk.core.inner.model.ActivityCallbacks;
import cn.org.bjca.sdk.core.inner.model.ApiConfig;
import cn.org.bjca.sdk.core.inner.model.CertFileStore;
import cn.org.bjca.sdk.core.inner.model.LogModel;
import cn.org.bjca.sdk.core.inner.values.CertEnvType;
import cn.org.bjca.sdk.core.inner.values.ErrorHint;
import cn.org.bjca.sdk.core.inner.values.GlobalValue;
import cn.org.bjca.sdk.core.permission.PermissionActivity;
import cn.org.bjca.sdk.core.utils.CrashHandler;
import cn.org.bjca.sdk.core.utils.Logs;
import cn.org.bjca.sdk.core.utils.ValidatorUtil;
import cn.org.bjca.sdk.core.utils.network.NetHeaderManager;
import cn.org.bjca.sdk.core.utils.network.NetManage;
import cn.org.bjca.sdk.core.v3.activity.StampActivity;
import cn.org.bjca.sdk.core.v3.bean.QrContentBean;
import cn.org.bjca.sdk.core.v3.manage.CertManage;
import cn.org.bjca.sdk.core.v3.manage.CertOperations;
import cn.org.bjca.sdk.core.v3.manage.PinManage;
import cn.org.bjca.sdk.core.v3.manage.PrefStore;
import cn.org.bjca.sdk.core.v3.manage.StampPicStore;
import cn.org.bjca.sdk.core.v3.util.QrDecodeUtil;
import cn.org.bjca.sdk.core.values.DoctorUrl;
import cn.org.bjca.sdk.core.values.EnvCheck;
import cn.org.bjca.sdk.core.values.EnvType;

import java.util.HashMap;
import java.util.List;

public final class SDKManager implements SdkInterface {
    /**
     * Used only when an empty parameter has no listener to report to.
     */
    private static final String TAG = "SdkInterface";

    /**
     * Upper bound on items per signing batch: 100 items pass, while 101 are rejected with "1006"
     * before init runs.
     */
    private static final int SIGN_BATCH_MAX_NUM = 100;

    @Override
    public void changeActionBar(ActionbarBean actionbarBean) {
        GlobalValue.getInstance().setActionBarBean(actionbarBean);
    }

    @Override
    public String setServerUrl(EnvType envType) {
        String url = null;
        // A null envType is only logged, because no listener is passed, and the method returns
        // null; otherwise the type is stored globally and its URL is returned.
        if (!checkParamIsEmpty(null, envType)) {
            GlobalValue.getInstance().setEnvType(envType);
            url = EnvCheck.getUrlByEnvType(envType);
        }
        return url;
    }

    /**
     * 由于初始化依赖上下文，这里做个统一的入口进行初始化
     * 如果无初始化会引起后续的功能不稳定
     *
     * @param context
     */
    private void init(Context context) {
        // Query methods receive no clientId, so they hand null on to GlobalValue.initLocalData.
        init(context, null);
    }

    /**
     * Every public entry point calls this first, since local storage and global values all
     * depend on a context; repeating it on each call keeps them bound to the
     * latest context.
     */
    protected void init(Context context, String clientId) {
        CrashHandler.getInstance().init(context);
        PrefStore.init(context);
        CertFileStore.init(context);
        ApiConfig.getInstance().init(context);
        GlobalValue.getInstance().initLocalData(context, clientId);
        LogModel.getInstance().init(context);
        StampPicStore.getInstance().init(context);
    }

    @Override
    public EnvType getServerEnvType() {
        return GlobalValue.getInstance().getEnvType();
    }

    @Override
    public boolean existsStamp(Context context) {
        // A null context makes getStampPic return null, so this reports false without touching any
        // store.
        String stampPic = getStampPic(context);
        return !TextUtils.isEmpty(stampPic);
    }

    @Override
    public String getStampPic(Context context) {
        String stampPic = null;

        // A null context skips init entirely and returns null, with only a log entry.
        if (!checkParamIsEmpty(null, context)) {
            init(context);
            stampPic = StampPicStore.getInstance().getStampPic();
        }

        return stampPic;
    }

    @Override
    public boolean isPinExempt(Context context) {
        boolean isPinExempt = false;
        if (!checkParamIsEmpty(null, context)) {
            init(context);
            isPinExempt = PinManage.isPinExempt();
        }

        return isPinExempt;
    }

    @Override
    public String getOpenId(Context context) {
        String openId = null;
        if (!checkParamIsEmpty(null, context)) {
            init(context);
            openId = CertFileStore.getOpenId();
        }

        return openId;
    }

    @Override
    public void certDown(Activity context, String clientId, String openId, YWXListener ywxListener) {
        if (!checkParamIsEmpty(ywxListener, context, clientId, openId)) {
            // The phone check runs before init, so an invalid openId is answered with "1009" and
            // no store is bound.
            if (!ValidatorUtil.isPhone(openId)) {
                ywxListener.callback(new ResultBean("1009", ErrorHint.PHONE_ERROR).toJson());
                return;
            }

            init(context, clientId);

            // When permissions are missing, the permission screen is started and "1004" is
            // returned at once. The download is not queued, so the caller must call again after
            // the user grants them.
            if (lackPermissions(context)) {
                if (ywxListener != null) {
                    PermissionActivity.start(context, 0X65, PermissionActivity.PERMISSIONS);
                    ywxListener.callback(new ResultBean("1004", ErrorHint.PERMISSION_REFUSE).toJson());
                }
            } else {
                new CertManage(context, ywxListener).certDown(clientId, openId, null);
            }
        }
    }

    @Override
    public void qrDispose(Activity context, String clientId, String url, YWXListener ywxListener) {
        if (!checkParamIsEmpty(ywxListener, context, clientId, url)) {
            init(context, clientId);

            // When this is false, enableSignP1 has already sent the caller "1004" or "1001".
            boolean isRun = enableSignP1(context, ywxListener);
            if (isRun) {
                disposeQr(context, clientId, ywxListener, url);
            }
        }
    }

    /**
     * Reads the QR text and confirms the request it names with the PIN.
     */
    private void disposeQr(final Activity context, final String clientId, final YWXListener ywxListener, String url) {
        QrDecodeUtil.decodeQr(url, new QrDecodeUtil.IQrDecode() {
            @Override
            public void success(QrContentBean bean) {
                // The request id is preferred; the unique id is used only when the request id is
                // null or "". For example, requestId "" with uniqueId "u1" sends "u1".
                String uuid = TextUtils.isEmpty(bean.getRequestId()) ? bean.getUniqueId() : bean.getRequestId();
                CertOperations.scanOauth(context, clientId, null, uuid, ywxListener);
            }

            @Override
            public void fail(NetBean bean) {
                // A decode failure forwards the decoder's NetBean as JSON unchanged.
                ywxListener.callback(bean.toJson());
            }
        });
    }

    @Override
    public void showCertActivity(Activity context, String clientId, YWXListener ywxListener) {
        // No parameter check is made here, so init and the delegation run even with an empty
        // clientId.
        init(context, clientId);
        CertOperations.showCertActivity2(context, clientId, ywxListener);
    }

    @Override
    public void certUpdate(Activity activity, String clientId, YWXListener ywxListener) {
        if (!checkParamIsEmpty(ywxListener, activity, clientId)) {
            init(activity, clientId);
            CertOperations.certUpdate2(activity, clientId, null, ywxListener);
        }
    }

    @Override
    public void certResetPin(Activity activity, String clientId, YWXListener ywxListener) {
        if (!checkParamIsEmpty(ywxListener, activity, clientId)) {
            init(activity, clientId);
            CertOperations.certResetPin2(activity, clientId, null, ywxListener);
        }
    }

    @Override
    public void drawStamp(Activity context, String clientId, YWXListener ywxListener) {
        if (!checkParamIsEmpty(ywxListener, context, clientId)) {
            if (context == null || TextUtils.isEmpty(clientId) || ywxListener == null) {
                throw new Error("参数不能为空");
            }

            init(context, clientId);
            // Without a certificate, the caller gets "1001" as a CertResultBean. Otherwise the
            // activity and listener are parked in the ActivityCallbacks singleton, because an
            // Intent cannot carry the listener object.
            if (!CertOperations.isCertExists(context)) {
                ywxListener.callback(new CertResultBean("1001", ErrorHint.CERT_NOT_EXISTS).toJson());
            } else {
                ActivityCallbacks.getInstance().setActivity(context);
                ActivityCallbacks.getInstance().setListener(ywxListener);
                Intent intent = new Intent(context, StampActivity.class);
                intent.putExtra("clientId", clientId);
                // Read after init, so it reflects the store bound to this context.
                intent.putExtra("userId", CertFileStore.getUserId());

                context.startActivity(intent);
            }
        }
    }

    @Override
    public String getVersion() {
        return "3.4.4";
    }

    @Override
    public boolean existsCert(Context context) {
        boolean existsCert = false;
        if (!checkParamIsEmpty(null, context)) {
            init(context);
            // A null context yields false without init.
            existsCert = CertOperations.isCertExists(context);
        }

        return existsCert;
    }

    @Override
    public String clearCert(Context context) {
        String openId = "";
        if (!checkParamIsEmpty(null, context)) {
            init(context);
            // The openId is read before clearing, because it is derived from the userId that
            // clearCert removes; returns "" when no certificate existed.
            if (CertOperations.isCertExists(context)) {
                openId = CertFileStore.getOpenId();
                // An exception while clearing is only logged, and the openId read beforehand is
                // still returned.
                try {
                    CertOperations.clearCert(context);
                } catch (Exception e) {
                    Logs.e("clearCert()", e);
                }
            }
        }
        return openId;
    }

    @Override
    public boolean clearPin(Context context) {
        boolean isClear = false;
        if (!checkParamIsEmpty(null, context)) {
            init(context);

            String openId = CertFileStore.getOpenId();
            // An empty openId is taken to mean no certificate, and false is returned. Otherwise
            // the PIN cache is cleared and true is returned whatever clearPinCache did.
            if (!TextUtils.isEmpty(openId)) {
                CertOperations.clearPinCache(context);
                isClear = true;
            }
        }

        return isClear;
    }

    @Override
    public void initCertEnvType(CertEnvType certEnvType) {
        // No init happens here; only the global value is set.
        GlobalValue.getInstance().initCertEnvType(certEnvType);
    }


    @Override
    public void signForTeam(Activity activity, final String clientId, List<String> signDatas, YWXListener ywxListener) {
        if (!checkParamIsEmpty(ywxListener, activity, clientId, signDatas)) {
            // The size check comes before init, permissions and certificate checks. A batch of
            // 150, for example, is answered with "1006", and the 100 limit is formatted into the
            // message.
            if (signDatas.size() > SIGN_BATCH_MAX_NUM) {
                ywxListener.callback(
                        new ResultBean("1006",
                                String.format(ErrorHint.SIGN_BATCH_LIMIT_NUMBER, SIGN_BATCH_MAX_NUM))
                                .toJson());
            } else {
                init(activity, clientId);

                boolean isRun = enableSignP1(activity, ywxListener);
                if (isRun) {
                    CertOperations.signForTeam(activity, clientId, signDatas, ywxListener);
                }
            }
        }
    }

    @Override
    public void signForSignAuto(Activity activity, final String clientId, String mobile, YWXListener ywxListener) {
        if (!checkParamIsEmpty(ywxListener, activity, clientId)) {
            init(activity, clientId);

            boolean isRun = enableSignP1(activity, ywxListener);
            if (isRun) {
                CertOperations.signForSignAuto(activity, clientId, null, mobile, ywxListener);
            }
        }
    }

    @Override
    public void signAutoInfo(Activity activity, final String clientId, YWXListener ywxListener) {
        if (!checkParamIsEmpty(ywxListener, activity, clientId)) {
            init(activity, clientId);

            boolean isRun = enableSignP1(activity, ywxListener);
            if (isRun) {
                // Goes to SessionApi rather than CertOperations, yet it still requires permissions
                // and a certificate.
                SessionApi.queryClientInfo(activity, clientId, ywxListener);
            }
        }
    }

    @Override
    public void stopSignAuto(Activity activity, final String clientId, String mobile, YWXListener ywxListener) {
        if (!checkParamIsEmpty(ywxListener, activity, clientId)) {
            init(activity, clientId);

            boolean isRun = enableSignP1(activity, ywxListener);
            if (isRun) {
                // Note the argument order here: the listener comes before mobile.
                CertOperations.stopSignAuto(activity, clientId, null, ywxListener, mobile);
            }
        }
    }

    @Override
    public void getUserInfo(final Context context, final String clientId, final YWXListener ywxListener) {

        if (!checkParamIsEmpty(ywxListener, context, clientId)) {
            init(context, clientId);
            // The reply is wrapped into a UserBean.
            if (CertOperations.isCertExists(context)) {
                String url = DoctorUrl.getInstance(context).getUserInfo();
                String userId = CertFileStore.getUserId();

                HashMap<String, String> map = new HashMap<>();
                map.put("userId", userId);
                map.put("openId", CertFileStore.getOpenId());
                map.put("clientId", clientId);

                // Both the network reply and the local "1001" case below go through
                // callbackUserBean, so the caller always receives UserBean JSON.
                NetManage.get(url, map, new INet() {
                    @Override
                    public void callback(NetBean netBean) {
                        callbackUserBean(netBean, ywxListener);
                    }
                });

            } else {
                NetBean netBean = new NetBean();
                netBean.setStatus("1001");
                netBean.setMessage(ErrorHint.CERT_NOT_EXISTS);
                callbackUserBean(netBean, ywxListener);
            }
        }
    }

    /**
     * deviceFit is computed only for status "0". It is true when the server's deviceId equals the one in
     * the request headers.
     */
    private void callbackUserBean(NetBean netBean, YWXListener ywxListener) {
        UserBean userBean = new UserBean();
        userBean.setStatus(netBean.getStatus());
        // For any status other than "0", deviceFit keeps whatever default UserBean has.
        if (TextUtils.equals(netBean.getStatus(), "0")) {
            String deviceId = NetHeaderManager.getStance().getNetHeaderMap().get("deviceId");
            userBean.setDeviceFit(TextUtils.equals(deviceId, netBean.getDataBean().getDeviceId()));
        }
        userBean.setValues(netBean);

        String result = userBean.toJson();
        // A null listener silently drops the result.
        if (ywxListener != null) {
            ywxListener.callback(result);
        }
    }

    @Override
    public void sign(Activity activity, String clientId, List<String> signDatas, YWXListener ywxListener) {
        // An empty firmId means sign is exactly signWithFirmId with "".
        signWithFirmId(activity, clientId, "", signDatas, ywxListener);
    }

    @Override
    public void signWithFirmId(Activity activity, String clientId, String firmId,
                               List<String> signDatas, YWXListener ywxListener) {
        if (!checkParamIsEmpty(ywxListener, activity, clientId, signDatas)) {
            // Same batch limit and order of checks as signForTeam.
            if (signDatas.size() > SIGN_BATCH_MAX_NUM) {
                ywxListener.callback(
                        new ResultBean("1006",
                                String.format(ErrorHint.SIGN_BATCH_LIMIT_NUMBER, SIGN_BATCH_MAX_NUM))
                                .toJson());
            } else {
                init(activity, clientId);

                boolean isRun = enableSignP1(activity, ywxListener);
                if (isRun) {

                    CertOperations.signWithFirmId(activity, clientId, firmId, signDatas, ywxListener);
                }
            }
        }
    }

    //设置PIN保持时间
    @Override
    public void keepPin(Activity activity, String clientId, int pinValidTime, YWXListener ywxListener) {
        // pinValidTime is autoboxed to a non-null Integer, so only activity and clientId are
        // really checked; zero or negative values are passed on as they are.
        if (!checkParamIsEmpty(ywxListener, activity, clientId, pinValidTime)) {
            init(activity, clientId);
            CertOperations.setPinKeepDays(activity, clientId, pinValidTime, ywxListener);
        }
    }

    /**
     * 签名验证P1，该验证用于所有签名操作之前
     *
     * @param activity
     * @param ywxListener
     * @return
     */
    private boolean enableSignP1(Activity activity, YWXListener ywxListener) {
        boolean isRun = false;

        // Permissions are checked before the certificate, so when both are missing the caller sees
        // only "1004".
        if (lackPermissions(activity)) {
            if (ywxListener != null) {
                PermissionActivity.start(activity, 0X65, PermissionActivity.PERMISSIONS);
                ywxListener.callback(new ResultBean("1004", ErrorHint.PERMISSION_REFUSE).toJson());
            }

        } else if (!CertOperations.isCertExists(activity)) {
            if (ywxListener != null) {
                ywxListener.callback(new ResultBean("1001", ErrorHint.CERT_NOT_EXISTS).toJson());
            }

        } else {
            isRun = true;
        }

        return isRun;
    }

    /**
     * 检查是否缺少所需权限
     *
     * @param activity
     * @return
     */
    private boolean lackPermissions(Activity activity) {
        return PermissionActivity.lacks(activity, PermissionActivity.PERMISSIONS);
    }


    /**
     * @param ywxListener 回调用接口类，出现空值时回调
     * @param subject     需要判空的参数
     * @return true，存在空值；false，不存在空值
     */
    private boolean checkParamIsEmpty(YWXListener ywxListener, Object... subject) {
        boolean isEmpty = false;

        // Scanning stops at the first null, empty String or empty List. Other types, such as
        // Context, enums or Integer, are tested only for null. For example, (listener, activity,
        // "", list) stops at the "" and reports "1003".
        if (subject != null) {
            for (int i = 0, len = subject.length; i < len; i++) {
                if (subject[i] == null) {
                    isEmpty = true;
                    break;
                }


                // Only a zero-length string counts as empty; whitespace such as " " passes.
                if (subject[i] instanceof String) {
                    if (TextUtils.isEmpty(String.valueOf(subject[i]))) {
                        isEmpty = true;
                        break;
                    }

                } else if (subject[i] instanceof List) {
                    List array = (List) subject[i];
                    if (array.size() == 0) {
                        isEmpty = true;
                        break;
                    }
                }

            }
        }

        if (isEmpty) {
            // The listener is never among the subjects, so a null listener is not itself an error;
            // it only changes reporting to a log line.
            if (ywxListener == null) {
                Log.e(TAG, "回调接口YWXListener不能为空");
            } else {
                ywxListener.callback(new ResultBean("1003", ErrorHint.PARAMS_NULL).toJson());
            }
        }

        return isEmpty;
    }


    @Override
    public void alterFingerSignState(Context context, FingerSignState state, YWXListener ywxListener) {
        // Both context and state must be non-null before the state is changed.
        if (!checkParamIsEmpty(ywxListener, context, state)) {
            init(context);
            CertOperations.setFingerSignState(context, state, ywxListener);
        }
    }

    @Override
    public FingerSignState getFingerSignState(Context context) {
        // No null check is made here, unlike the other getters, so init runs with whatever context
        // is given.
        init(context);
        return CertOperations.getFingerSignState(context);
    }
}
