package info.cd120.app.doctor.lib_module.data;

import java.util.List;

/**
 * A disease group of the doctor's patients; children are loaded on opening.
 */
public class PatientGroup {

    public String groupId;
    public String groupName;
    public int total;
    public List<PatientChildrenRes.Patient> children;
}
