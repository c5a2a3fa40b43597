/*
 * Request pairing an admission id with advice text.
 */
package info.cd120.app.doctor.lib_module.data;

public class ConsultAdviceReq {

    private String admissionId;
    private String content;

    public ConsultAdviceReq(String admissionId, String content) {
        this.admissionId = admissionId;
        this.content = content;
    }
}
