package info.cd120.app.doctor.lib_module.data;

/**
 * @description 慢病列表
 */
public class ChronicDiseasesRes {
}
