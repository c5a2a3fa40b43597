package info.cd120.app.doctor.lib_module.data;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

/**
 * A disease group of the doctor's patients; children are loaded on opening.
 */
public class PatientGroup extends ExpandableGroup<PatientChildrenRes.Patient> {

    public String groupId;
    public String groupName;
    /**
     * Reads 0 when the reply omits it.
     */
    public int total;
}
