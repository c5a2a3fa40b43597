/*
 * Request extending BaseRequest that binds an account to a WeChat openId and unionId. requestType
 * is preset to APP and userType to 0.
 */
package info.cd120.app.doctor.lib_module.data;

public class WxBindReq extends BaseRequest {

    /**
     * accountNo : account
     * openId : openId
     * requestType : requestType
     * unionId : unionId
     * userType : userType
     */

    private String accountNo;
    private String openId;
    private String requestType = "APP";
    private String unionId;
    /**
     * The explicit 0 equals the int default. No constructor or setter changes it.
     */
    private int userType = 0;

    public WxBindReq(String accountNo, String openId, String unionId) {
        this.accountNo = accountNo;
        this.openId = openId;
        this.unionId = unionId;
    }

}
