/*
 * Request naming one doctor by id, fixed at construction with no accessors.
 */
package info.cd120.app.doctor.lib_module.data;

public class QueryDocInfoReq {

    private String doctorId;

    public QueryDocInfoReq(String doctorId) {
        this.doctorId = doctorId;
    }
}
