/*
 * Unread count request keyed by user id.
 */
package info.cd120.app.doctor.lib_module.data;

public class ImUnReadReq {

    private String userId;

    public ImUnReadReq(String userId) {
        this.userId = userId;
    }
}
