/*
 * Authentication status response with two status strings and a failure reason.
 */
package info.cd120.app.doctor.lib_module.data;

public class DoctorAuthenticationStatusRes {

    /**
     * Text reason paired with qualificationsStatus; the class does not tie them, so it may be null
     * whatever the status.
     */
    private String qualificationsFailReason;
    private String hisCodeAuthStatus;
    private String qualificationsStatus;

    public String getQualificationsFailReason() {
        return qualificationsFailReason;
    }

    public void setQualificationsFailReason(String qualificationsFailReason) {
        this.qualificationsFailReason = qualificationsFailReason;
    }

    public String getHisCodeAuthStatus() {
        return hisCodeAuthStatus;
    }

    public void setHisCodeAuthStatus(String hisCodeAuthStatus) {
        this.hisCodeAuthStatus = hisCodeAuthStatus;
    }

    public String getQualificationsStatus() {
        return qualificationsStatus;
    }

    public void setQualificationsStatus(String qualificationsStatus) {
        this.qualificationsStatus = qualificationsStatus;
    }
}
