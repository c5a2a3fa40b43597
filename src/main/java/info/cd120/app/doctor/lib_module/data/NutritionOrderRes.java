/*
 * List item holding a main id, an admission id and a boxed time, and it hands that time to
 * ListItem through timeForOrder.
 */
package info.cd120.app.doctor.lib_module.data;

import info.cd120.app.doctor.lib_module.im.business.ListItem;

public class NutritionOrderRes implements ListItem{

    /**
     * mainId : 402882b56f55b92a016f55ba67130019
     */

    private String mainId;
    private Long time;
    private String admId;

    public String getMainId() {
        return mainId;
    }

    public void setMainId(String mainId) {
        this.mainId = mainId;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public String getAdmId() {
        return admId;
    }

    public void setAdmId(String admId) {
        this.admId = admId;
    }

    /**
     * time is a Long and is unboxed here, so calling this before setTime, or while time is null,
     * throws NullPointerException.
     */
    @Override
    public long timeForOrder() {
        return time;
    }
}
