/*
 * Holds a response describing a conclusion PDF: a status string, a path to the PDF, and a list of
 * per-doctor entries built from the nested bean. Every field is filled only through setters, so
 * any field never set stays null, or 0 for the int.
 */
package info.cd120.app.doctor.lib_module.data;

import java.util.List;

public class MdtPreviewConclutionPdfRes {

    /**
     * cloclutionStatus : 2
     * conclutionPdf : online_mdt/20190903/test.pdf
     */

    private String cloclutionStatus;
    private String conclutionPdf;
    /**
     * Stays null until setNoStampDoctorList is called, so callers should check for null before
     * iterating.
     */
    private List<NoStampDoctorListBean> noStampDoctorList;

    public String getCloclutionStatus() {
        return cloclutionStatus;
    }

    public void setCloclutionStatus(String cloclutionStatus) {
        this.cloclutionStatus = cloclutionStatus;
    }

    public String getConclutionPdf() {
        return conclutionPdf;
    }

    public void setConclutionPdf(String conclutionPdf) {
        this.conclutionPdf = conclutionPdf;
    }

    public List<NoStampDoctorListBean> getNoStampDoctorList() {
        return noStampDoctorList;
    }

    public void setNoStampDoctorList(List<NoStampDoctorListBean> noStampDoctorList) {
        this.noStampDoctorList = noStampDoctorList;
    }

    /**
     * Each entry carries a department, a doctor id and name, a stamp path, an int stamp status and
     * a video date; doctorName is missing from the sample above but is still a field.
     */
    public static class NoStampDoctorListBean {
        /**
         * deptName : 呼吸内科
         * doctorId : 804
         * stamp : doctor/doctors_sign/17710120444300001396.png
         * stampStatus : 1
         * videoDate : 2019-09-03 13:33:00
         */

        private String deptName;
        private String doctorId;
        private String doctorName;
        private String stamp;
        /**
         * A primitive int, so a missing value reads as 0 rather than null, unlike the String
         * fields beside it.
         */
        private int stampStatus;
        private String videoDate;

        public String getDeptName() {
            return deptName;
        }

        public void setDeptName(String deptName) {
            this.deptName = deptName;
        }

        public String getDoctorId() {
            return doctorId;
        }

        public void setDoctorId(String doctorId) {
            this.doctorId = doctorId;
        }

        public String getDoctorName() {
            return doctorName;
        }

        public void setDoctorName(String doctorName) {
            this.doctorName = doctorName;
        }

        public String getStamp() {
            return stamp;
        }

        public void setStamp(String stamp) {
            this.stamp = stamp;
        }

        public int getStampStatus() {
            return stampStatus;
        }

        public void setStampStatus(int stampStatus) {
            this.stampStatus = stampStatus;
        }

        public String getVideoDate() {
            return videoDate;
        }

        public void setVideoDate(String videoDate) {
            this.videoDate = videoDate;
        }
    }
}
