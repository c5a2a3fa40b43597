/*
 * Mutable request bean naming a doctor id, an organ id and a service code through getters and
 * setters. It has no constructor arguments and does not extend BaseRequest.
 */
package info.cd120.app.doctor.lib_module.data;

public class ActiveBusinessReq {
    private String doctorId;
    private String organId;
    private String serviceCode;

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getOrganId() {
        return organId;
    }

    public void setOrganId(String organId) {
        this.organId = organId;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }
}
