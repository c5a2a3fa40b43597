/*
 * Response saying whether an update is needed or required, with the update text, the newest
 * version code and an app URL, all set through setters.
 */
package info.cd120.app.doctor.lib_module.data;

public class NeedUpdateRes {
    /**
     * mustUpdate : true
     * needUpdate : true
     * updateContent : 更新内容
     * newestVersionCode : 最新版本号
     * appUrl : 更新地址
     */

    private boolean mustUpdate;
    /**
     * Both flags are primitive booleans, so unset values read as false; the class does not enforce
     * that mustUpdate implies needUpdate.
     */
    private boolean needUpdate;
    private String updateContent;
    /**
     * Kept as a String, so comparing versions needs explicit parsing.
     */
    private String newestVersionCode;
    private String appUrl;

    public boolean isMustUpdate() {
        return mustUpdate;
    }

    public void setMustUpdate(boolean mustUpdate) {
        this.mustUpdate = mustUpdate;
    }

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    public String getNewestVersionCode() {
        return newestVersionCode;
    }

    public void setNewestVersionCode(String newestVersionCode) {
        this.newestVersionCode = newestVersionCode;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }
}
