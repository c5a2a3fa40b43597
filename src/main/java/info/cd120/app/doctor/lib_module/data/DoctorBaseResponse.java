package info.cd120.app.doctor.lib_module.data;

/**
 * The envelope of every backend reply: code "1" is success, errCode "401" a lapsed token.
 * reqName is set by HttpDispatcher to the name of the request it answers.
 */
public class DoctorBaseResponse<T> {

    public String code;
    public String errCode;
    public String msg;
    public String message;
    public T data;
    public String reqName;

    public String getCode() {
        return code;
    }

    /**
     * Only exactly "1" counts. A null code is a failure, and errCode is not consulted.
     */
    public boolean isSuccess() {
        return "1".equals(code);
    }
}
