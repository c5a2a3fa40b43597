/*
 * Request wrapping one biologyStr string, set only by the constructor.
 */
package info.cd120.app.doctor.lib_module.data;

public class OpenBioReq extends BaseRequest{
    private String biologyStr;

    public OpenBioReq(String biologyStr) {
        this.biologyStr = biologyStr;
    }
}
