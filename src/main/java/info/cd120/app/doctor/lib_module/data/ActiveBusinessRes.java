/*
 * Plain reply bean holding two lists of nested beans: one for services and one for team roles.
 */
package info.cd120.app.doctor.lib_module.data;

import java.util.List;

/**
 * The doctor's own services and team roles at one organisation.
 */
public class ActiveBusinessRes {

    /**
     * Either list stays null when the reply doesn't fill it.
     */
    public List<ServiceListBean> serviceList;
    public List<TeamRoleListBean> teamRoleList;

    public static class ServiceListBean {

        public String serviceName;
        public String status;
        public String serviceId;
        public String servCode;
        public String servType;
    }

    public static class TeamRoleListBean {

        public String teamName;
        public String roleName;
        public String roleId;
        public String servType;
        public String teamId;
    }
}
