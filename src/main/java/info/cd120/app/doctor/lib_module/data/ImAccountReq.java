/*
 * Request for IM account data by admission id.
 */
package info.cd120.app.doctor.lib_module.data;

public class ImAccountReq {
    public ImAccountReq(String admissionId) {
        this.admissionId = admissionId;
    }

    private String admissionId;


}
