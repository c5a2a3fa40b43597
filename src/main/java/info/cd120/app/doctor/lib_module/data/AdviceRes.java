package info.cd120.app.doctor.lib_module.data;

/**
 * Reply to saving a diagnosis advice.
 */
public class AdviceRes {
}
