/*
 * Request extending BaseRequest with a code and three login device strings. All four are mutable
 * through setters and null until set, because the class relies on the implicit no-arg constructor.
 */
package info.cd120.app.doctor.lib_module.data;

public class WeChatReq extends BaseRequest{


    /**
     * code : 1
     * loginDeviceNum : 1
     * loginDeviceUUID : u
     * loginDeviceType : a
     */

    private String code;
    private String loginDeviceNum;
    private String loginDeviceUUID;
    /**
     * No default is assigned, unlike WxLoginReq, which presets loginDeviceType to APP.
     */
    private String loginDeviceType;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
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
}
