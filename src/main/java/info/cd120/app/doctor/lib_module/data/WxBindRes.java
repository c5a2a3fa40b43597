package info.cd120.app.doctor.lib_module.data;

/**
 * Reply to binding WeChat.
 */
public class WxBindRes {
}
