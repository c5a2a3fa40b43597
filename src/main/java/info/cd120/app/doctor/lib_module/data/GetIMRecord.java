/*
 * Request bean whose fields are public and also have a getter and setter each; both paths reach
 * the same field.
 */
package info.cd120.app.doctor.lib_module.data;

import java.util.List;

/**
 * Query of a page of chat messages of the given admissions.
 */
public class GetIMRecord {

    /**
     * A list, so one query can ask for several ids at once.
     */
    public List<String> appointmentId;
    /**
     * page and pageSize are ints and stay 0 until set.
     */
    public int page;
    public String businessCode;
    public String msgType;
    public int pageSize;

    public List<String> getAppointmentId() {
        return appointmentId;
    }

    public void setAppointmentId(List<String> appointmentId) {
        this.appointmentId = appointmentId;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getBusinessCode() {
        return businessCode;
    }

    public void setBusinessCode(String businessCode) {
        this.businessCode = businessCode;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
