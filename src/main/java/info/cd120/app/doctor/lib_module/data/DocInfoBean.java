/*
 * Display data for the logged-in doctor: name, head portrait and title.
 */
package info.cd120.app.doctor.lib_module.data;

/**
 * @description 当前登录用户信息
 */
public class DocInfoBean {

    private String doctorName;
    /**
     * Holds the portrait value as a plain string; nothing here loads or checks it.
     */
    private String userCenterHeadportrait;
    private String titleName;


    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getUserCenterHeadportrait() {
        return userCenterHeadportrait;
    }

    public void setUserCenterHeadportrait(String userCenterHeadportrait) {
        this.userCenterHeadportrait = userCenterHeadportrait;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }
}
