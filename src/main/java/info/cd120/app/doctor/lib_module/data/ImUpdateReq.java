/*
 * Request bean: the constructor sets userId, and the business id and code are set through their
 * setters.
 */
package info.cd120.app.doctor.lib_module.data;

/**
 * Marks a business's chat messages as read.
 */
public class ImUpdateReq {

    /**
     * Has no accessor, so only the constructor or a direct assignment sets it.
     */
    public String userId;
    public String busiId;
    public String busiCode;

    public String getBusiId() {
        return busiId;
    }

    public void setBusiId(String busiId) {
        this.busiId = busiId;
    }

    public String getBusiCode() {
        return busiCode;
    }

    public void setBusiCode(String busiCode) {
        this.busiCode = busiCode;
    }

    public ImUpdateReq() {
    }

    public ImUpdateReq(String userId) {
        this.userId = userId;
    }
}
