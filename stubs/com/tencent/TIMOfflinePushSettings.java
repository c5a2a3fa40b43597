/* Stand-in for the IM SDK's TIMOfflinePushSettings (classic v4 API): whether a device that is
 * logged out gets pushes for the messages kept for its last user (see stub.im.ImHub). */
package com.tencent;

public class TIMOfflinePushSettings {
    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
