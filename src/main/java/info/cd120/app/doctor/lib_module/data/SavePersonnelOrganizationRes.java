/*
 * Reply with the doctor's saved profile, including qualification status and a skipCertAuth value,
 * all held as strings.
 */
package info.cd120.app.doctor.lib_module.data;

/**
 * The doctor's saved profile.
 */
public class SavePersonnelOrganizationRes {

    public String doctorId;
    public String doctorName;
    public String doctorTypeCode;
    public String qualificationsStatus;
    public String skipCertAuth;
    public String titleName;
    public String portrait;
    public String baseDeptName;
}
