/*
 * Response from a validation call: an int exprieTime, four boolean flags and an authKey string,
 * each with a getter and setter.
 */
package info.cd120.app.doctor.lib_module.data;

public class ValidateRes {
    /**
     * authKey : authKey
     * canNext : true
     * exprieTime : 90
     * needSlider : true
     * reFresh : true
     * success : true
     */

    private int exprieTime;
    /**
     * Each boolean field reads false until its setter runs, so an unset flag cannot be told apart
     * from an explicit false.
     */
    private boolean canNext;
    private boolean needSlider;
    private String authKey;
    private boolean reFresh;
    private boolean success;

    public int getExprieTime() {
        return exprieTime;
    }

    public void setExprieTime(int exprieTime) {
        this.exprieTime = exprieTime;
    }

    public boolean isCanNext() {
        return canNext;
    }

    public void setCanNext(boolean canNext) {
        this.canNext = canNext;
    }

    public boolean isNeedSlider() {
        return needSlider;
    }

    public void setNeedSlider(boolean needSlider) {
        this.needSlider = needSlider;
    }

    public String getAuthKey() {
        return authKey;
    }

    public void setAuthKey(String authKey) {
        this.authKey = authKey;
    }

    public boolean isReFresh() {
        return reFresh;
    }

    public void setReFresh(boolean reFresh) {
        this.reFresh = reFresh;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
