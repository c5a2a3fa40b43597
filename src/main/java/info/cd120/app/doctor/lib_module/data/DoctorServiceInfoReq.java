/*
 * Service info request keyed by organization and service id; unlike many requests here it does not
 * extend BaseRequest.
 */
package info.cd120.app.doctor.lib_module.data;

public class DoctorServiceInfoReq {
    //机构ID
    private String organId;
    /**
     * 服务ID
     */
    private String serviceId;

    public String getOrganId() {
        return organId;
    }

    public void setOrganId(String organId) {
        this.organId = organId;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }
}
