/*
 * Request body that sends msgIncrease and timeIncrease for the record named by admId; the time
 * increase travels as a string.
 */
package info.cd120.app.doctor.lib_module.data;

public class AdmDelayReq {

    private String admId;
    private int msgIncrease;
    private String timeIncrease;

    public AdmDelayReq(String admId, int msgIncrease, String timeIncrease) {
        this.admId = admId;
        this.msgIncrease = msgIncrease;
        this.timeIncrease = timeIncrease;
    }
}
