package info.cd120.app.doctor.lib_module.http;

/**
 * Callbacks a request uses to drive the screen: the loading state, a plain error message, or a
 * login failure.
 */
public interface DataObserver {
    /**
     * 展示加载弹窗
     */
    void showLoading();

    /**
     * 隐藏加载弹窗
     */
    void hideLoading();

    /**
     * 展示错误信息
     *
     * @param msg 错误提示
     */
    void showError(String msg);

    /**
     * 展示服务端错误
     * 登录信息异常等
     */
    void tokenError();
}
