package info.cd120.app.doctor.lib_module.data;

import java.util.List;

/**
 * Choices of the doctor's profile: types, organisations, departments, titles.
 */
public class PersonnelOrganizationRes {

    public List<DoctorTypeListBean> doctorTypeList;
    public List<OrganListBean> organList;
    public List<DeptAndTitleRes.DeptListBean> deptList;
    public List<DeptAndTitleRes.TitleListBean> hospitalTitleList;

    public static class DoctorTypeListBean {

        public String doctorTypeCode;
        public String doctorTypeName;
    }

    public static class OrganListBean {

        public String organId;
        public String organName;
        public String organCode;
    }
}
