/*
 * Request carrying a phone number, an auth code and an authKey, all set once by the constructor
 * and never changed afterwards.
 */
package info.cd120.app.doctor.lib_module.data;

public class ValidateSMSReq {

    private String phoneNum;
    private String authCode;
    private String authKey;

    public ValidateSMSReq(String phoneNum, String authCode, String authKey) {
        this.phoneNum = phoneNum;
        this.authCode = authCode;
        this.authKey = authKey;
    }
}
