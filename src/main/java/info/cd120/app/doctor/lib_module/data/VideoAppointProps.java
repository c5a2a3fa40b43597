/*
 * Appointment entry holding a time string, an admId and a boxed Long time. It implements ListItem
 * by exposing time as the ordering value.
 */
package info.cd120.app.doctor.lib_module.data;

import info.cd120.app.doctor.lib_module.im.business.ListItem;

public class VideoAppointProps implements ListItem {


    /**
     * appointTime : 2018-04-13 13:01:00
     * admId : admId
     * time : 1523595660000
     */

    private String appointTime;
    private String admId;
    /**
     * Boxed so it can stay null. Code that calls getTime directly must check for null before
     * unboxing.
     */
    private Long time;

    public String getAppointTime() {
        return appointTime;
    }

    public void setAppointTime(String appointTime) {
        this.appointTime = appointTime;
    }

    public String getAdmId() {
        return admId;
    }

    public void setAdmId(String admId) {
        this.admId = admId;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    /**
     * Returns 0 when time is null, otherwise the unboxed time value.
     */
    @Override
    public long timeForOrder() {
        // Because null becomes 0, an entry without a time orders as if its time were 0, below a
        // real value such as 1523595660000.
        return time == null ? 0L : time;
    }
}
