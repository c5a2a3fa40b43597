/*
 * Request with an organ id, a service id and a fixed data source string.
 */
package info.cd120.app.doctor.lib_module.data;

public class PractSubmitReq extends BaseRequest {
    /**
     * organId :
     * serviceId :
     * dataSource : DOCTOR_ANDROID
     */

    private String organId;
    private String serviceId;
    /**
     * There is no setter, so every instance carries this same value.
     */
    private String dataSource = "DOCTOR_ANDROID";

    public PractSubmitReq(String organId, String serviceId) {
        this.organId = organId;
        this.serviceId = serviceId;
    }
}
