/*
 * Stand-in for nestia's BiometricPromptManager (com.nestia.biometriclib, not served): asks the
 * platform's BiometricPrompt for the user's fingerprint or face.
 */
package com.nestia.biometriclib;

import android.app.Activity;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;
import android.os.CancellationSignal;

public class BiometricPromptManager {
    public interface OnBiometricIdentifyCallback {
        void onSucceeded();

        void onError(int code, String reason);
    }

    private final Activity activity;

    private BiometricPromptManager(Activity activity) {
        this.activity = activity;
    }

    public static BiometricPromptManager from(Activity activity) {
        return new BiometricPromptManager(activity);
    }

    /** True when the device can check a biometric the user has enrolled. */
    public boolean isBiometricPromptEnable() {
        // Below Q this reports false; the library falls back to the fingerprint API there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return false;
        }
        BiometricManager manager = activity.getSystemService(BiometricManager.class);
        return manager != null && manager.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS;
    }

    public void authenticate(final OnBiometricIdentifyCallback callback) {
        if (!isBiometricPromptEnable()) {
            callback.onError(BiometricPrompt.BIOMETRIC_ERROR_HW_UNAVAILABLE, "设备不支持或未录入生物信息");
            return;
        }
        BiometricPrompt prompt = new BiometricPrompt.Builder(activity)
                .setTitle("验证身份")
                .setNegativeButton("取消", activity.getMainExecutor(),
                        (d, which) -> callback.onError(BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "已取消"))
                .build();
        prompt.authenticate(new CancellationSignal(), activity.getMainExecutor(), new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                callback.onSucceeded();
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                callback.onError(errorCode, String.valueOf(errString));
            }
        });
    }
}
