package info.cd120.app.doctor.lib_module.data;

import info.cd120.app.doctor.lib_module.im.business.ListItem;

/**
 * Chat card: the patient list of a knowledge-graph consultation.
 */
public class SystemProps4 implements ListItem {

    public String content;
    /**
     * id and content may be null. timeForOrder uses time alone.
     */
    public String id;
    public long time;

    @Override
    public long timeForOrder() {
        return time;
    }
}
