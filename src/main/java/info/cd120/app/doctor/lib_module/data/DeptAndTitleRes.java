package info.cd120.app.doctor.lib_module.data;

import java.util.List;

/**
 * The hospital's departments and titles.
 */
public class DeptAndTitleRes {

    public List<DeptListBean> deptList;
    public List<TitleListBean> hospitalTitleList;

    public static class DeptListBean {

        public String deptId;
        public String deptName;
    }

    public static class TitleListBean {

        public String titleId;
        public String titleName;
    }
}
