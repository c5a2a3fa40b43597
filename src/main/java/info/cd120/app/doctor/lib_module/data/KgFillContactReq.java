/*
 * Request pairing an admission id with contact text.
 */
package info.cd120.app.doctor.lib_module.data;

public class KgFillContactReq {

    private String admissionId;
    private String content;

    public KgFillContactReq(String admissionId, String content) {
        this.admissionId = admissionId;
        this.content = content;
    }
}
