/*
 * Response holding registration-check flags and two WeChat id strings, each reached through
 * getters and setters.
 */
package info.cd120.app.doctor.lib_module.data;

public class ValidateRegRes {
    /**
     * accountId : true
     * isRepeat : true
     * repeat : true
     * setPassword : true
     * wxBind : true
     * wxOpenid : wxOpenid
     * wxUnionid : wxUnionid
     */

    private boolean accountId;
    private boolean isRepeat;
    private boolean repeat;
    private boolean setPassword;
    private boolean wxBind;
    private String wxOpenid;
    private String wxUnionid;

    /**
     * Returns the isRepeat field, the same value that isIsRepeat returns.
     */
    public boolean isRepeat() {
        return isRepeat;
    }

    /**
     * Writes the isRepeat field, the same one setIsRepeat writes.
     */
    public void setRepeat(boolean repeat) {
        isRepeat = repeat;
    }

    public boolean isAccountId() {
        return accountId;
    }

    public void setAccountId(boolean accountId) {
        this.accountId = accountId;
    }

    public boolean isIsRepeat() {
        return isRepeat;
    }

    public void setIsRepeat(boolean isRepeat) {
        this.isRepeat = isRepeat;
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
