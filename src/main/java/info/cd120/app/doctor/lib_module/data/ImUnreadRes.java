package info.cd120.app.doctor.lib_module.data;

/**
 * Unread chat count of one business.
 */
public class ImUnreadRes {
}
