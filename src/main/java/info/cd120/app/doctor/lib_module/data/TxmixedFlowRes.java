package info.cd120.app.doctor.lib_module.data;

/**
 * Reply to mixing a video stream.
 */
public class TxmixedFlowRes {
    /**
     * code may be null when never set, so compare it null-safely.
     */
    public String code;
}
