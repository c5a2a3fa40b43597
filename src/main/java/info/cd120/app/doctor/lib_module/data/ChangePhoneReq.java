/*
 * Request to move the account to a new phone number, carrying the verification code and its key.
 */
package info.cd120.app.doctor.lib_module.data;

public class ChangePhoneReq extends BaseRequest {
    private String accountNoNew;
    private String authCode;
    private String authKey;
    /**
     * Fixed at 0 by the initializer, and no setter exists, so every instance sends 0.
     */
    private int accountType = 0;
    public ChangePhoneReq(String accountNoNew, String authCode, String authKey) {
        this.accountNoNew = accountNoNew;
        this.authCode = authCode;
        this.authKey = authKey;
    }
}
