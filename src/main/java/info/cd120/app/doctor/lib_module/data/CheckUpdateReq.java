/*
 * Update-check request: a numeric device type plus the version code as a string.
 */
package info.cd120.app.doctor.lib_module.data;

public class CheckUpdateReq {

    private int deviceType;
    private String appVersionCode;

    public CheckUpdateReq(int deviceType, String appVersionCode) {
        this.deviceType = deviceType;
        this.appVersionCode = appVersionCode;
    }
}
