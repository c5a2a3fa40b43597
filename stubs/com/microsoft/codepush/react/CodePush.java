/*
 * Stand-in for react-native-code-push's com.microsoft.codepush.react.CodePush (React Native
 * package): no update is ever downloaded, so the bundle is always the one shipped in the assets.
 */
package com.microsoft.codepush.react;

import android.content.Context;

import com.facebook.react.ReactPackage;

public class CodePush implements ReactPackage {
    public CodePush(String deploymentKey, Context context, boolean isDebugMode) {
    }

    public static String getJSBundleFile() {
        // A fixed path; CodePush returns a downloaded bundle once one is installed.
        return "assets://index.android.bundle";
    }
}
