/*
 * Request with five string fields, all filled through setters because there is no constructor.
 * conclusionId, imGroupId and patientMedical share their names with fields of MdtSelConclusionRes
 * and can be copied from that response, while admId and doctorId must come from elsewhere.
 */
package info.cd120.app.doctor.lib_module.data;

public class MdtUpdPatientMedicalReq extends BaseRequest{
    /**
     * admId : 1564162996392
     * conclusionId : 194d95f6391a43b68143ed525b7eff1c
     * doctorId : 805
     * imGroupId : c6d908ae-21a6-4290-ba54-5c79417751ba
     * patientMedical : 测试修改ceshi
     */

    private String admId;
    private String conclusionId;
    /**
     * A String even though the sample shows a number, matching the String doctor ids of the other
     * classes here.
     */
    private String doctorId;
    private String imGroupId;
    private String patientMedical;

    public String getAdmId() {
        return admId;
    }

    public void setAdmId(String admId) {
        this.admId = admId;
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

    public String getImGroupId() {
        return imGroupId;
    }

    public void setImGroupId(String imGroupId) {
        this.imGroupId = imGroupId;
    }

    public String getPatientMedical() {
        return patientMedical;
    }

    public void setPatientMedical(String patientMedical) {
        this.patientMedical = patientMedical;
    }
}
