/*
 * Listener told when a camera or gallery request comes back cancelled.
 */
package info.cd120.app.doctor.lib_module.utils.image;

public interface CancelCallBack {
    void onCancel();
}
