package info.cd120.app.doctor.lib_module.data;

import info.cd120.app.doctor.lib_module.im.business.ListItem;

/**
 * Chat card: a contraindications form sent to the patient.
 */
public class ContraindicationsProps implements ListItem {

    public String title;
    public String conPatId;
    public String admId;
    public String mainId;
    public long time;

    /**
     * Orders the card among chat items by its time value.
     */
    @Override
    public long timeForOrder() {
        return time;
    }
}
