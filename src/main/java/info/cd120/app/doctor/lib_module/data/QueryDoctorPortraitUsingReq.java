/*
 * Request pairing a doctor id with an integer doctor type, both fixed at construction.
 */
package info.cd120.app.doctor.lib_module.data;

public class QueryDoctorPortraitUsingReq {
    private String doctorId;
    private int doctorType;

    public QueryDoctorPortraitUsingReq(String doctorId, int doctorType) {
        this.doctorId = doctorId;
        this.doctorType = doctorType;
    }
}
