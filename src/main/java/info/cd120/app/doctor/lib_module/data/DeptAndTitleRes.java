/*
 * Reply holding two lists whose items feed the option picker; each item shows its name as the
 * label and yields its id as the value.
 */
package info.cd120.app.doctor.lib_module.data;

import org.jaaksi.pickerview.dataset.OptionDataSet;

import java.util.List;

/**
 * The hospital's departments and titles.
 */
public class DeptAndTitleRes {

    public List<DeptListBean> deptList;
    public List<TitleListBean> hospitalTitleList;

    public static class DeptListBean implements OptionDataSet {

        public String deptId;
        public String deptName;

        /**
         * The picker label is deptName and getValue gives deptId, so a choice maps back to the id.
         */
        @Override
        public CharSequence getCharSequence() {
            return deptName;
        }

        @Override
        public String getValue() {
            return deptId;
        }

        @Override
        public List<? extends OptionDataSet> getSubs() {
            // Returns null because departments have no nested level in the picker.
            return null;
        }
    }

    public static class TitleListBean implements OptionDataSet {

        public String titleId;
        public String titleName;

        @Override
        public CharSequence getCharSequence() {
            return titleName;
        }

        @Override
        public String getValue() {
            return titleId;
        }

        @Override
        public List<? extends OptionDataSet> getSubs() {
            return null;
        }
    }
}
