/*
 * Reply bean holding the service's settings as strings, a boolean flag for each setting the doctor
 * may change, and a permission group.
 */
package info.cd120.app.doctor.lib_module.data;

import java.util.List;

/**
 * A service's settings and which of them the doctor may change.
 */
public class DoctorServiceInfoRes {

    public String serviceStatus;
    public String notice;
    public String dailyLimit;
    public String numLimit;
    public String price;
    public String serviceTime;
    public boolean isDcEnableDailyLimit;
    public boolean isDcEnableNumLimit;
    public boolean isDcEnablePrice;
    public boolean isDcEnableServTime;
    public AuthGroupVOBean authGroupVO;

    public static class AuthGroupVOBean {

        /**
         * Each entry keeps only its permission name.
         */
        public List<GroupPermVOListBean> groupPermVOList;

        public static class GroupPermVOListBean {

            public String permName;
        }
    }
}
