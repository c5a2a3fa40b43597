/*
 * Request extending BaseRequest that carries an account number from the constructor and a
 * weChatRequestType preset to APP. Neither field has an accessor.
 */
package info.cd120.app.doctor.lib_module.data;

public class ValidateRegReq extends BaseRequest {

    /**
     * accountNo : account
     * weChatRequestType : APP
     */

    private String weChatRequestType = "APP";

    public ValidateRegReq(String accountNo) {
        this.accountNo = accountNo;
    }

    private String accountNo;
}
