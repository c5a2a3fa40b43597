/*
 * Keeps one React root view in a static field, started at app initialization on the shared
 * instance manager with the "HytDoctor" component, so screens can later set route props on it and
 * attach it. init must run before load, getReactRootView or isViewAttached, because they all use
 * the field directly.
 */
package info.cd120.app.doctor.rn;

import android.app.Application;
import android.os.Bundle;

import com.facebook.react.ReactRootView;

/**
 * 预加载RN的根View
 **/
public class RNPreLoader {
    private static ReactRootView mRootView;

    /**
     * 由App初始化
     *
     * @param application
     */
    public static void init(Application application) {
        mRootView = new ReactRootView(application);
        mRootView.startReactApplication(RNHelper.getReactInstanceManager(application), "HytDoctor", null);
    }

    /**
     * 加载路由
     *
     * @param properties
     */
    public static void load(Bundle properties) {
        mRootView.setAppProperties(properties);
    }

    /**
     * 获取View
     *
     * @return
     */
    public static ReactRootView getReactRootView() {
        return mRootView;
    }


    /**
     * view是否已经挂在到Activity
     *
     * @return
     */
    public static boolean isViewAttached() {
        return mRootView.getParent() != null;
    }


}
