package info.cd120.app.doctor.lib_module.view.svprogresshub;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A progress box over the activity's content: a spinner while loading, a short-lived message for
 * success and error. The mask type sets what lies behind the box.
 */
public class SVProgressHUD {
    public enum SVProgressHUDMaskType {
        None, Clear, Black
    }

    private static final long RESULT_MILLIS = 1000;

    private final ViewGroup mDecor;
    private final FrameLayout mRoot;
    private final ProgressBar mProgress;
    private final TextView mStatus;
    private final Runnable mDismiss = this::dismiss;

    public SVProgressHUD(Context context) {
        mDecor = ((Activity) context).findViewById(android.R.id.content);
        mRoot = new FrameLayout(context);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xE0303030);
        bg.setCornerRadius(pad / 2f);
        box.setBackground(bg);
        mProgress = new ProgressBar(context);
        mStatus = new TextView(context);
        mStatus.setTextColor(0xFFFFFFFF);
        box.addView(mProgress);
        box.addView(mStatus);
        mRoot.addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void showWithStatus(String status, SVProgressHUDMaskType maskType) {
        show(status, maskType, true);
    }

    public void showSuccessWithStatus(String status, SVProgressHUDMaskType maskType) {
        show(status, maskType, false);
        mRoot.postDelayed(mDismiss, RESULT_MILLIS);
    }

    public void showErrorWithStatus(String status, SVProgressHUDMaskType maskType) {
        showSuccessWithStatus(status, maskType);
    }

    private void show(String status, SVProgressHUDMaskType maskType, boolean loading) {
        mRoot.removeCallbacks(mDismiss);
        mProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
        mStatus.setText(status);
        mRoot.setBackgroundColor(maskType == SVProgressHUDMaskType.Black ? 0x66000000 : 0);
        mRoot.setClickable(maskType != SVProgressHUDMaskType.None);
        if (!isShowing()) {
            mDecor.addView(mRoot, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mRoot.startAnimation(AnimationUtils.loadAnimation(mRoot.getContext(), SVProgressHUDAnimateUtil.getAnimationResource(Gravity.CENTER, true)));
        }
    }

    public boolean isShowing() {
        return mRoot.getParent() != null;
    }

    public void dismiss() {
        mRoot.removeCallbacks(mDismiss);
        mDecor.removeView(mRoot);
    }
}
