/*
 * Base for the SDK entry points. It provides store setup keyed by a client id, a generic emptiness
 * check on arguments that reports failure to the listener, and a stored-certificate check used
 * before signing. Subclasses call checkParamIsEmpty first, then init, then enableSignP1.
 */
package cn.org.bjca.sdk.core.v3.inner;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.org.bjca.sdk.core.bean.ResultBean;
import cn.org.bjca.sdk.core.inner.model.ApiConfig;
import cn.org.bjca.sdk.core.inner.model.CertFileStore;
import cn.org.bjca.sdk.core.inner.model.LogModel;
import cn.org.bjca.sdk.core.inner.values.ErrorHint;
import cn.org.bjca.sdk.core.inner.values.GlobalValue;
import cn.org.bjca.sdk.core.kit.YWXListener;
import cn.org.bjca.sdk.core.utils.CrashHandler;
import cn.org.bjca.sdk.core.utils.LogUpload;
import cn.org.bjca.sdk.core.v3.manage.CertOperations;
import cn.org.bjca.sdk.core.v3.manage.PrefStore;
import cn.org.bjca.sdk.core.v3.manage.StampPicStore;

import java.util.List;

public class SdkBase {

    private static final String TAG = SdkBase.class.getSimpleName();

    protected void init(Context context) {
        // certClientId is read from PrefStore before the overload below calls PrefStore.init, so
        // PrefStore must already be usable when this runs.
        init(context, PrefStore.getString("certClientId"));
    }


    protected void init(Context context, String clientId) {
        CrashHandler.getInstance().init(context);
        PrefStore.init(context);
        CertFileStore.init(context);
        ApiConfig.getInstance().init(context);
        GlobalValue.getInstance().initLocalData(context, clientId);

        LogModel.getInstance().init(context);

        StampPicStore.getInstance().init(context);
    }

    /**
     * Arguments are checked in order, stopping at the first one that is null, an empty String or
     * an empty List; any other type passes. Example: (activity, "c1", an empty list) stops at
     * index 2, sends 1003 and returns true.
     */
    protected boolean checkParamIsEmpty(YWXListener listener, Object... params) {
        boolean result = false;

        // An explicit null array counts as no arguments, so the method returns false.
        if (params != null) {
            for (int i = 0, len = params.length; i < len; i++) {
                if (params[i] == null) {
                    result = true;
                    break;
                } else if (params[i] instanceof String) {
                    if (TextUtils.isEmpty(String.valueOf(params[i]))) {
                        result = true;
                        break;
                    }
                } else if (params[i] instanceof List) {
                    if (((List) params[i]).size() == 0) {
                        result = true;
                        break;
                    }
                }
            }
        }

        if (result) {
            // With no listener the failure is only logged, but true is still returned so the
            // caller stops.
            if (listener == null) {
                Log.e(TAG, "回调接口YWXListener不能为空");
            } else {
                listener.callback(new ResultBean("1003", ErrorHint.PARAMS_NULL).toJson());
            }
        }

        return result;
    }

    /**
     * Returns false and sends 1001 when no certificate is recorded; the listener may be null. The
     * log upload happens in either case.
     */
    protected boolean enableSignP1(Activity activity, YWXListener listener) {
        boolean res = true;

        if (!CertOperations.isCertExists(activity)) {
            if (listener != null) {
                listener.callback(new ResultBean("1001", ErrorHint.CERT_NOT_EXISTS).toJson());
            }
            LogUpload.uploadForJXET("扫描二维码::本地证书检测失败");
            res = false;
        }

        return res;
    }
}
