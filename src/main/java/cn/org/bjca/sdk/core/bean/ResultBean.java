/*
 * The answer handed to a YWXListener: a status, a message, and optionally a stamp picture and
 * unique ids. Gson writes it out as JSON. Fields left null are omitted, because Gson skips nulls
 * by default.
 */
package cn.org.bjca.sdk.core.bean;

import com.google.gson.Gson;

import java.util.List;

public class ResultBean {
    private String status;
    private String message;
    private String stampPic;
    private List<String> uniqueIds;

    public ResultBean() {
    }

    public ResultBean(String status, String message) {
        this.status = status;
        this.message = message;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStampPic(String stampPic) {
        this.stampPic = stampPic;
    }

    public void setUniqueIds(List<String> uniqueIds) {
        this.uniqueIds = uniqueIds;
    }

    /**
     * Gson serializes the runtime class, so the extra fields of subclasses such as UserBean are
     * included too.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }
}
