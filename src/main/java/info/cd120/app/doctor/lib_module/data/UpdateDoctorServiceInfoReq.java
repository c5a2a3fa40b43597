/*
 * Request carrying a service's new settings; limits, price, service time and status all go as
 * strings, tied to an organ and a team.
 */
package info.cd120.app.doctor.lib_module.data;

/**
 * A service's new settings.
 */
public class UpdateDoctorServiceInfoReq {

    public String serviceId;
    public String notice;
    public String dailyLimit;
    public String numLimit;
    public String price;
    public String serviceTime;
    public String serviceStatus;
    public String organId;
    public String teamId;
}
