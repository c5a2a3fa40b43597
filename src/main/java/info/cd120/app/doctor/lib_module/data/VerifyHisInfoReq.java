package info.cd120.app.doctor.lib_module.data;

/**
 * The doctor's HIS account to check.
 */
public class VerifyHisInfoReq {

    /**
     * All four fields are null until set, and none is checked here.
     */
    public String doctorId;
    public String organCode;
    public String userNum;
    public String password;
}
