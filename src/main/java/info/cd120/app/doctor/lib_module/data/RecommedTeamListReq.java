/*
 * Request for a recommended team list, built in one constructor call from organ code, paging, a
 * param string, a service code and an integer orderBy, all fixed afterwards.
 */
package info.cd120.app.doctor.lib_module.data;

public class RecommedTeamListReq {

    private String organCode;
    private int pageNum;
    private int pageSize;
    private String param;
    private String servCode;
    private int orderBy;

    public RecommedTeamListReq(String organCode, int pageNum, int pageSize, String param, String servCode, int orderBy) {
        this.organCode = organCode;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
        this.param = param;
        this.servCode = servCode;
        this.orderBy = orderBy;
    }
}
