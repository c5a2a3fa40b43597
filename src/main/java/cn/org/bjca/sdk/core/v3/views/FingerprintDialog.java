/*
 * Dialog that runs fingerprint authentication through FingerprintManager from show() and reports
 * one outcome to an IFingerprint callback: success, failure, cancel or disable. Sensor errors end
 * the flow at once, while mismatches and help messages count as retryable until maxAttempts is
 * reached, after which the last one is reported as a failure. Each reporting path clears the
 * callback, so at most one outcome reaches it, and dismiss cancels the CancellationSignal to stop
 * the pending authentication.
 */
package cn.org.bjca.sdk.core.v3.views;

import android.app.Dialog;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.org.bjca.sdk.core.inner.listener.IFingerprint;
import cn.org.bjca.sdk.core.utils.ResUtil;

public class FingerprintDialog extends Dialog {
    /**
     * Retryable events allowed before failure; fixed at 3 by the constructor.
     */
    private final int     maxAttempts;
    private       Button  cancelButton;
    private       Button  cancelFingerprintButton;
    private       ImageView fingerIcon;
    private       TextView  titleView;
    private       TextView  contentView;
    /**
     * Counts mismatches and help messages; reset to 0 by dismiss, cancel, disable and success.
     */
    private       int failCount;
    private FingerprintManager fingerprintManager;
    private IFingerprint          callback;
    private CancellationSignal    cancellationSignal;

    /**
     * Private; only the public constructor, which also stores the callback, chains to it.
     */
    private FingerprintDialog(Context context) {
        super(context);
        this.maxAttempts = 3;
        this.failCount = 0;
        this.cancellationSignal = new CancellationSignal();
    }

    public FingerprintDialog(Context context, IFingerprint callback) {
        this(context);
        this.callback = callback;
    }


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(ResUtil.getLayoutId(this.getContext(), "ywx_fingerprint_dialog"));
        // Outside touches do not close the dialog.
        this.setCanceledOnTouchOutside(false);
        this.initViews();
    }

    private <T extends View> T findView(String id) {
        return this.findViewById(ResUtil.getId(this.getContext(), id));
    }

    private void initViews() {

        this.fingerIcon = this.findView("ywx_id_fingerprint_iv_finger");
        this.cancelButton = this.findView("ywx_id_fingerprint_btn_cancel");
        this.cancelFingerprintButton = this.findView("ywx_id_fingerprint_btn_cancel_fingerprint");
        this.titleView = this.findView("ywx_id_fingerprint_tv_title");
        this.contentView = this.findView("ywx_id_fingerprint_tv_content");
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FingerprintDialog.this.cancelAuth();
            }
        });
        this.cancelFingerprintButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FingerprintDialog.this.onDisableClicked();
            }
        });
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        int width = dialogWindow.getWindowManager().getDefaultDisplay().getWidth();
        // Dialog width is 80% of the display width, e.g. 1080 px gives 864 px.
        p.width = (int) ((double) width * 0.8D);
        dialogWindow.setAttributes(p);
    }


    public void show() {
        super.show();
        // Listening starts only after the dialog is on screen.
        this.startListening();
    }

    private void startListening() {
        // Below API 23 no authentication starts and the dialog just stays shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.fingerprintManager = (FingerprintManager)this.getContext().getSystemService(Context.FINGERPRINT_SERVICE);
            // dismiss and the buttons null the signal, so a new one is made when the dialog is
            // shown again.
            if (this.cancellationSignal == null || this.cancellationSignal.isCanceled()) {
                this.cancellationSignal = new CancellationSignal();
            }
            // The CancellationSignal is passed here, so cancelling it stops the sensor.
            this.fingerprintManager.authenticate(null, this.cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
                public void onAuthenticationError(int errMsgId, CharSequence errString) {
                    // Sensor errors are final and go straight to onFailure without counting toward
                    // maxAttempts.
                    onFailure(errMsgId, errString.toString());
                }

                public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                    onRetryableError(helpMsgId, helpString.toString());
                }

                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    super.onAuthenticationSucceeded(result);
                    if (FingerprintDialog.this.callback != null) {
                        FingerprintDialog.this.callback.success();
                        FingerprintDialog.this.callback = null;
                    }

                    FingerprintDialog.this.dismiss();
                    FingerprintDialog.this.failCount = 0;
                }

                public void onAuthenticationFailed() {
                    // A rejected finger is reported as code -1 with message failure once attempts
                    // run out.
                    onRetryableError(-1, "failure");
                }
            }, null);
        }

    }

    /**
     * 认证失败
     *
     * @param code    错误码
     * @param message 提示信息
     */
    private void onFailure(int code, String message) {
        // Clearing the callback keeps any later event from reporting a second outcome.
        if (callback != null) {
            callback.failure(code, message);
            callback = null;
        }

        dismiss();
    }


    /**
     * 认证失败（可重试）
     *
     * @param code    错误码
     * @param message 提示信息
     */
    private void onRetryableError(int code, String message) {
        // With maxAttempts 3, the first two retryable events show the retry hint and the third
        // reports failure with that event's code and message.
        this.failCount++;
        if (this.failCount >= this.maxAttempts) {
            this.onFailure(code, message);
        } else {
            this.showRetryHint();
        }

    }

    public void dismiss() {
        this.failCount = 0;
        // Cancelling stops a pending authenticate call; nulling it makes startListening create a
        // fresh signal on the next show.
        if (this.cancellationSignal != null) {
            this.cancellationSignal.cancel();
            this.cancellationSignal = null;
        }

        super.dismiss();
    }

    private void cancelAuth() {
        // The callback is only notified while authentication is still active; the dialog is
        // dismissed in either case.
        if (this.cancellationSignal != null && !this.cancellationSignal.isCanceled()) {
            this.cancellationSignal.cancel();
            if (this.callback != null) {
                this.callback.cancel();
                this.callback = null;
            }

            this.cancellationSignal = null;
            this.failCount = 0;
        }

        this.dismiss();
    }

    /**
     * 用户停用指纹
     */
    private void onDisableClicked() {
        // Mirrors cancelAuth except that the callback gets disable() instead of cancel().
        if (this.cancellationSignal != null && !this.cancellationSignal.isCanceled()) {
            this.cancellationSignal.cancel();
            if (this.callback != null) {
                this.callback.disable();
                this.callback = null;
            }

            this.cancellationSignal = null;
            this.failCount = 0;
        }

        this.dismiss();
    }

    private void showRetryHint() {
        // The disable button is made visible from the first retryable error on.
        this.cancelFingerprintButton.setVisibility(View.VISIBLE);
        this.titleView.setText("再试一次");
        this.startAnimation();
    }

    private void startAnimation() {
        // One Animation instance drives both the title and the icon.
        Animation animation = AnimationUtils.loadAnimation(this.getContext(), ResUtil.getAnimId(this.getContext(), "ywx_animation_finger"));
        this.titleView.startAnimation(animation);
        this.fingerIcon.startAnimation(animation);
    }
}
