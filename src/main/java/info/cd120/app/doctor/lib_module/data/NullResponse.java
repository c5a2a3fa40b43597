/*
 * Wraps only a request name, given at construction, with no getter.
 */
package info.cd120.app.doctor.lib_module.data;

/**
 * 接口返回data为null时使用的带请求名的响应体
 */
public class NullResponse {
    private String reqName;

    public NullResponse(String reqName) {
        this.reqName = reqName;
    }
}
