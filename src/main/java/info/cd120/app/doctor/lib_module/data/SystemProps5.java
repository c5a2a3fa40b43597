/*
 * List item for a CRF message: it holds a doctor message, a CRF name, a fill URL and an operator,
 * plus a long time that also serves as its ordering key through ListItem.
 */
package info.cd120.app.doctor.lib_module.data;

import info.cd120.app.doctor.lib_module.im.business.ListItem;

public class SystemProps5 implements ListItem {

    /**
     * The time defaults to 0 until setTime is called, so an unset item reports 0 from both getTime
     * and timeForOrder.
     */
    private long time;
    private String docMsg;
    private String crfName;
    private String crfFillUrl;
    private String crfOperator;
    public String getDocMsg() {
        return docMsg;
    }

    public void setDocMsg(String docMsg) {
        this.docMsg = docMsg;
    }

    public String getCrfName() {
        return crfName;
    }

    public void setCrfName(String crfName) {
        this.crfName = crfName;
    }

    public String getCrfFillUrl() {
        return crfFillUrl;
    }

    public void setCrfFillUrl(String crfFillUrl) {
        this.crfFillUrl = crfFillUrl;
    }

    public String getCrfOperator() {
        return crfOperator;
    }

    public void setCrfOperator(String crfOperator) {
        this.crfOperator = crfOperator;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    @Override
    public long timeForOrder() {
        return time;
    }
}
