/*
 * Request pairing a doctor id with an organization code for a signature check.
 */
package info.cd120.app.doctor.lib_module.data;

public class CheckDocSignReq {

    private String doctorId;
    private String organCode;

    public CheckDocSignReq(String doctorId, String organCode) {
        this.doctorId = doctorId;
        this.organCode = organCode;
    }
}
