/*
 * Supplies default app and channel codes to every request that extends it; the one-argument
 * constructor replaces only the app code.
 */
package info.cd120.app.doctor.lib_module.data;

public class BaseRequest {
    private String appCode="HXGYAPP";
    private String channelCode="DOCTOR_ANDROID";

    public BaseRequest() {
    }

    public BaseRequest(String appCode) {
        this.appCode = appCode;
    }
}
