package info.cd120.app.doctor.lib_module.data;

import info.cd120.app.doctor.lib_module.im.business.ListItem;

/**
 * Chat card: a request that the patient fills in contact details.
 */
public class SystemProps3 implements ListItem {

    public String content;
    public String id;
    public long time;

    /**
     * The sort key is time as stored, 0 when the card never set it.
     */
    @Override
    public long timeForOrder() {
        return time;
    }
}
