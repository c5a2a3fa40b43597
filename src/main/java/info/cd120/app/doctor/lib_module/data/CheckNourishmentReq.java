/*
 * Request carrying a single id for the check.
 */
package info.cd120.app.doctor.lib_module.data;

public class CheckNourishmentReq {

    private String id;

    public CheckNourishmentReq(String id) {
        this.id = id;
    }
}
