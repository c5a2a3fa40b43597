/*
 * Stand-in for React Native's com.facebook.react.ReactActivity: no JS runs, so back goes straight
 * to the default handling.
 */
package com.facebook.react;

import android.support.v7.app.AppCompatActivity;

public class ReactActivity extends AppCompatActivity {
    protected String getMainComponentName() {
        return null;
    }

    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // React Native hands back to JS first; here default handling runs straight away.
        invokeDefaultOnBackPressed();
    }
}
