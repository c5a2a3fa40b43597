/*
 * Mutable request that adds a doctor's organization record to BaseRequest: organization, user,
 * department and doctor ids, a doctor type code, a name, an account number, hospital and standard
 * title ids, and a work-years answer. Every field is a String with a matching getter and setter
 * and starts null, so a caller fills in only what it knows before the request is used.
 */
package info.cd120.app.doctor.lib_module.data;

public class SavePersonnelOrganizationReq extends BaseRequest {

    private String organId;
    private String userId;
    private String doctorTypeCode;
    private String doctorName;
    /**
     * The work-years value is a String rather than a boolean, so whatever text the caller stores
     * is kept as it is; nothing here restricts its values.
     */
    private String workYearsGreaterThreeYears;
    /**
     * The hospital title id and the standard title id are separate fields with separate setters,
     * so setting one never changes the other.
     */
    private String hospitalTitleId;
    private String deptId;
    private String standardTitleId;
    private String doctorId;
    private String accountNo;

    public String getDoctorTypeCode() {
        return doctorTypeCode;
    }

    public void setDoctorTypeCode(String doctorTypeCode) {
        this.doctorTypeCode = doctorTypeCode;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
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

    public String getHospitalTitleId() {
        return hospitalTitleId;
    }

    public void setHospitalTitleId(String hospitalTitleId) {
        this.hospitalTitleId = hospitalTitleId;
    }

    public String getOrganId() {
        return organId;
    }

    public void setOrganId(String organId) {
        this.organId = organId;
    }

    public String getStandardTitleId() {
        return standardTitleId;
    }

    public void setStandardTitleId(String standardTitleId) {
        this.standardTitleId = standardTitleId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getWorkYearsGreaterThreeYears() {
        return workYearsGreaterThreeYears;
    }

    public void setWorkYearsGreaterThreeYears(String workYearsGreaterThreeYears) {
        this.workYearsGreaterThreeYears = workYearsGreaterThreeYears;
    }
}
