/*
 * Reply bean holding a list of Patient rows.
 */
package info.cd120.app.doctor.lib_module.data;

import java.util.List;

/**
 * The patients of one group.
 */
public class PatientChildrenRes {

    public List<Patient> list;

    /**
     * One row, with age and gender as ints; it is also the child type that PatientGroup holds.
     */
    public static class Patient {

        public String patientId;
        public String patientName;
        public int age;
        public int gender;
        public String doctorId;
        public String organId;
        public String organName;
        public String servName;
        public String servType;
        public String groupType;
    }
}
