/*
 * Update-check reply: version number, notes, download URL and a must-update flag.
 */
package info.cd120.app.doctor.lib_module.data;

/**
 * The newest app version.
 */
public class CheckUpdateRes {

    public int versionNum;
    public String description;
    public String appUrl;
    public int mustUpdate;
}
