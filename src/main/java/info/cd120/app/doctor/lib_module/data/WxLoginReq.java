/*
 * Request extending BaseRequest carrying a code, a login device number and a UUID from the
 * constructor, with loginDeviceType preset to APP.
 */
package info.cd120.app.doctor.lib_module.data;

public class WxLoginReq extends BaseRequest {

    /**
     * code : code
     * loginDeviceNum : loginDeviceNum
     * loginDeviceType : APP
     * loginDeviceUUID : loginDeviceUUID
     */

    private String code;
    private String loginDeviceNum;
    /**
     * Preset because the constructor has no parameter for the device type, and no setter exists to
     * change it.
     */
    private String loginDeviceType = "APP";
    private String loginDeviceUUID;

    public WxLoginReq(String code, String loginDeviceNum, String loginDeviceUUID) {
        this.code = code;
        this.loginDeviceNum = loginDeviceNum;
        this.loginDeviceUUID = loginDeviceUUID;
    }
}
