/*
 * Builds one React Native instance manager on first request and caches it in a static field for
 * the rest of the process, with the app's native packages registered, the bundle file chosen by
 * CodePush and developer support off. Later calls return the cached manager and ignore their
 * context argument. initialProps packs a route and its parameters into the Bundle that a root view
 * receives as its initial props.
 */
package info.cd120.app.doctor.rn;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.GarveVo.GarveVoPackage;
import com.baidu.reactnativemobstat.RNBaiduMobStatPackage;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.react.uimanager.UIImplementationProvider;
import com.horcrux.svg.SvgPackage;
import com.idehub.GoogleAnalyticsBridge.GoogleAnalyticsBridgePackage;
import com.learnium.RNDeviceInfo.RNDeviceInfo;
import com.microsoft.codepush.react.CodePush;
import com.reactnative.ivpusic.imagepicker.PickerPackage;
import com.rnfs.RNFSPackage;

import io.sentry.RNSentryPackage;

import org.pgsqlite.SQLitePluginPackage;
import org.reactnative.camera.RNCameraPackage;
import org.wonday.pdf.RCTPdfView;

public class RNHelper {

    /**
     * Public and non-final, so other code can reassign the route that initialProps compares
     * against.
     */
    public static String RN_LOGIN_ROUTE = "/nav/auth";

    /**
     * Null until the first call to getReactInstanceManager, then returned unchanged by every later
     * call.
     */
    private static ReactInstanceManager mReactInstanceManager;

    public static ReactInstanceManager getReactInstanceManager(Context context) {

        // The manager is built from the application context rather than the caller's, so the
        // cached instance does not keep the calling activity.
        if (mReactInstanceManager == null) {
            mReactInstanceManager = ReactInstanceManager.builder()
                    .setApplication((Application) context.getApplicationContext())
                    .setBundleAssetName("index.android.bundle")
                    .addPackage(new MainReactPackage())
                    .addPackage(new DoctorPackage())
                    .addPackage(new CodePush("YOUR_CODE_PUSH_DEPLOYMENT_KEY", context.getApplicationContext(), false))
                    .addPackage(new GoogleAnalyticsBridgePackage()) // GoogleAnalyticsBridge
                    .addPackage(new SvgPackage()) // RNSvg
                    .addPackage(new RNBaiduMobStatPackage()) // baiduMobStat
                    .addPackage(new GarveVoPackage()) // fetch blob
                    .addPackage(new RCTPdfView())
                    .addPackage(new SQLitePluginPackage())
                    .addPackage(new RNDeviceInfo())
                    .addPackage(new RNFSPackage())
                    .addPackage(new RNSentryPackage())
                    .addPackage(new RNCameraPackage())
                    .addPackage(new PickerPackage())
                    .setJSBundleFile(CodePush.getJSBundleFile())
                    .setInitialLifecycleState(LifecycleState.RESUMED)
                    .setUseDeveloperSupport(false)
                    .setUIImplementationProvider(new UIImplementationProvider())
                    .setJSMainModulePath("index")
                    .build();
        }
        return mReactInstanceManager;
    }

    /**
     * 初始化props
     *
     * @param route
     * @param bundle
     * @return
     */
    static Bundle initialProps(String route, Bundle bundle) {
        Bundle with = new Bundle();
        // route must not be null, since equals is called on it. Every route except the login route
        // also gets launch=1; for example "/nav/auth" yields only path and params, while "/home"
        // yields launch 1, path and params.
        if(!route.equals(RN_LOGIN_ROUTE))
            with.putInt("launch", 1);
        with.putString("path", route);
        with.putBundle("params", bundle);
        return with;
    }


}
