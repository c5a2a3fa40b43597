/*
 * Stand-in for Huawei's face recognition service (com.huawei.facerecognition), which only
 * Huawei phones carry: this device has no face hardware, so the SDK falls back to the PIN.
 */
package com.huawei.facerecognition;

import android.os.CancellationSignal;
import android.os.Handler;

public class FaceManager {

    public boolean isHardwareDetected() {
        // Always false, whatever the device; Huawei's service reports the real hardware.
        return false;
    }

    public boolean hasEnrolledTemplates() {
        return false;
    }

    public void authenticate(Object crypto, CancellationSignal cancel, int flags, AuthenticationCallback callback, Handler handler) {
        callback.onAuthenticationError(1, "face hardware unavailable");
    }

    public static class AuthenticationResult {
    }

    public abstract static class AuthenticationCallback {
        public void onAuthenticationError(int errorCode, CharSequence errString) {
        }

        public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
        }

        public void onAuthenticationSucceeded(AuthenticationResult result) {
        }

        public void onAuthenticationFailed() {
        }
    }
}
