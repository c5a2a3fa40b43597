/*
 * Wraps the Signet SDK and the security engine for certificate lookup, OpenID extraction and
 * fingerprint-signing toggles. It takes appId and msspId from LocalDataManager, so
 * LocalDataManager.init must have run and those keys must be saved first. Certificate calls build
 * a Signet instance per call. The fingerprint path compares the saved fingerSignOn flag with the
 * requested state, calls Signet only when they differ, and updates the flag from the Signet
 * callback. Results reach callers either as return values or as ResultBean JSON passed to a
 * YWXListener.
 */
package cn.org.bjca.sdk.core.manage;

import android.content.Context;
import android.text.TextUtils;

import cn.org.bjca.sdk.core.bean.FingerSignState;
import cn.org.bjca.sdk.core.bean.ResultBean;
import cn.org.bjca.sdk.core.kit.YWXListener;
import cn.org.bjca.sdk.core.utils.Logs;
import cn.org.bjca.sdk.core.values.DoctorUrl;
import cn.org.bjca.signet.component.core.activity.SignetCoreApi;
import cn.org.bjca.signet.component.core.bean.results.SignetBaseResult;
import cn.org.bjca.signet.component.core.callback.SetFingerCallBack;
import cn.org.bjca.signet.component.core.enums.CertType;
import cn.org.bjca.signet.component.core.enums.IdCardType;
import cn.org.bjca.signet.component.core.enums.SetFingerOperType;
import cn.org.bjca.signet.sdk.SignetSDKInstance;
import cn.org.bjca.wsecx.interfaces.WSecurityEngineException;
import cn.org.bjca.wsecx.outter.WSecurityEnginePackage;

import java.util.HashMap;

public class SignetManager {

    /**
     * Built fresh on each call from the stored appId and the configured service URL. Privacy mode
     * is set before the instance is fetched.
     */
    public static SignetSDKInstance getSignetInstance(Context context){
        SignetCoreApi.setShowPrivacyMode(context.getApplicationContext(), -1);
        String appId = LocalDataManager.getString("appId");
        String xbyUrl = DoctorUrl.getInstance(context.getApplicationContext()).getXbyUrl();

        return SignetSDKInstance.getInstance(context.getApplicationContext(), appId, xbyUrl);
    }

    /**
     * Uses the msspId saved in LocalDataManager and asks for the RSA signing certificate.
     */
    public static String getCert(Context context){
        String msspId = LocalDataManager.getString("msspId");
        return getCert(context, msspId, CertType.RSA_SIGN_CERT);
    }

    /**
     * Fetches all certificates for msspId in one call and picks certType from the returned map. It
     * returns null for an empty msspId, a RuntimeException or a type the map lacks, and logs the
     * last two cases.
     */
    public static String getCert(Context context, String msspId, CertType certType) {
        String cert = null;
        if (!TextUtils.isEmpty(msspId)) {
            SignetSDKInstance signetSDKInstance = getSignetInstance(context);
            try {
                HashMap<CertType, String> hashMap = signetSDKInstance.getUserCert(context, msspId, CertType.ALL_CERT);
                cert = hashMap.get(certType);
                if (TextUtils.isEmpty(cert)) {
                    Logs.e("获取证书失败", new Error("msspId = " + msspId + "\n  cert = " + cert));
                }
            } catch (RuntimeException e) {
                Logs.e("获取证书失败", e);
            }
        }

        return cert;
    }

    /**
     * Initialises the engine itself, so it does not depend on LocalDataManager.init having done
     * so. It reads one certificate extension, decodes it with the platform default charset and
     * keeps the text before the first &&. For example, abc&&xyz gives abc, and a value without &&
     * comes back whole. It returns null for an empty cert, an absent extension or an engine
     * exception.
     */
    public static String getOpenIdByCert(Context context, String cert) {
        WSecurityEnginePackage.init(context.getApplicationContext());
        String openId = null;
        if (! TextUtils.isEmpty(cert)) {
            try {
                byte[] byteArray = WSecurityEnginePackage.getConstainer().loadWSecXAppInterface().getExtCertInfo(cert, "2.16.840.1.113732.2");
                if (byteArray != null) {
                    String extInfo = new String(byteArray);
                    openId = extInfo.split("&&")[0];
                }
            } catch (WSecurityEngineException e) {
                Logs.e("获取证书OpenID（用户唯一标识符）异常", e);
            }
        }

        return openId;
    }

    /**
     * Returns the entry for the stored msspId from Signet's user list, or null when the list has
     * no such key.
     */
    public static String getCertName(Context context) {
        String msspId = LocalDataManager.getString("msspId");
        return getCertName(context, msspId);
    }

