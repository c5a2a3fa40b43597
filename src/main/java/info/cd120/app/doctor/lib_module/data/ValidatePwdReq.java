/*
 * Request extending BaseRequest that adds one password string, set only in the constructor.
 */
package info.cd120.app.doctor.lib_module.data;

public class ValidatePwdReq extends BaseRequest {
    private String password;

    public ValidatePwdReq(String password) {
        this.password = password;
    }
}
