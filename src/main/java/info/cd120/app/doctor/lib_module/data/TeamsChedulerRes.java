/*
 * Response entry for one doctor: an int status plus name, id and portrait strings, each read and
 * written through a plain getter and setter.
 */
package info.cd120.app.doctor.lib_module.data;

public class TeamsChedulerRes {

    /**
     * A primitive int, so it reads 0 until setStatus is called.
     */
    private int status;
    private String doctName;
    private String doctorId;
    private String portrait;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDoctName() {
        return doctName;
    }

    public void setDoctName(String doctName) {
        this.doctName = doctName;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }
}
