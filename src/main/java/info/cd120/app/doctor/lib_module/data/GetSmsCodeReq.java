/*
 * SMS verification code request for a phone number and template code. The business code and client
 * id are fixed by initializers.
 */
package info.cd120.app.doctor.lib_module.data;

public class GetSmsCodeReq {

    /**
     * Initialized values without setters, so every request sends these two strings.
     */
    private String busiCode = "hyt_account";
    private String clientId = "YOUR_CLIENT_ID";
    private boolean needCheck = true;
    private String phoneNum;
    private String tempCode;

    /**
     * Leaves needCheck at its default of true.
     */
    public GetSmsCodeReq(String phoneNum, String tempCode) {
        this.phoneNum = phoneNum;
        this.tempCode = tempCode;
    }

    /**
     * Overload used to turn needCheck off for a request.
     */
    public GetSmsCodeReq(String phoneNum, String tempCode, boolean needCheck) {
        this.phoneNum = phoneNum;
        this.tempCode = tempCode;
        this.needCheck = needCheck;
    }
}
