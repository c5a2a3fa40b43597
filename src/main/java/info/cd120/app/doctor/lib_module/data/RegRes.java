package info.cd120.app.doctor.lib_module.data;

/**
 * Reply to registering or changing a password or phone.
 */
public class RegRes {
}
