package info.cd120.app.doctor.lib_module.data;

/**
 * Reply to binding WeChat.
 */
public class WxBindRes {

    public String code;
    public String errCode;
    public String msg;
}
