/*
 * Response row: a drug code with its display title, filled through setters.
 */
package info.cd120.app.doctor.lib_module.data;

public class ContraindicationListRes {

    private String drugCode;
    private String title;

    public String getDrugCode() {
        return drugCode;
    }

    public void setDrugCode(String drugCode) {
        this.drugCode = drugCode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
