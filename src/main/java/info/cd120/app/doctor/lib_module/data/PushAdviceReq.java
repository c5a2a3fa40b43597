/*
 * Request built in one constructor call from an admission id, the published advice text, the
 * publishing doctor's id and name, and a list of advice ids.
 */
package info.cd120.app.doctor.lib_module.data;

import java.util.List;

public class PushAdviceReq {

    /**
     * admId : 1234567juehuicesi666666
     * publishAdvice : 2323
     * publishDocId : 499
     * adviceIds : ["453241950412315648"]
     */

    private String admId;
    private String publishAdvice;
    private String publishDocId;
    private List<String> adviceIds;
    private String publishDocName;

    public PushAdviceReq(String admId, String publishAdvice, String publishDocId, List<String> adviceIds, String publishDocName) {
        this.admId = admId;
        this.publishAdvice = publishAdvice;
        this.publishDocId = publishDocId;
        // Stores the caller's list reference, not a copy, so later changes to that list show up
        // here.
        this.adviceIds = adviceIds;
        this.publishDocName = publishDocName;
    }

}
