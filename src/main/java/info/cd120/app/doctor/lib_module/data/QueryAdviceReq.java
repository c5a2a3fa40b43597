/*
 * Request holding one admission id, set by its constructor.
 */
package info.cd120.app.doctor.lib_module.data;

public class QueryAdviceReq {

    /**
     * admId : admid1234567
     */

    private String admId;

    public QueryAdviceReq(String admId) {
        this.admId = admId;
    }

}
