/*
 * Request holding one admission id, passed to the constructor and never changed.
 */
package info.cd120.app.doctor.lib_module.data;

public class OverAdmReq {
    /**
     * admId :  当前就诊id必填
     */

    private String admId;

    public OverAdmReq(String admId) {
        this.admId = admId;
    }
}