    private static String getCertName(Context context, String msspId) {
        SignetSDKInstance signetSDKInstance = getSignetInstance(context);
        HashMap<String, String> certList = signetSDKInstance.getUserList(context);
        String certName = certList.get(msspId);

        return certName;
    }

    private static String getMsspId(Context context) {
        return LocalDataManager.getString("msspId");
    }

    /**
     * Asynchronous, so it returns before the result is known. The saved flag turns on only when
     * the error code equals the literal checked, but the listener always receives the code and
     * message.
     */
    private static void enableFingerSign(final Context context, final YWXListener ywxListener) {
        String msspId = getMsspId(context);
        SignetCoreApi.useCoreFunc(new SetFingerCallBack(context, msspId, SetFingerOperType.ENABLE_FINGER) {
            @Override
            public void onSetFingerResult(SignetBaseResult signetBaseResult) {
                if (TextUtils.equals(signetBaseResult.getErrCode(), "0x00000000")) {
                    LocalDataManager.save("fingerSignOn",true);
                }
                ResultBean rb = new ResultBean(signetBaseResult.getErrCode(), signetBaseResult.getErrMsg());
                ywxListener.callback(rb.toJson());
            }
        });
    }

    /**
     * Mirror of enableFingerSign: the flag turns off only on the matching code, and the listener
     * is always called.
     */
    private static void disableFingerSign(final Context context, final YWXListener ywxListener) {
        String msspId = getMsspId(context);
        SignetCoreApi.useCoreFunc(new SetFingerCallBack(context, msspId, SetFingerOperType.DISABLE_FINGER) {
            @Override
            public void onSetFingerResult(SignetBaseResult signetBaseResult) {
                if (TextUtils.equals(signetBaseResult.getErrCode(), "0x00000000")) {
                    LocalDataManager.save("fingerSignOn",false);
                }
                ResultBean rb = new ResultBean(signetBaseResult.getErrCode(), signetBaseResult.getErrMsg());
                ywxListener.callback(rb.toJson());
            }
        });
    }

    /**
     * Compares against the locally saved flag, not against Signet's own state. A matching state
     * returns 1011 or 1012 at once without calling Signet.
     */
    public static void alterFingerSignState(Context context, FingerSignState fingerSignState, YWXListener ywxListener) {
        FingerSignState currentState = getFingerSignState();

        if (currentState == fingerSignState) {
            if (fingerSignState == FingerSignState.on) {
                ResultBean rb = new ResultBean("1011", "指纹签名已经开启，请勿重复操作");
                ywxListener.callback(rb.toJson());
            } else {
                ResultBean rb = new ResultBean("1012", "指纹签名已经关闭，请勿重复操作");
                ywxListener.callback(rb.toJson());
            }
        } else {
            if (fingerSignState == FingerSignState.on) {
                enableFingerSign(context, ywxListener);
            } else {
                disableFingerSign(context, ywxListener);
            }

        }
    }

    /**
     * An absent flag reads as false, so a store with nothing saved reports off.
     */
    public static FingerSignState getFingerSignState() {
        boolean isFingerSignOn = LocalDataManager.getBoolean("fingerSignOn");
        return isFingerSignOn ? FingerSignState.on : FingerSignState.off;
    }

    /**
     * Maps a two-letter code to IdCardType by exact, case-sensitive match. Null, empty or unknown
     * text falls back to SF, so hk gives SF while HK gives HK.
     */
    public static IdCardType getCertCardTypeByStr(String typeStr) {
        IdCardType idCardType = IdCardType.SF;

        if (! TextUtils.isEmpty(typeStr)) {
            switch (typeStr) {
                case "SF" :
                    idCardType = IdCardType.SF;
                    break;
                case "HZ" :
                    idCardType = IdCardType.HZ;
                    break;
                case "GA" :
                    idCardType = IdCardType.GA;
                    break;
                case "HK" :
                    idCardType = IdCardType.HK;
                    break;
                case "XJ" :
                    idCardType = IdCardType.XJ;
                    break;
                case "JG" :
                    idCardType = IdCardType.JG;
                    break;
                case "SG" :
                    idCardType = IdCardType.SG;
                    break;
                case "JI" :
                    idCardType = IdCardType.JI;
                    break;
                case "JL" :
                    idCardType = IdCardType.JL;
                    break;
                case "SB" :
                    idCardType = IdCardType.SB;
                    break;
                case "WZ" :
                    idCardType = IdCardType.WZ;
                    break;
            }
        }

        return idCardType;
    }

}
