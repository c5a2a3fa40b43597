package info.cd120.app.doctor.lib_module.data;

/**
 * Who started a team video.
 */
public class VideoLauncher {

    public String doctorId;
    public String doctorName;
    public String sdkAccount;
}
