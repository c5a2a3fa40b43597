/*
 * A request body that is only written: fields are set and then read by Gson serialization, so
 * unset fields are left out of the JSON.
 */
package cn.org.bjca.sdk.core.v3.bean;

public class NetRequestBean {
    private String pin;
    private String userId;
    private String verifyCode;
    private String clientId;

    public void setPin(String pin) {
        this.pin = pin;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }
}
