package info.cd120.app.doctor.lib_module.data;

/**
 * The doctor's account status.
 */
public class QueryAccountStatusRes {
}
