/*
 * Click listener that calls onVerifiedClick only while AppHelper reports the account as normal;
 * other clicks are silently ignored.
 */
package info.cd120.app.doctor.utils;

import android.view.View;

import info.cd120.app.doctor.AppHelper;

/**
 * 账号状态正常时才响应点击
 **/
public abstract class VerifyClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        boolean verified = AppHelper.INSTANCE.isAccountNormal();
        if (verified) {
            onVerifiedClick(v);
        }
    }

    public abstract void onVerifiedClick(View v);
}
