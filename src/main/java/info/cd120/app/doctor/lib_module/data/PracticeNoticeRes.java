package info.cd120.app.doctor.lib_module.data;

/**
 * A practice notice of an organisation.
 */
public class PracticeNoticeRes {

    /**
     * Both fields stay null until filled in; nothing here checks them.
     */
    public String organId;
    public String content;
}
