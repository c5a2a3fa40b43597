/*
 * Request body for account verification: account number, auth code and key, device number and
 * vendor, all set in the constructor, plus the app and channel codes inherited from BaseRequest.
 */
package info.cd120.app.doctor.lib_module.data;

public class AccountVerifyReq extends BaseRequest {
    private String accountNo;
    private String authCode;
    private String authKey;
    private String deviceNumber;
    private String vendor;

    public AccountVerifyReq(String accountNo, String authCode, String authKey, String deviceNumber, String vendor) {
        this.accountNo = accountNo;
        this.authCode = authCode;
        this.authKey = authKey;
        this.deviceNumber = deviceNumber;
        this.vendor = vendor;
    }
}
