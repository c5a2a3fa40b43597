/*
 * Login request with a device number and a biologyStr value, plus BaseRequest's codes; the device
 * type is always "APP".
 */
package info.cd120.app.doctor.lib_module.data;

public class BioLoginReq extends BaseRequest {

    private String loginDeviceType = "APP";
    private String loginDeviceNum;
    private String biologyStr;

    public BioLoginReq(String loginDeviceNum,String biologyStr) {
        this.loginDeviceNum = loginDeviceNum;
        this.biologyStr=biologyStr;
    }
}
