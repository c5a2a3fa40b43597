/*
 * Request for one group's patients; only the group id varies, and paging stays at page 1 with a
 * page size of 1500.
 */
package info.cd120.app.doctor.lib_module.data;

public class QueryGroupPatReq {

    private String groupId;

    private int pageNum = 1;

    private int pageSize = 1500;

    public QueryGroupPatReq(String groupId) {
        this.groupId = groupId;
    }
}
