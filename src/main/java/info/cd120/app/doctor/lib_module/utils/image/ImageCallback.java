/*
 * Receives the image's file path, which may be null if it could not be resolved.
 */
package info.cd120.app.doctor.lib_module.utils.image;

public interface ImageCallback {
    void handleImage(String path);
}
