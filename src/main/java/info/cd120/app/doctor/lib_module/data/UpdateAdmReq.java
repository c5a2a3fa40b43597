/*
 * Request carrying one admId, set by the constructor and exposed through no accessor.
 */
package info.cd120.app.doctor.lib_module.data;

public class UpdateAdmReq {
    private String admId;

    public UpdateAdmReq(String admId) {
        this.admId = admId;
    }
}
