/*
 * Sends a file with a description; the finish listener declares no callbacks.
 */
package info.cd120.app.doctor.lib_module.utils.log.upload;

import java.io.File;

public interface ILogUpload {
    void sendFile(File file, String describe, OnUploadFinishedListener listener);

    interface OnUploadFinishedListener {
    }
}
