/*
 * Request extending BaseRequest with seven string fields: account number, login device number,
 * device type and device UUID, WeChat openId and unionId, and weChatRequestType. The class has
 * only the implicit no-arg constructor, so every value is supplied through its setter and stays
 * null until then. Each getter returns exactly what the matching setter stored.
 */
package info.cd120.app.doctor.lib_module.data;

public class WeChatBindAndLoginReq extends BaseRequest {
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
    /**
     * No default is assigned here, unlike WxBindAndRegAndLoginReq, so loginDeviceType and
     * weChatRequestType stay null unless their setters are called.
     */
    private String loginDeviceType;
    private String loginDeviceUUID;
    /**
     * openId and unionId are stored as given; nothing in this class checks or trims them.
     */
    private String openId;
    private String unionId;
    private String weChatRequestType;



    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getLoginDeviceNum() {
        return loginDeviceNum;
    }

    public void setLoginDeviceNum(String loginDeviceNum) {
        this.loginDeviceNum = loginDeviceNum;
    }

    public String getLoginDeviceType() {
        return loginDeviceType;
    }

    public void setLoginDeviceType(String loginDeviceType) {
        this.loginDeviceType = loginDeviceType;
    }

    public String getLoginDeviceUUID() {
        return loginDeviceUUID;
    }

    public void setLoginDeviceUUID(String loginDeviceUUID) {
        this.loginDeviceUUID = loginDeviceUUID;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public String getWeChatRequestType() {
        return weChatRequestType;
    }

    public void setWeChatRequestType(String weChatRequestType) {
        this.weChatRequestType = weChatRequestType;
    }
}
