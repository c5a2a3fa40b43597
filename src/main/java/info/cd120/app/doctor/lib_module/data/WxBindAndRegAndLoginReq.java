/*
 * Request extending BaseRequest that combines an account number and password with WeChat openId
 * and unionId and device details. loginDeviceType and weChatRequestType are preset to APP, and the
 * other six fields come from the constructor.
 */
package info.cd120.app.doctor.lib_module.data;

public class WxBindAndRegAndLoginReq extends BaseRequest {
    /**
     * accountNo : account
     * loginDeviceNum : 2354858458
     * loginDeviceType : APP
     * loginDeviceUUID : ADC5949B
     * openId : openId
     * unionId : unionId
     * weChatRequestType : APP
     */

    private String accountNo;
    private String loginDeviceNum;
    private String loginDeviceType = "APP";
    private String loginDeviceUUID;
    private String openId;
    private String unionId;
    private String weChatRequestType = "APP";
    private String password;

    /**
     * The parameter order (account, password, device number, openId, unionId, device UUID) differs
     * from the field order, so callers must follow this signature.
     */
    public WxBindAndRegAndLoginReq(String accountNo, String password, String loginDeviceNum, String openId, String unionId, String loginDeviceUUID) {
        this.accountNo = accountNo;
        this.password = password;
        this.loginDeviceNum = loginDeviceNum;
        this.openId = openId;
        this.unionId = unionId;
        this.loginDeviceUUID = loginDeviceUUID;
    }

}
