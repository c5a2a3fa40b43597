/*
 * Response bean for an account check, carrying the account id, two repeat flags, whether a
 * password is set, and the wxBind flag with its wxOpenid and wxUnionid values.
 */
package info.cd120.app.doctor.lib_module.data;

public class AccountnoverifyRes {
    private String accountId;
    private boolean isRepeat;
    private boolean repeat;
    private boolean setPassword;
    private boolean wxBind;
    private String wxOpenid;
    private String wxUnionid;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * isIsRepeat reads the isRepeat field, while isRepeat() reads the separate repeat field; the
     * two flags are stored and set independently.
     */
    public boolean isIsRepeat() {
        return isRepeat;
    }

    public void setIsRepeat(boolean isRepeat) {
        this.isRepeat = isRepeat;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public boolean isSetPassword() {
        return setPassword;
    }

    public void setSetPassword(boolean setPassword) {
        this.setPassword = setPassword;
    }

    public boolean isWxBind() {
        return wxBind;
    }

    public void setWxBind(boolean wxBind) {
        this.wxBind = wxBind;
    }

    public String getWxOpenid() {
        return wxOpenid;
    }

    public void setWxOpenid(String wxOpenid) {
        this.wxOpenid = wxOpenid;
    }

    public String getWxUnionid() {
        return wxUnionid;
    }

    public void setWxUnionid(String wxUnionid) {
        this.wxUnionid = wxUnionid;
    }
}
