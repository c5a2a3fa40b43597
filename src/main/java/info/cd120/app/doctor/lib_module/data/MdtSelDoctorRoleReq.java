/*
 * Request holding an admission id and a doctor id, fixed at construction, with no getters or
 * setters.
 */
package info.cd120.app.doctor.lib_module.data;

public class MdtSelDoctorRoleReq extends info.cd120.app.doctor.lib_module.data.BaseRequest {

    /**
     * admId : 1234567juehuicesi666666
     * doctorId : 499
     */
    private String admId;
    private String doctorId;

    public MdtSelDoctorRoleReq(String admId, String doctorId) {
        this.admId = admId;
        this.doctorId = doctorId;
    }
}
