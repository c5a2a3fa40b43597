/* Stand-in for the IM SDK's TIMMessageOfflinePushSettings (classic v4 API): the text a push
 * for this message shows. */
package com.tencent;

public class TIMMessageOfflinePushSettings {
    public enum NotifyMode {
        Normal, Custom
    }

    public static class AndroidSettings {
        private NotifyMode notifyMode = NotifyMode.Normal;

        public NotifyMode getNotifyMode() {
            return notifyMode;
        }

        public void setNotifyMode(NotifyMode notifyMode) {
            this.notifyMode = notifyMode;
        }
    }

    private final AndroidSettings androidSettings = new AndroidSettings();
    private String descr;

    public AndroidSettings getAndroidSettings() {
        return androidSettings;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }
}
