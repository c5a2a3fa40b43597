/*
 * Request bean that adds BaseRequest's app and channel codes and names the current doctor, a
 * doctor or team id, a doctor type and an organ id. Each field is reached through a getter and
 * setter, and any field not set is sent as null.
 */
package info.cd120.app.doctor.lib_module.data;

public class CallingCardsReq extends BaseRequest {
    private String currentDoctorId;
    private String doctorOrTeamId;
    private String doctorType;
    private String organId;

    public String getCurrentDoctorId() {
        return currentDoctorId;
    }

    public void setCurrentDoctorId(String currentDoctorId) {
        this.currentDoctorId = currentDoctorId;
    }

    public String getDoctorOrTeamId() {
        return doctorOrTeamId;
    }

    public void setDoctorOrTeamId(String doctorOrTeamId) {
        this.doctorOrTeamId = doctorOrTeamId;
    }

    public String getDoctorType() {
        return doctorType;
    }

    public void setDoctorType(String doctorType) {
        this.doctorType = doctorType;
    }

    public String getOrganId() {
        return organId;
    }

    public void setOrganId(String organId) {
        this.organId = organId;
    }
}
