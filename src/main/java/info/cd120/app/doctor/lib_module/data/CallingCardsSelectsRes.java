/*
 * Picker option for an organization and its department or team. The picker reads the label through
 * the OptionDataSet methods, and the rest of the response fields stay reachable through the
 * getters.
 */
package info.cd120.app.doctor.lib_module.data;

import java.util.List;

import org.jaaksi.pickerview.dataset.OptionDataSet;

public class CallingCardsSelectsRes implements OptionDataSet {

    private String deptOrTeamName;
    private String doctorOrTeamId;
    private String doctorType;
    private String organId;
    private String organName;
    private String serviceStatus;

    public String getDeptOrTeamName() {
        return deptOrTeamName;
    }

    public void setDeptOrTeamName(String deptOrTeamName) {
        this.deptOrTeamName = deptOrTeamName;
    }

    public String getDoctorOrTeamId() {
        return doctorOrTeamId;
    }

    public void setDoctorOrTeamId(String doctorOrTeamId) {
        this.doctorOrTeamId = doctorOrTeamId;
    }

    public String getDoctorType() {
        return doctorType;
    }

    public void setDoctorType(String doctorType) {
        this.doctorType = doctorType;
    }

    public String getOrganId() {
        return organId;
    }

    public void setOrganId(String organId) {
        this.organId = organId;
    }

    public String getOrganName() {
        return organName;
    }

    public void setOrganName(String organName) {
        this.organName = organName;
    }

    public String getServiceStatus() {
        return serviceStatus;
    }

    public void setServiceStatus(String serviceStatus) {
        this.serviceStatus = serviceStatus;
    }

    @Override
    public List<? extends OptionDataSet> getSubs() {
        // Returns null, so this option carries no child list and the picker stays one level deep.
        return null;
    }

    @Override
    public CharSequence getCharSequence() {
        // Label joins the two names with full-width parentheses: organName "A" and deptOrTeamName
        // "B" give "A（B）"; a null name prints as "null".
        return organName + "（" + deptOrTeamName + "）";
    }

    @Override
    public String getValue() {
        // Same string as the displayed label, so two entries with equal organ and department names
        // give equal values.
        return organName + "（" + deptOrTeamName + "）";
    }
}
