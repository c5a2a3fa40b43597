package info.cd120.app.doctor.lib_module.data;

/**
 * The doctor's role in an MDT.
 */
public class MdtSelDoctorRoleRes {

    /**
     * Null when the reply carries no role.
     */
    public String roleCode;
}
