package info.cd120.app.doctor.lib_module.data;

/**
 * The newest app version.
 */
public class CheckUpdateRes {

    public String versionCode;
    public String versionName;
    public String downloadUrl;
}
