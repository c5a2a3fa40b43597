/*
 * Chat card pointing at one admission's record by admId, with text content; timeForOrder returns
 * its time field.
 */
package info.cd120.app.doctor.lib_module.data;

import info.cd120.app.doctor.lib_module.im.business.ListItem;

/**
 * Chat card: an electronic medical record.
 */
public class RecodeProp implements ListItem {

    public String content;
    public String admId;
    public long time;

    @Override
    public long timeForOrder() {
        return time;
    }
}
