/*
 * Advice insert-or-update request filled through setters. Every field starts null and stays null
 * unless set, with the base fields from BaseRequest.
 */
package info.cd120.app.doctor.lib_module.data;

public class MdtInsertOrUpdDocAdviceReq extends BaseRequest {

    private String admId;
    private String adviceStatus;
    private String conclusion;
    private String conclusionId;
    private String doctorId;

    public String getAdmId() {
        return admId;
    }

    public void setAdmId(String admId) {
        this.admId = admId;
    }

    public String getAdviceStatus() {
        return adviceStatus;
    }

    public void setAdviceStatus(String adviceStatus) {
        this.adviceStatus = adviceStatus;
    }

    public String getConclusion() {
        return conclusion;
    }

    public void setConclusion(String conclusion) {
        this.conclusion = conclusion;
    }

    public String getConclusionId() {
        return conclusionId;
    }

    public void setConclusionId(String conclusionId) {
        this.conclusionId = conclusionId;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }
}
