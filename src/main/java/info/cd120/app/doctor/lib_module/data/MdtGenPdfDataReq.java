/*
 * PDF data request keyed by admission id.
 */
package info.cd120.app.doctor.lib_module.data;

public class MdtGenPdfDataReq {

    private String admId;

    public MdtGenPdfDataReq(String admId) {
        this.admId = admId;
    }
}
