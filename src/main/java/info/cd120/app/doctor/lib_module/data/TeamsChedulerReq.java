/*
 * Request carrying a single admId, fixed at construction, with no accessors.
 */
package info.cd120.app.doctor.lib_module.data;

public class TeamsChedulerReq {
    private String admId;

    public TeamsChedulerReq(String admId) {
        this.admId = admId;
    }
}
