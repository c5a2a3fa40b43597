/*
 * Full-screen popup that runs face recognition through a FaceManager and reports to the owner's
 * Handler with empty messages: 8111 on success, 8110 on a rejected face or error code 1 or 3, 8113
 * on any other error, when no FaceManager exists or when the user picks PIN, and 8112 on cancel or
 * on dismissal before a final code. Authentication starts in the constructor, before the window is
 * shown. After a failure the user double-taps the layout to start another attempt.
 */
package cn.org.bjca.sdk.core.v3.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.CancellationSignal;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.org.bjca.sdk.core.utils.ResUtil;
import cn.org.bjca.sdk.core.v3.util.FaceAuth;

import com.huawei.facerecognition.FaceManager;

import java.util.Date;

public class FaceAuthDialog extends PopupWindow implements View.OnClickListener {
    private static String                tag          = FaceAuthDialog.class.getSimpleName();
    private        View                  contentView;
    private        Context               context;
                   Handler               handler;
    private        long                  lastClickTime;
    private        ImageView             iconView;
    private        TextView              tipText;
    /**
     * Set after a failed attempt; a retry only starts while it is true, and retrying clears it.
     */
    private        boolean               isCancelNeeded;
    /**
     * Set once a final code (8111, 8112 or 8113) has been sent, so dismiss does not add 8112
     * afterwards.
     */
    private        boolean               isFinish;
    FaceManager faceManager;
    private        CancellationSignal    cancelSignal;

    public FaceAuthDialog(Context context, Handler handler) {
        super(context);
        this.lastClickTime = 0;
        this.isCancelNeeded = false;
        this.isFinish = false;
        this.context = context;
        this.handler = handler;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.contentView = inflater.inflate(ResUtil.getLayoutId(context, "mo_ywx_module_dialog_face"), null);
        this.setFocusable(true);
        this.setContentView(this.contentView);
        this.setWidth(-1);
        this.setHeight(-1);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.initViews();
        this.bindClickListeners();
        // Because authentication starts here, the handler may get 8113 before the constructor
        // returns when no FaceManager exists.
        this.startAuthentication();
    }

    private <T extends View> T findView(String id) {
        return this.contentView.findViewById(ResUtil.getId(this.context, id));
    }

    private void initViews() {
        this.tipText = (TextView) this.findView("ywx_id_dialog_face_tv_tip");
        this.iconView = (ImageView) this.findView("ywx_id_dialog_face_icon");
    }

    public FaceAuthDialog showAtBottom() {
        // The context passed to the constructor must be an Activity, otherwise this cast throws
        // ClassCastException.
        View rootView = ((Activity) this.context).getWindow().getDecorView();
        this.showAtLocation(rootView, 80, 0, 0);
        return this;
    }

    public void dismiss() {
        if (this.fingerAnimation != null && !this.fingerAnimation.hasEnded()) {
            this.fingerAnimation.cancel();
        }

        // Dismissing before success, error or a button choice counts as a cancel and sends 8112;
        // the signal is then cancelled so the pending authenticate call stops.
        if (!this.isFinish) {
            this.sendMessage(8112);
        }
        if (this.cancelSignal != null) {
            this.cancelSignal.cancel();
            this.cancelSignal = null;
        }
        this.faceManager = null;
        super.dismiss();
    }

    /**
     * Drops queued messages and clears the handler, so later sendMessage calls do nothing while it
     * stays null, including the one in dismiss.
     */
    public void release() {
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }

        this.handler = null;
    }

    /**
     * Kept so dismiss can cancel an animation that is still running.
     */
    private Animation fingerAnimation;


    private void startFingerAnimation() {
        this.fingerAnimation = AnimationUtils.loadAnimation(this.context, ResUtil.getAnimId(this.context, "ywx_animation_finger"));
        this.iconView.startAnimation(this.fingerAnimation);
    }
    private void startAuthentication() {
        FaceManager.AuthenticationCallback cb = this.createAuthCallback();
        faceManager = FaceAuth.getFaceManager();
        // Without a FaceManager the flow falls back to PIN at once by sending 8113.
        if (faceManager == null) {
            this.onUsePinClicked();
        } else {
            this.cancelSignal = new CancellationSignal();
            // A fresh CancellationSignal per attempt lets dismiss cancel whichever attempt is
            // running.
            this.faceManager.authenticate(null, this.cancelSignal, 0, cb, null);
        }
    }


        private void retryAuthentication() {
        // Only acts after a failure; resets the tip to the in-progress text and starts a new
        // authenticate call.
        if (this.isCancelNeeded) {
            this.showDoingState();
            this.isCancelNeeded = false;
            this.startAuthentication();
        }
    }

    public void showDoingState() {
        this.tipText.setText(ResUtil.getStringId(this.context, "mo_ywx_face_sign_doing"));
        this.tipText.setTextColor(Color.parseColor("#999999"));
    }

    public void showFailState() {
        this.tipText.setText(ResUtil.getStringId(this.context, "mo_ywx_face_sign_fail"));
        this.tipText.setTextColor(Color.parseColor("#F83F3F"));
    }

