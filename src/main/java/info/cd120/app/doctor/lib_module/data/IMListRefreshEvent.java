package info.cd120.app.doctor.lib_module.data;

/**
 * im消息列表刷新
 */
public class IMListRefreshEvent {
}
