/*
 * Holds the paging and query-type values for an advisory record query; the keyword is optional and
 * stays null unless setKeyWord is called.
 */
package info.cd120.app.doctor.lib_module.data;

public class QueryAdvisoryRecordReq {

    private int pageNum;
    private int pageSize;
    private int queryType;
    private String keyWord;

    public QueryAdvisoryRecordReq(int pageNum, int pageSize, int queryType) {
        this.pageNum = pageNum;
        this.pageSize = pageSize;
        this.queryType = queryType;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }
}
