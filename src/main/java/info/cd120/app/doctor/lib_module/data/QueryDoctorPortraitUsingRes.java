package info.cd120.app.doctor.lib_module.data;

/**
 * The doctor's portrait.
 */
public class QueryDoctorPortraitUsingRes {
}
