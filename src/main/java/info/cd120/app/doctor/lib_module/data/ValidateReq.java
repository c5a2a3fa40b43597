/*
 * Request for a verification step. The constructor supplies the template code, the phone number,
 * opX and bizSeq, while busiCode and clientId are preset string fields. No accessors exist, so the
 * values cannot be changed after construction.
 */
package info.cd120.app.doctor.lib_module.data;

public class ValidateReq {


    /**
     * busiCode : hyt_account
     * clientId : clientId
     * opX : 100
     * bizSeq : bizSeq
     */

    private String busiCode = "hyt_account";
    private String clientId = "YOUR_CLIENT_ID";
    private String tempCode;
    private String phoneNum;
    /**
     * A primitive int, so callers must always pass a value; there is no null case.
     */
    private int opX;
    private String bizSeq;

    public ValidateReq(String tempCode, String phoneNum, int opX, String bizSeq) {
        this.tempCode = tempCode;
        this.phoneNum = phoneNum;
        this.opX = opX;
        this.bizSeq = bizSeq;
    }
}
