/*
 * A CA server answer, either parsed by Gson in NetManage or built locally for network failures.
 * data is untyped because it may be an object or a list. Gson stores it as maps or lists, and the
 * accessors below re-map it to beans when asked.
 */
package cn.org.bjca.sdk.core.inner.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The CA server's answer: status "0" is success, data an object or a list.
 */
public class NetBean {
    private String status;
    private String message;
    private Object data;

    public NetBean() {
    }

    public NetBean(String status, String message) {
        this.status = status;
        this.message = message;
    }

    /**
     * Calling equals on the literal means a null status simply fails the check instead of
     * throwing.
     */
    public boolean check() {
        return "0".equals(status);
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

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public DataBean getDataBean() {
        Gson gson = new Gson();
        // A DataBean that was set directly is returned unchanged. Anything else, such as a Gson
        // map, becomes a JSON tree and is read back as a DataBean.
        return data instanceof DataBean ? (DataBean) data : gson.fromJson(gson.toJsonTree(data), DataBean.class);
    }

    public List<DataBean> getDataList() {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the List<DataBean> element type, so Gson builds
        // DataBean elements instead of maps.
        return gson.fromJson(gson.toJsonTree(data), new TypeToken<List<DataBean>>() {
        }.getType());
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