/**
 * Runs for each rejected face and for error codes 1 and 3: plays the icon animation, sends 8110
 * and arms a retry; nothing happens if the icon view was not found.
 */
private void onFaceFailed() {
    if (this.iconView != null) {
        this.startFingerAnimation();
        Log.e("TAG","fail");
        this.sendMessage(8110);
        this.isCancelNeeded = true;
    }
}

    /**
     * A non-retryable error marks the flow finished, so a later dismiss sends no 8112 on top of
     * 8113.
     */
    private void onAuthError(int errMsgId) {
    if (errMsgId == 1 || errMsgId == 3) {
        this.onFaceFailed();
    }else {
        this.isFinish = true;
        this.sendMessage(8113);
    }
}

/**
 * isFinish is set before dismiss so dismiss does not also send 8112.
 */
private void onFaceSucceeded() {
    this.isFinish = true;
    this.sendMessage(8111);
    this.dismiss();
}

/**
 * Sends 8112 directly and marks the flow finished; the window is not dismissed here.
 */
private void onCancelClicked() {
    this.isFinish = true;
    this.sendMessage(8112);
}

/**
 * Also reached from startAuthentication when no FaceManager exists; like cancel, it does not
 * dismiss the window.
 */
private void onUsePinClicked() {
    this.isFinish = true;
    this.sendMessage(8113);
}

    /**
     * Every outcome goes through here, so nothing is reported once release has cleared the
     * handler.
     */
    private void sendMessage(int msgId) {
        if (this.handler != null) {
            this.handler.sendEmptyMessage(msgId);
        }
    }

    private FaceManager.AuthenticationCallback createAuthCallback() {
        return new FaceManager.AuthenticationCallback() {

            @Override
            public void onAuthenticationError(int i, CharSequence charSequence) {
                Log.e(tag, String.format("errMsgId = %s \t errString = %s ", i, charSequence));
                // Codes 1 and 3 are reported as retryable failures; other codes end the flow
                // with 8113.
                onAuthError(i);

            }
            @Override
            public void onAuthenticationHelp(int i, CharSequence charSequence) {
                Log.i(tag, String.format("onAuthenticationHelp helpMsgId = %s \t helpString = %s ", i, charSequence));
            }
            @Override
            public void onAuthenticationSucceeded(FaceManager.AuthenticationResult authenticationResult) {
                Log.i(tag, "onAuthenticationSucceeded result " );
                onFaceSucceeded();
            }
            @Override
            public void onAuthenticationFailed() {
                Log.e(tag, "onAuthenticationFailed");
                onFaceFailed();
            }
        };
    }

    private void bindClickListeners() {
        this.findView("ywx_id_dialog_face_layout").setOnClickListener(this);
        this.findView("ywx_id_dialog_face_cancel").setOnClickListener(this);
        this.findView("ywx_id_dialog_face_use_pin").setOnClickListener(this);
    }

    public void onClick(View view) {
        // Ids are compared against names resolved through ResUtil at click time.
        int id = view.getId();
        if (id == this.getViewId("ywx_id_dialog_face_layout")) {
            long now = (new Date()).getTime();
            // Two layout taps under 1000 ms apart retry: taps at 5000 and 5600 ms (600 apart)
            // retry, a third at 7000 ms (1400 after) does not; lastClickTime starts at 0, so the
            // first tap never retries.
            if (now - this.lastClickTime < 1000L) {
                this.retryAuthentication();
            }

            this.lastClickTime = now;
        } else if (id == this.getViewId("ywx_id_dialog_face_cancel")) {
            this.onCancelClicked();
        } else if (id == this.getViewId("ywx_id_dialog_face_use_pin")) {
            this.onUsePinClicked();
        }

    }

    private int getViewId(String id) {
        return ResUtil.getId(this.context, id);
    }

    private final String layoutKey = "ywx_id_dialog_face_layout";
}
