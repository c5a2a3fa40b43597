/*
 * Request carrying one biology string, with the base fields from BaseRequest.
 */
package info.cd120.app.doctor.lib_module.data;

public class CloseBioReq extends BaseRequest {

    private String biologyStr;

    public CloseBioReq(String biologyStr) {
        this.biologyStr = biologyStr;
    }
}
