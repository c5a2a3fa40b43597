package info.cd120.app.doctor.lib_module.data;

/**
 * 我的-消息
 */
public class MineMessageBean {
}
