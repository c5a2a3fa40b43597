package info.cd120.app.doctor.lib_module.data;

import info.cd120.app.doctor.lib_module.im.business.ListItem;

/**
 * Chat card: the departments matched to a patient's question.
 */
public class MatchingDepeatProps implements ListItem {

    public String admissionId;
    public String businessCode;
    public String title;
    public String processType;
    public String content;
    public long time;

    /**
     * Orders the card among chat items by its time value.
     */
    @Override
    public long timeForOrder() {
        return time;
    }
}
