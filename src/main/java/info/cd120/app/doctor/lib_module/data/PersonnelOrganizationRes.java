/*
 * Reply bean with four option lists for the profile pickers; the department and title lists reuse
 * the DeptAndTitleRes beans.
 */
package info.cd120.app.doctor.lib_module.data;

import org.jaaksi.pickerview.dataset.OptionDataSet;

import java.util.List;

/**
 * Choices of the doctor's profile: types, organisations, departments, titles.
 */
public class PersonnelOrganizationRes {

    public List<DoctorTypeListBean> doctorTypeList;
    public List<OrganListBean> organList;
    public List<DeptAndTitleRes.DeptListBean> deptList;
    public List<DeptAndTitleRes.TitleListBean> hospitalTitleList;

    /**
     * The picker shows doctorTypeName and yields doctorTypeCode as the value.
     */
    public static class DoctorTypeListBean implements OptionDataSet {

        public String doctorTypeCode;
        public String doctorTypeName;

        @Override
        public CharSequence getCharSequence() {
            return doctorTypeName;
        }

        @Override
        public String getValue() {
            return doctorTypeCode;
        }

        @Override
        public List<? extends OptionDataSet> getSubs() {
            // Returns null because there are no nested options.
            return null;
        }
    }

    /**
     * getValue gives organId; organCode is carried along but isn't exposed to the picker.
     */
    public static class OrganListBean implements OptionDataSet {

        public String organId;
        public String organName;
        public String organCode;

        @Override
        public CharSequence getCharSequence() {
            return organName;
        }

        @Override
        public String getValue() {
            return organId;
        }

        @Override
        public List<? extends OptionDataSet> getSubs() {
            return null;
        }
    }
}
