/*
 * Request body carrying advice text along with the admId, doctor id and name, and team id it
 * belongs to.
 */
package info.cd120.app.doctor.lib_module.data;

public class AdviceReq {
    private String admId;
    private String advice;
    private String adviceId;
    private String doctorId;
    private String doctorName;
    private String teamId;

    public AdviceReq(String admId, String advice, String adviceId, String doctorId, String doctorName, String teamId) {
        this.admId = admId;
        this.advice = advice;
        this.adviceId = adviceId;
        this.doctorId = doctorId;
        this.doctorName = doctorName;
        this.teamId = teamId;
    }

    /**
     * This constructor leaves adviceId null, while the six-argument form sets it.
     */
    public AdviceReq(String admId, String advice, String doctorId, String doctorName, String teamId) {
        this.admId = admId;
        this.advice = advice;
        this.doctorId = doctorId;
        this.doctorName = doctorName;
        this.teamId = teamId;
    }
}
