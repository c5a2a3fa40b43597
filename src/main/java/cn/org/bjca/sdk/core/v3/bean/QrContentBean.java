/*
 * The content behind a QR code, as plain fields. signProcessId can be set but not read here, so it
 * leaves the object only through serialization.
 */
package cn.org.bjca.sdk.core.v3.bean;

public class QrContentBean {
    private String scene;
    private String uniqueId;
    private String requestId;
    private String signProcessId;

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setSignProcessId(String signProcessId) {
        this.signProcessId = signProcessId;
    }
}
