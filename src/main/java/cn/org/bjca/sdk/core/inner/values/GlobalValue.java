/*
 * Keeps process-wide SDK state in one lazily created singleton: certificate environment type,
 * clientId, PIN and whether to remember it, network environment, application Context and a few UI
 * beans. initLocalData should run first. It stores or restores the clientId through PrefStore,
 * captures the application Context and seeds the common network headers in NetHeaderManager.
 * setEnvType rebuilds DoctorUrl only once that Context exists. The getters and setters share the
 * fields without locking.
 */
package cn.org.bjca.sdk.core.inner.values;

import android.content.Context;
import android.text.TextUtils;

import cn.org.bjca.sdk.core.bean.ActionbarBean;
import cn.org.bjca.sdk.core.inner.bean.TempBean;
import cn.org.bjca.sdk.core.utils.network.NetHeaderManager;
import cn.org.bjca.sdk.core.v3.manage.PrefStore;
import cn.org.bjca.sdk.core.values.DoctorUrl;
import cn.org.bjca.sdk.core.values.EnvType;

/**
 * APP全局变量
 */
public final class GlobalValue {

    private static GlobalValue mGlobalValue;
    private ActionbarBean actionBarBean;
    private CertEnvType mCertEnvType = CertEnvType.DOCTOR;    //证书系统类型，默认为医生证书



    private String userPin;
    private String clientId;
    private boolean tipSavePin = true;
    private boolean needSavePin = false;
    private EnvType envType = EnvType.PUBLIC;
    private Context mContext;

    private TempBean tempBean;
    public String submitSignResultType = "list";    //默认为 list
    public static boolean hideSignLoading = false; //签名时是否隐藏loading

    public static GlobalValue getInstance() {
        if (mGlobalValue == null) {
            synchronized (GlobalValue.class) {
                if (mGlobalValue == null) {
                    mGlobalValue = new GlobalValue();
                }
            }
        }
        return mGlobalValue;
    }

    public CertEnvType initCertEnvType(CertEnvType certEnvType) {
        this.mCertEnvType = certEnvType;
        return this.mCertEnvType;
    }

    /**
     * Maps an ordinal to CertEnvType. Any index outside 0 to values().length-1, such as -1 or a
     * value equal to the enum size, falls back to DOCTOR instead of throwing.
     */
    public CertEnvType initCertEnvType(int certType) {
        CertEnvType defaultType = CertEnvType.DOCTOR;
        int size = CertEnvType.values().length;
        if (certType >= 0 && certType < size) {
            defaultType = CertEnvType.values()[certType];
        }
        return initCertEnvType(defaultType);
    }

    public CertEnvType getCertEnvType() {
        return this.mCertEnvType;
    }


    public void initLocalData(Context context, String clientId) {
        // An empty clientId means reuse the saved one. A non-empty value is written to PrefStore;
        // otherwise the stored value is read back. Either way the field and the header map receive
        // the same id.
        if (!TextUtils.isEmpty(clientId))
            PrefStore.put("clientId", clientId);
        else clientId = PrefStore.getString("clientId");

        // Keeping the application Context rather than the one passed in stops this singleton from
        // holding on to an Activity.
        mContext = context.getApplicationContext();

        setClientId(clientId);

        NetHeaderManager.getStance().initHeaderCommon(context, clientId);
    }


    public Context getContext() {
        return mContext;
    }

    public String getUserPin() {
        return userPin;
    }

    public void setUserPin(String userPin) {
        this.userPin = userPin;
    }

    public boolean isTipSavePin() {
        return tipSavePin;
    }

    public void setTipSavePin(boolean tipSavePin) {
        this.tipSavePin = tipSavePin;
    }

    public boolean isNeedSavePin() {
        return needSavePin;
    }

    public void setNeedSavePin(boolean needSavePin) {
        this.needSavePin = needSavePin;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }


    public boolean shouldRememberPin() {
        // True only when prompting is on, saving was requested and a PIN is present. With the
        // defaults (tipSavePin true, needSavePin false) it stays false until setNeedSavePin(true).
        return tipSavePin && needSavePin && !TextUtils.isEmpty(userPin);
    }

    public EnvType getEnvType() {
        return envType;
    }

    public void setEnvType(EnvType env) {
        this.envType = env;
        // Before initLocalData there is no Context, so the environment changes but the URLs are
        // not rebuilt.
        if (null != mContext) {
            DoctorUrl.getInstance(mContext).initUrl();
        }
    }

    public TempBean getTempBean() {
        return tempBean;
    }

    public void setTempBean(TempBean tempBean) {
        this.tempBean = tempBean;
    }

    public void setActionBarBean(ActionbarBean actionBarBean) {
        this.actionBarBean = actionBarBean;
    }

    public ActionbarBean getActionBarBean() {
        return actionBarBean;
    }
}
