/*
 * Request body holding only an account number, without BaseRequest's app and channel codes.
 */
package info.cd120.app.doctor.lib_module.data;

public class AccountnoverifyReq{
    private String accountNo;

    public AccountnoverifyReq(String accountNo) {
        this.accountNo = accountNo;
    }
}
