package info.cd120.app.doctor.lib_module.data;

import info.cd120.app.doctor.lib_module.im.business.ListItem;

/**
 * Chat card: an MDT conclusion and its PDF.
 */
public class MdtConclusionProps implements ListItem {

    public String htmlPath;
    public String ossPath;
    public long time;

    /**
     * Orders the card among chat items by its time value.
     */
    @Override
    public long timeForOrder() {
        return time;
    }
}
