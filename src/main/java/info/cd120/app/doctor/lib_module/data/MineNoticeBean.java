package info.cd120.app.doctor.lib_module.data;

/**
 * 我的-后台公告响应体
 */
public class MineNoticeBean {
}
