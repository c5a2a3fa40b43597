/*
 * Request type that adds one private userId string.
 */
package info.cd120.app.doctor.lib_module.data;

/**
 * 人员组织
 */
public class PersonnelOrganizationReq extends BaseRequest{
    private String userId;
}
