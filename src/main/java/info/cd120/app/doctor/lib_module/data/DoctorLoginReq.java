/*
 * Login request filled through setters: account, password, user type and three fields describing
 * the device.
 */
package info.cd120.app.doctor.lib_module.data;

public class DoctorLoginReq extends BaseRequest {
    //账号
    private String accountNo;
    /**
     * The device number, type and UUID are separate strings, each left null unless its setter is
     * called.
     */
    private String loginDeviceNum;
    private String loginDeviceType;
    private String loginDeviceUUID;
    //密码
    private String password;
    private String userType;

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getLoginDeviceNum() {
        return loginDeviceNum;
    }

    public void setLoginDeviceNum(String loginDeviceNum) {
        this.loginDeviceNum = loginDeviceNum;
    }

    public String getLoginDeviceType() {
        return loginDeviceType;
    }

    public void setLoginDeviceType(String loginDeviceType) {
        this.loginDeviceType = loginDeviceType;
    }

    public String getLoginDeviceUUID() {
        return loginDeviceUUID;
    }

    public void setLoginDeviceUUID(String loginDeviceUUID) {
        this.loginDeviceUUID = loginDeviceUUID;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Stores the password as given; no hashing or trimming happens in this class.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

}
