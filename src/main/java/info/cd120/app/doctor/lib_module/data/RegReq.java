/*
 * Registration request built from an account, password, auth code, auth key and device number.
 */
package info.cd120.app.doctor.lib_module.data;

public class RegReq extends BaseRequest {

    private String accountNo;
    private String password;
    /**
     * The account type and the registration device type have fixed defaults that no constructor
     * argument overrides.
     */
    private int accountType = 0;
    private String authCode;
    private String authKey;
    private String registerDeviceType = "APP";
    private String deviceNumber;

    public RegReq(String accountNo, String password, String authCode, String authKey, String deviceNumber) {
        this.accountNo = accountNo;
        this.password = password;
        this.authCode = authCode;
        this.authKey = authKey;
        this.deviceNumber = deviceNumber;
    }
}
