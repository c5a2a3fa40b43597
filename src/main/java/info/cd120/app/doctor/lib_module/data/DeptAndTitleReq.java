/*
 * Request carrying both the organization code and the organization id.
 */
package info.cd120.app.doctor.lib_module.data;

public class DeptAndTitleReq {

    private String organCode;
    private String organId;

    public DeptAndTitleReq(String organCode, String organId) {
        this.organCode = organCode;
        this.organId = organId;
    }
}
