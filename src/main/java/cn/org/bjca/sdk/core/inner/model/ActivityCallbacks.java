/*
 * A process-wide singleton that holds the screen and listener of one pending request. A successful
 * stamp upload, or a cancel, answers that listener once with ResultBean JSON. It then forgets
 * both, so later answers go nowhere until setListener is called again.
 */
package cn.org.bjca.sdk.core.inner.model;

import android.app.Activity;

import cn.org.bjca.sdk.core.bean.ResultBean;
import cn.org.bjca.sdk.core.inner.bean.NetBean;
import cn.org.bjca.sdk.core.inner.listener.INet;
import cn.org.bjca.sdk.core.inner.values.ErrorHint;
import cn.org.bjca.sdk.core.kit.YWXListener;
import cn.org.bjca.sdk.core.utils.network.NetManage;
import cn.org.bjca.sdk.core.v3.manage.StampPicStore;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the caller of a screen the SDK starts by Intent, and answers it when the screen ends.
 */
public final class ActivityCallbacks {
    private static final ActivityCallbacks INSTANCE = new ActivityCallbacks();
    private Activity activity;
    private YWXListener listener;

    public static ActivityCallbacks getInstance() {
        return INSTANCE;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setListener(YWXListener listener) {
        this.listener = listener;
    }

    /**
     * Posts the stamp picture together with the firm and user ids. On status "0" it stores the
     * picture locally and answers the held listener with success.
     */
    public void uploadStamp(final String stampPic, String firmId, String userId, final INet iNet) {
        Map<String, Object> params = new HashMap<>();
        params.put("stampPic", stampPic);
        params.put("firmId", firmId);
        params.put("userId", userId);
        NetManage.post(ApiConfig.getInstance().stampUrl(), params, new INet() {
            @Override
            public void callback(NetBean bean) {
                if (bean.check()) {
                    StampPicStore.getInstance().setStampPic(stampPic);
                    answer(new ResultBean("0", ErrorHint.SUCCESS));
                }
                // iNet is called on failure too, so the screen can show the server's message. The
                // held listener stays set, which allows a retry.
                iNet.callback(bean);
            }
        });
    }

    public void cancel() {
        answer(new ResultBean("3000", ErrorHint.USER_CANCEL));
    }

    /**
     * Clearing both fields after one callback means each registered listener is answered at most
     * once; a second answer finds it null.
     */
    private void answer(ResultBean result) {
        if (listener != null) {
            listener.callback(result.toJson());
        }
        listener = null;
        activity = null;
    }
}
