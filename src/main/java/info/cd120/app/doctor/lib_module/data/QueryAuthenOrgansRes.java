/*
 * Carries one organ code in a response, read and written through plain accessors.
 */
package info.cd120.app.doctor.lib_module.data;

public class QueryAuthenOrgansRes {

    private String organCode;

    public String getOrganCode() {
        return organCode;
    }

    public void setOrganCode(String organCode) {
        this.organCode = organCode;
    }
}
