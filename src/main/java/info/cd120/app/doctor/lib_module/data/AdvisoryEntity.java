package info.cd120.app.doctor.lib_module.data;

/**
 * The doctor's consultation record.
 */
public class AdvisoryEntity {
}
