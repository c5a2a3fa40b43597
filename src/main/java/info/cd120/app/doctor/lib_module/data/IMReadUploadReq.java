/*
 * Read-report request for one business item, with a fixed app code.
 */
package info.cd120.app.doctor.lib_module.data;

public class IMReadUploadReq {

    /**
     * Set by the initializer with no setter, so every instance sends this value.
     */
    private String appCode = "EHOS_DOCTOR";
    private String busiCode;
    private String busiId;

    public IMReadUploadReq(String busiCode, String busiId) {
        this.busiCode = busiCode;
        this.busiId = busiId;
    }
}
