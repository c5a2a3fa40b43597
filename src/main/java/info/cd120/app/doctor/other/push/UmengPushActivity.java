/*
 * Handles taps on push notifications delivered through the Umeng library: the window is made
 * transparent, and each click message reopens the app through its launch intent, or the splash
 * screen when there is none.
 */
package info.cd120.app.doctor.other.push;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.umeng.message.UmengNotifyClickActivity;

import info.cd120.app.doctor.login.SplashActivity;

/**
 * 处理友盟推送通知的点击，打开App
 */
public class UmengPushActivity extends UmengNotifyClickActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //将窗口的背景设置为透明
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        // The launch intent is null when the package has no launcher activity, which is what sends
        // control to the splash-screen branch.
        Intent intentM = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if(intentM != null)
        {
            intentM.setPackage(null);
            startActivity(intentM);
        }
        else  //获取不到启动Intent，直接打开首页
        {
            intentM = new Intent(this,SplashActivity.class);
            startActivity(intentM);
        }
    }
}
