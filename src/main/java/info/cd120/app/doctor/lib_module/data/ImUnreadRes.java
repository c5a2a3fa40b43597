package info.cd120.app.doctor.lib_module.data;

/**
 * Unread chat count of one business.
 */
public class ImUnreadRes {

    public String busiId;
    public String busiCode;
    public int unReadNum;
}
