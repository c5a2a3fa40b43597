/*
 * Response bean describing a doctor's card: department, doctor and organ names, portrait, service
 * status, share code and title, each exposed through a getter and setter. All values are plain
 * strings with no defaults, so any field left unset stays null.
 */
package info.cd120.app.doctor.lib_module.data;

public class CallingCardsRes {
    private String deptName;
    private String doctorName;
    private String doctorType;
    private String organName;
    private String portrait;
    /**
     * servStatus is kept as a raw string; nothing in this class interprets its values.
     */
    private String servStatus;
    private String shareCode;
    private String titleName;

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getDoctorType() {
        return doctorType;
    }

    public void setDoctorType(String doctorType) {
        this.doctorType = doctorType;
    }

    public String getOrganName() {
        return organName;
    }

    public void setOrganName(String organName) {
        this.organName = organName;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getServStatus() {
        return servStatus;
    }

    public void setServStatus(String servStatus) {
        this.servStatus = servStatus;
    }

    public String getShareCode() {
        return shareCode;
    }

    public void setShareCode(String shareCode) {
        this.shareCode = shareCode;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }
}
