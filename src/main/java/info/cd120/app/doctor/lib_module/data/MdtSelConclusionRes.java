/*
 * Response describing one conclusion: its id, status code and status text, chat group id, patient
 * medical text, an optional PDF URL, the latest advice entry and a list of advice entries. The two
 * nested beans have the same six fields but are separate types, so an entry from the list cannot
 * be stored as lastConclusion unless its fields are copied into a LastConclusionBean. All values
 * start null and are set only through setters.
 */
package info.cd120.app.doctor.lib_module.data;

import java.util.List;

public class MdtSelConclusionRes {

    /**
     * conStatusDesc : 已制定
     * conclusionId : 020b434fed4eb36985f5a2a47d1067a7
     * conclusionStatus : 4
     * docAdviceList : [{"adviceStatus":"1","conclusion":"String","docAdviceId":"db98e9aa90515c9c4046b6a04408813f","doctorId":"123","doctorName":"String","xCreateTime":"2019-04-23 15:35:26"}]
     * imGroupId : 439af3ef-d333-4216-9d34-171b3581ff16
     * lastConclusion : {"adviceStatus":"1","conclusion":"String","docAdviceId":"db98e9aa90515c9c4046b6a04408813f","doctorId":"123","doctorName":"String","xCreateTime":"2019-04-23 15:35:26"}
     * patientMedical : String
     */

    private String conStatusDesc;
    /**
     * Identifies the conclusion; the same field name appears in MdtSelConclusionReq and
     * MdtUpdPatientMedicalReq.
     */
    private String conclusionId;
    /**
     * Kept as a String although the sample shows a number, so checks must compare text, as in
     * "4".equals(status), not use ==.
     */
    private String conclusionStatus;
    private String imGroupId;
    /**
     * Stays null unless setLastConclusion is called.
     */
    private LastConclusionBean lastConclusion;
    /**
     * A String whose name matches a field of MdtUpdPatientMedicalReq, so an edited value can be
     * copied into that request.
     */
    private String patientMedical;
    /**
     * Null until set; the class never creates an empty list itself.
     */
    private List<DocAdviceListBean> docAdviceList;
    /**
     * Not in the sample above; it has its own getter and setter and stays null if never set.
     */
    private String pdfUrl;

    public String getPdfUrl() {
        return pdfUrl;
    }

    public void setPdfUrl(String pdfUrl) {
        this.pdfUrl = pdfUrl;
    }

    public String getConStatusDesc() {
        return conStatusDesc;
    }

    public void setConStatusDesc(String conStatusDesc) {
        this.conStatusDesc = conStatusDesc;
    }

    public String getConclusionId() {
        return conclusionId;
    }

    public void setConclusionId(String conclusionId) {
        this.conclusionId = conclusionId;
    }

    public String getConclusionStatus() {
        return conclusionStatus;
    }

    public void setConclusionStatus(String conclusionStatus) {
        this.conclusionStatus = conclusionStatus;
    }

    public String getImGroupId() {
        return imGroupId;
    }

    public void setImGroupId(String imGroupId) {
        this.imGroupId = imGroupId;
    }

    public LastConclusionBean getLastConclusion() {
        return lastConclusion;
    }

    public void setLastConclusion(LastConclusionBean lastConclusion) {
        this.lastConclusion = lastConclusion;
    }

    public String getPatientMedical() {
        return patientMedical;
    }

    public void setPatientMedical(String patientMedical) {
        this.patientMedical = patientMedical;
    }

    public List<DocAdviceListBean> getDocAdviceList() {
        return docAdviceList;
    }

    public void setDocAdviceList(List<DocAdviceListBean> docAdviceList) {
        this.docAdviceList = docAdviceList;
    }

    /**
     * Its fields repeat those of DocAdviceListBean one for one, and a change to the fields of one
     * type is not carried over to the other.
     */
    public static class LastConclusionBean {
        /**
         * adviceStatus : 1
         * conclusion : String
         * docAdviceId : db98e9aa90515c9c4046b6a04408813f
         * doctorId : 123
         * doctorName : String
         * xCreateTime : 2019-04-23 15:35:26
         */

        private String adviceStatus;
        private String conclusion;
        private String docAdviceId;
        private String doctorId;
        private String doctorName;
        /**
         * The getter and setter are named getXCreateTime and setXCreateTime with a capital X, and
         * code that calls them must use that exact spelling.
         */
        private String xCreateTime;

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

        public String getDocAdviceId() {
            return docAdviceId;
        }

        public void setDocAdviceId(String docAdviceId) {
            this.docAdviceId = docAdviceId;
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

        public String getXCreateTime() {
            return xCreateTime;
        }

        public void setXCreateTime(String xCreateTime) {
            this.xCreateTime = xCreateTime;
        }
    }

    /**
     * One entry of docAdviceList; adviceStatus is a String, so the sample's "1" compares as text.
     */
    public static class DocAdviceListBean {
        /**
         * adviceStatus : 1
         * conclusion : String
         * docAdviceId : db98e9aa90515c9c4046b6a04408813f
         * doctorId : 123
         * doctorName : String
         * xCreateTime : 2019-04-23 15:35:26
         */

        private String adviceStatus;
        private String conclusion;
        private String docAdviceId;
        private String doctorId;
        private String doctorName;
        /**
         * Holds the creation time as text in the sample's year-month-day hour:minute:second shape;
         * nothing here parses it.
         */
        private String xCreateTime;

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

        public String getDocAdviceId() {
            return docAdviceId;
        }

        public void setDocAdviceId(String docAdviceId) {
            this.docAdviceId = docAdviceId;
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

        public String getXCreateTime() {
            return xCreateTime;
        }

        public void setXCreateTime(String xCreateTime) {
            this.xCreateTime = xCreateTime;
        }
    }
}
