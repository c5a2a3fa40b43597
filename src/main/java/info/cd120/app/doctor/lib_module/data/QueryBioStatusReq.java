/*
 * Request that adds one biology string to BaseRequest and sets it only at construction.
 */
package info.cd120.app.doctor.lib_module.data;

public class QueryBioStatusReq extends BaseRequest {

    private String biologyStr;

    public QueryBioStatusReq(String biologyStr) {
        this.biologyStr = biologyStr;
    }
}
