package info.cd120.app.doctor.lib_module.data;

/**
 * Reply to checking an SMS code.
 */
public class ValidateSMSRes {
}
