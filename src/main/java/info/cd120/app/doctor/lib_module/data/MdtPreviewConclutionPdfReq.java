/*
 * Conclusion PDF preview request keyed by admission id.
 */
package info.cd120.app.doctor.lib_module.data;

public class MdtPreviewConclutionPdfReq {

    private String admId;

    public MdtPreviewConclutionPdfReq(String admId) {
        this.admId = admId;
    }
}
