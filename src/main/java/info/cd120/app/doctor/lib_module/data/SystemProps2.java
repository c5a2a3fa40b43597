package info.cd120.app.doctor.lib_module.data;

import info.cd120.app.doctor.lib_module.im.business.ListItem;

/**
 * Chat card: a record, prescription (with mosDrugId) or admission form of an admission; type 0 advice, 1 admission form, 2 prescription.
 */
public class SystemProps2 implements ListItem {

    public String content;
    public String admId;
    public String mosDrugId;
    /**
     * Compared as a plain int. Values other than 0, 1 and 2 are not rejected here.
     */
    public int type;
    public long time;

    @Override
    public long timeForOrder() {
        return time;
    }
}
