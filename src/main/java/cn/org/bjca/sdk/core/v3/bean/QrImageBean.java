package cn.org.bjca.sdk.core.v3.bean;

/**
 * A QR text made by the platform: a link whose query carries scene and id.
 */
public class QrImageBean {
    private String scene;
    private String id;

    public QrImageBean(String text) {
        // A null text, or one with no '?', leaves scene and id null. Example:
        // "...?scene=sign&id=42" gives scene "sign" and id "42". Values are not URL-decoded, and
        // if a key repeats, the last one wins.
        int q = text == null ? -1 : text.indexOf('?');
        if (q < 0) {
            return;
        }
        for (String pair : text.substring(q + 1).split("&")) {
            if (pair.startsWith("scene=")) {
                // 6 is the length of "scene=", and 3 below is the length of "id=".
                scene = pair.substring(6);
            } else if (pair.startsWith("id=")) {
                id = pair.substring(3);
            }
        }
    }

    /**
     * Both keys must be present. An empty value still counts as present.
     */
    public boolean isQrCenter() {
        return scene != null && id != null;
    }

    public String getScene() {
        return scene;
    }

    public String getId() {
        return id;
    }
}
