/*
 * Request that adds one doctor id to BaseRequest and sets it only at construction.
 */
package info.cd120.app.doctor.lib_module.data;

public class SkipCertAuthReq extends BaseRequest {

    private String doctorId;

    public SkipCertAuthReq(String doctorId) {
        this.doctorId = doctorId;
    }
}
