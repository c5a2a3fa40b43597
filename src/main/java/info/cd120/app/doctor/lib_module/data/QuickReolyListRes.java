package info.cd120.app.doctor.lib_module.data;

/**
 * A quick reply.
 */
public class QuickReolyListRes {

    /**
     * Both fields may be null, since nothing here gives them a default.
     */
    public String content;
    public String mark;
}
