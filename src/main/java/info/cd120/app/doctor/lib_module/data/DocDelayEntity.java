/*
 * Delay-popup state for one admission. It holds current and maximum counts for time, delay time
 * and messages, plus a status description.
 */
package info.cd120.app.doctor.lib_module.data;

/**
 * 医生延时弹窗信息
 */
public class DocDelayEntity {
    /**
     * Each current value pairs with the max field of the same name; the setters store any int and
     * keep no ordering between them.
     */
    private int timeCurrent;
    private int timeMax;
    private int timeDelayCurrent;
    private int timeDelayMax;
    private String admId;
    /**
     * Message count pair, separate from the time counters above.
     */
    private int msgCurrent;
    private int msgMax;
    /**
     * Status text shown as received; nothing here derives it from the counters.
     */
    private String statusDesc;

    public String getAdmId() {
        return admId;
    }

    public void setAdmId(String admId) {
        this.admId = admId;
    }

    public int getMsgCurrent() {
        return msgCurrent;
    }

    public void setMsgCurrent(int msgCurrent) {
        this.msgCurrent = msgCurrent;
    }

    public int getMsgMax() {
        return msgMax;
    }

    public void setMsgMax(int msgMax) {
        this.msgMax = msgMax;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public int getTimeCurrent() {
        return timeCurrent;
    }

    public void setTimeCurrent(int timeCurrent) {
        this.timeCurrent = timeCurrent;
    }

    public int getTimeDelayCurrent() {
        return timeDelayCurrent;
    }

    public void setTimeDelayCurrent(int timeDelayCurrent) {
        this.timeDelayCurrent = timeDelayCurrent;
    }

    public int getTimeDelayMax() {
        return timeDelayMax;
    }

    public void setTimeDelayMax(int timeDelayMax) {
        this.timeDelayMax = timeDelayMax;
    }

    public int getTimeMax() {
        return timeMax;
    }

    public void setTimeMax(int timeMax) {
        this.timeMax = timeMax;
    }
}
