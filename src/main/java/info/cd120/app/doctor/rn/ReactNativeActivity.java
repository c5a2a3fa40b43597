/*
 * Opens a React Native route in a screen that borrows the single root view held by RNPreLoader.
 * launch puts the route name and its Bundle into the intent. onResume moves the shared root view
 * into this activity and loads props built from this activity's own intent.
 */
package info.cd120.app.doctor.rn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

import com.facebook.react.ReactRootView;

/**
 * 在RNPreLoader预加载的根View中显示RN路由
 **/
public class ReactNativeActivity extends AppCompatActivity {

    /**
     * 打开RN页面
     *
     * @param context
     * @param route   路由
     * @param bundle  路由参数
     */
    public static void launch(Context context, String route, Bundle bundle) {
        Intent intent = new Intent(context, ReactNativeActivity.class)
                .putExtra("route", route)
                .putExtra("params", bundle);
        // A start from a context that is not an Activity, such as the application, needs a new
        // task, so the flag is added only in that case.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 根View只有一个：另一个页面持有时先取下，再加载本页的路由；仍在本页时保持原样
     */
    @Override
    protected void onResume() {
        super.onResume();
        ReactRootView rootView = RNPreLoader.getReactRootView();
        if (rootView.getParent() == findViewById(android.R.id.content)) return;
        if (RNPreLoader.isViewAttached()) ((ViewGroup) rootView.getParent()).removeView(rootView);
        // Props come from this activity's intent, so returning to an earlier RN screen reloads
        // that screen's route rather than leaving the last one shown.
        RNPreLoader.load(RNHelper.initialProps(getIntent().getStringExtra("route"), getIntent().getBundleExtra("params")));
        setContentView(rootView);
    }
}
