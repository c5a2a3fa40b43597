/*
 * Fingerprint check that reports through IFingerprint. On Android P and later it shows a system
 * BiometricPrompt; on M to O it shows the SDK's FingerprintDialog. Below M, or when no sensor or
 * enrolled finger is found, it calls disable without prompting. On P and later availability is not
 * checked up front, so missing hardware surfaces through onAuthenticationError or the exception
 * path instead.
 */
package cn.org.bjca.sdk.core.v3.util;

import android.content.Context;
import android.content.DialogInterface;
import android.hardware.biometrics.BiometricPrompt;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.util.Log;

import cn.org.bjca.sdk.core.inner.listener.IFingerprint;
import cn.org.bjca.sdk.core.v3.views.FingerprintDialog;

public class FingerprintAuth {

    public static void authenticate(Context context, final IFingerprint callback) {
        if (!isFingerprintAvailable(context)) {
            callback.disable();
            return;
        }
        // Devices below M never get here, because isFingerprintAvailable returns false for them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            authenticateWithBiometric(context, callback);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            new FingerprintDialog(context, callback).show();
        }
    }

    public static boolean isFingerprintAvailable(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return true;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FingerprintManager manager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
            if (manager != null) {
                // Both a sensor and at least one enrolled fingerprint are required.
                return manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
            }
        }
        return false;
    }

    private static void authenticateWithBiometric(Context context, final IFingerprint callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            BiometricPrompt prompt = null;
            prompt = new BiometricPrompt.Builder(context)
                    .setTitle("指纹验证")
                    .setDescription("验证指纹后完成签名")
                    .setNegativeButton("取消", context.getMainExecutor(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Log.i("", "Cancel button clicked");
                            callback.cancel();
                        }
                    })
                    .build();

            CancellationSignal signal = new CancellationSignal();

            // Cancelling the signal also reports cancel to the callback.
            signal.setOnCancelListener(new CancellationSignal.OnCancelListener() {
                @Override
                public void onCancel() {
                    Log.e("", "Canceled");
                    callback.cancel();
                }
            });

            BiometricPrompt.AuthenticationCallback mCallback;
            mCallback = new BiometricPrompt.AuthenticationCallback() {

                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    Log.e("", "onAuthenticationError "+errString);
                    // An error ends the prompt and forwards the system error code and text.
                    callback.failure(errorCode, errString.toString());

                }

                @Override
                public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                    Log.i("", "onAuthenticationSucceeded "+result.toString());
                    callback.success();
                }

                @Override
                public void onAuthenticationFailed() {
                    Log.e("", "onAuthenticationFailed ");
                    // A non-matching finger reports 90001 while the prompt stays open, so failure
                    // may be called several times before a final result.
                    callback.failure(90001, "验证失败");

                }
            };

            try {
                prompt.authenticate(signal, context.getMainExecutor(), mCallback);
            } catch (Exception e) {
                Log.e("TAG", e.getMessage());
                // If the prompt cannot start, the caller is told that fingerprint is unavailable.
                callback.disable();
            }
        }
    }
}
