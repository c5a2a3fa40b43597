/*
 * Password reset request: account, new password, confirmation and the verification code with its
 * key.
 */
package info.cd120.app.doctor.lib_module.data;

public class ForgetReq extends BaseRequest{
    /**
     * Stores both password values as given; nothing here checks that they match.
     */
    public ForgetReq(String accountNo, String passwordNew, String authCode, String authKey, String confirmPassword) {
        this.accountNo = accountNo;
        this.passwordNew = passwordNew;
        this.authCode = authCode;
        this.authKey = authKey;
        this.confirmPassword = confirmPassword;
    }

    private String accountNo;
    private String passwordNew;
    private String authCode;
    private String authKey;
    private String confirmPassword;

}
