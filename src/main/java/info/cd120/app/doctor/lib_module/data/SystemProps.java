/*
 * Chat card with a system notice's text; timeForOrder returns its time field.
 */
package info.cd120.app.doctor.lib_module.data;

import info.cd120.app.doctor.lib_module.im.business.ListItem;

/**
 * Chat card: a system notice.
 */
public class SystemProps implements ListItem {

    public String content;
    public long time;

    @Override
    public long timeForOrder() {
        return time;
    }
}
