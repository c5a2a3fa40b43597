/*
 * Holds one search entry: a user key, a business code and the searched text, plus a millisecond
 * timestamp.
 */
package info.cd120.app.doctor.lib_module.db.entity;

import android.support.annotation.NonNull;

public class SearchHistory {

    @NonNull
    private String userKey;
    @NonNull
    private String busiCode;
    @NonNull
    private String content;

    /**
     * Defaults to the construction time in epoch milliseconds; setTimeStamp replaces it, for
     * example when a record is rebuilt with its stored time.
     */
    private long timeStamp = System.currentTimeMillis();

    public SearchHistory(@NonNull String userKey, @NonNull String busiCode, @NonNull String content) {
        this.userKey = userKey;
        this.busiCode = busiCode;
        this.content = content;
    }

    public String getUserKey() {
        return userKey;
    }

    public String getBusiCode() {
        return busiCode;
    }

    public String getContent() {
        return content;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

}
