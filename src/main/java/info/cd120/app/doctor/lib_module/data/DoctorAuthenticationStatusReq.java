/*
 * Authentication status request keyed by doctor id, with the base fields from BaseRequest.
 */
package info.cd120.app.doctor.lib_module.data;

public class DoctorAuthenticationStatusReq extends BaseRequest {

    private String doctorId;

    public DoctorAuthenticationStatusReq(String doctorId) {
        this.doctorId = doctorId;
    }
}
