package info.cd120.app.doctor.lib_module.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import info.cd120.app.doctor.lib_module.R;

/**
 * The voice bubble: a speaker icon on the sender's side that animates while the voice plays.
 */
public class CCPAnimImageView extends AppCompatTextView {
    private AnimationDrawable mAnim;

    public CCPAnimImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDirection(boolean isReceive) {
        mAnim = (AnimationDrawable) ContextCompat.getDrawable(getContext(), R.drawable.chat_voice_anim);
        mAnim.setBounds(0, 0, mAnim.getIntrinsicWidth(), mAnim.getIntrinsicHeight());
        setCompoundDrawables(isReceive ? mAnim : null, null, isReceive ? null : mAnim, null);
    }

    public void startVoiceAnimation() {
        if (mAnim != null) {
            mAnim.start();
        }
    }

    public void stopVoiceAnimation() {
        if (mAnim != null) {
            mAnim.stop();
            mAnim.selectDrawable(0);
        }
    }
}
