package info.cd120.app.doctor.lib_module.data;

/**
 * Reply to reporting read messages.
 */
public class IMUploadRes {
    /**
     * The same top-level keys as the envelope, read directly without a data field.
     */
    public String code;
    public String errCode;
    public String msg;
}
