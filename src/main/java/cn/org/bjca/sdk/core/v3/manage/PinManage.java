/*
 * Keeps PIN copies in PrefStore under savePin and fingerPin, encoded by RSAUtil and decoded when
 * used. pinKeepUntil and fingerSignOn decide which source show uses. setPinKeepDays and
 * setFingerSignState both go through askPin, which opens the PIN pad. askPin saves the entered PIN
 * only when the pad answers 8101, then answers the listener with "0", or with "3000" on 8102.
 */
package cn.org.bjca.sdk.core.v3.manage;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.org.bjca.sdk.core.bean.FingerSignState;
import cn.org.bjca.sdk.core.bean.ResultBean;
import cn.org.bjca.sdk.core.inner.listener.IFingerprint;
import cn.org.bjca.sdk.core.inner.values.ErrorHint;
import cn.org.bjca.sdk.core.inner.values.GlobalValue;
import cn.org.bjca.sdk.core.kit.YWXListener;
import cn.org.bjca.sdk.core.utils.RSAUtil;
import cn.org.bjca.sdk.core.v3.util.FingerprintAuth;
import cn.org.bjca.sdk.core.v3.views.PinPopupWindow;

/**
 * How a signing PIN is obtained: kept from an earlier entry while its days last, confirmed by
 * fingerprint when that mode is on, else typed on the PIN pad. Answers on the handler with 8101
 * (PIN) or 8102 (cancelled).
 */
public final class PinManage {

    public static void show(final Context context, final Handler handler) {
        // Exemption is checked first, so a kept PIN wins even when fingerprint mode is on.
        if (isPinExempt()) {
            handler.obtainMessage(8101, RSAUtil.decode(PrefStore.getString("savePin"))).sendToTarget();
        } else if (getFingerSignState() == FingerSignState.on) {
            FingerprintAuth.authenticate(context, new IFingerprint() {
                public void success() {
                    handler.obtainMessage(8101, RSAUtil.decode(PrefStore.getString("fingerPin"))).sendToTarget();
                }

                public void failure(int code, String message) {
                    // On code 90001, no pad opens and the handler receives nothing. Any other
                    // failure code falls back to typing the PIN.
                    if (code != 90001) {
                        showPinInput(context, handler);
                    }
                }

                public void cancel() {
                    // A fingerprint cancel answers 8102 with no PIN attached.
                    handler.sendEmptyMessage(8102);
                }

                // When fingerprints are unavailable, the typed-PIN pad is shown instead.
                public void disable() {
                    showPinInput(context, handler);
                }
            });
        } else {
            showPinInput(context, handler);
        }
    }

    public static void showPinInput(Context context, Handler handler) {
        new PinPopupWindow(context, handler).showDelayed();
    }

    public static String encodePin(String pin) {
        return RSAUtil.encode(pin);
    }

    /**
     * Returns the same result as encodePin.
     */
    public static String encrypt(String pin) {
        return encodePin(pin);
    }

    public static boolean isPinExempt() {
        return PrefStore.getLong("pinKeepUntil") > System.currentTimeMillis();
    }

    public static void setPinKeepDays(Context context, String clientId, final int days, final YWXListener listener) {
        askPin(context, listener, new PinSaver() {
            public void save(String pin) {
                PrefStore.put("savePin", RSAUtil.encode(pin));
                // Multiplying by 86400000L widens the value to long, so 30 days gives 2592000000
                // ms without int overflow. Zero or negative days store a time that is not after
                // the moment isPinExempt checks, so no exemption results.
                PrefStore.put("pinKeepUntil", System.currentTimeMillis() + days * 86400000L);
            }
        });
    }

    public static void clearPin(Context context) {
        // Only the end time is removed; the encoded savePin entry remains in storage.
        PrefStore.remove("pinKeepUntil");
    }

    /**
     * Uses the context held by GlobalValue, not a caller's context.
     */
    public static boolean isFingerEnabled() {
        return FingerprintAuth.isFingerprintAvailable(GlobalValue.getInstance().getContext());
    }

    public static FingerSignState getFingerSignState() {
        // fingerSignOn alone decides the state; whether a fingerPin is stored is not checked.
        return PrefStore.getBoolean("fingerSignOn") ? FingerSignState.on : FingerSignState.off;
    }

    public static void setFingerSignState(Context context, FingerSignState state, YWXListener listener) {
        // Asking for the current state answers 1011 (already on) or 1012 (already off) and changes
        // nothing.
        if (state == getFingerSignState()) {
            listener.callback(state == FingerSignState.on ? new ResultBean("1011", ErrorHint.FINGER_SIGN_STATE_ON).toJson()
                    : new ResultBean("1012", ErrorHint.FINGER_SIGN_STATE_OFF).toJson());
        } else if (state == FingerSignState.off) {
            // Turning off needs no PIN or fingerprint check, and it removes the stored PIN copy at
            // once.
            PrefStore.remove("fingerPin");
            PrefStore.put("fingerSignOn", false);
            listener.callback(new ResultBean("0", ErrorHint.SUCCESS).toJson());
        } else if (!isFingerEnabled()) {
            listener.callback(new ResultBean("1010", ErrorHint.FINGER_SIGN_DISABLE).toJson());
        } else {
            // The state turns on only after a PIN is entered. A cancelled pad answers 3000 and
            // leaves the state off.
            askPin(context, listener, new PinSaver() {
                public void save(String pin) {
                    PrefStore.put("fingerPin", RSAUtil.encode(pin));
                    PrefStore.put("fingerSignOn", true);
                }
            });
        }
    }

    /**
     * Lets askPin serve both features: each caller decides which keys the entered PIN is stored
     * under.
     */
    private interface PinSaver {
        void save(String pin);
    }

    private static void askPin(Context context, final YWXListener listener, final PinSaver saver) {
        // The no-argument Handler binds to the calling thread's looper, so askPin must run on a
        // thread that has one, normally the main thread.
        showPinInput(context, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Any other message code is ignored, and the listener is not answered.
                if (msg.what == 8101) {
                    // The PIN is saved before the success answer, so the listener already sees the
                    // stored state.
                    saver.save(String.valueOf(msg.obj));
                    listener.callback(new ResultBean("0", ErrorHint.SUCCESS).toJson());
                } else if (msg.what == 8102) {
                    listener.callback(new ResultBean("3000", ErrorHint.USER_CANCEL).toJson());
                }
            }
        });
    }
}
