/*
 * A non-focusable popup for reviewing a recorded voice clip before sending it. A listen button
 * toggles playback through the shared MediaPlayUtils player together with a looping frame
 * animation. A send button hands a string back through SubmitInterface, and a cancel button
 * deletes the clip file and closes the popup. The caller wires the buttons by calling listen, send
 * and cancel, sets the callback with setAnInterface, and then calls show; each button gets its
 * click handler only from its own call.
 */
package info.cd120.app.doctor.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import info.cd120.app.doctor.R;
import info.cd120.app.doctor.lib_module.utils.MediaPlayUtils;

import java.io.File;

public class ChatPupWindow extends PopupWindow {

    private TextView mListen;
    private LinearLayout mSend;
    private LinearLayout mCancel;
    private ImageView mAnimationIV;
    private Context mContext;

    private View mContentView;
    private SubmitInterface anInterface;

    private File mFile;
    /**
     * True means the next listen tap starts playback; false means a clip is playing and the next
     * tap stops it. The playback completion callback also sets it back to true.
     */
    private boolean isRun=true;  //音频播放按钮切换

    /**
     * Playback animation frames in order. Frame 0 is the idle icon, which stopAnimation selects
     * again when playback ends.
     */
    private static final int[] ampIcon = new int[]{
            R.drawable.icon_voice,R.drawable.img_animation_1, R.drawable.img_animation_2, R.drawable.img_animation_3,
            R.drawable.img_animation_4, R.drawable.img_animation_5};

    private AnimationDrawable animationDrawable;//播放时的语音动画

    public interface SubmitInterface {
        void onAudioComplete(String path);
    }

    /**
     * Looks up the four child views inside contentView, so that layout must contain those ids, and
     * builds the animation at once; the final false makes the popup not focusable.
     */
    public ChatPupWindow(View contentView, int width, int height, Context mContext) {
        super(contentView, width, height, false);

        mContentView = contentView;

        mListen = (TextView) getContentView().findViewById(R.id.mListen);
        mSend = (LinearLayout) getContentView().findViewById(R.id.mSend);
        mCancel = (LinearLayout) getContentView().findViewById(R.id.mCancel);
        mAnimationIV = (ImageView) getContentView().findViewById(R.id.mAnimationIV);

        this.mContext = mContext;

        initAnimation();
    }


    public void setAnInterface(SubmitInterface anInterface) {
        this.anInterface = anInterface;
    }

    /**
     * Adds each of the six icons as a 120 ms frame, so one full cycle lasts 720 ms, then puts the
     * animation on the image view, where it shows its first frame until started.
     */
    public void initAnimation() {
        animationDrawable = new AnimationDrawable();

        for (int i = 0; i < ampIcon.length; i++) {
            Drawable drawable = mContext.getResources().getDrawable(ampIcon[i]);
            animationDrawable.addFrame(drawable, 120);
        }
        mAnimationIV.setImageDrawable(animationDrawable);
    }

    public void startAnimation() {
        // 设置是否重复播放
        animationDrawable.setOneShot(false);
        // 开始动画
        animationDrawable.start();
    }

    public void stopAnimation() {
        //停止动画
        animationDrawable.stop();
        animationDrawable.selectDrawable(0);//设置停止播放时的默认图片
    }

    /**
     * Binds the cancel button to delete the file at path, but only if it exists and is non-empty,
     * and then to dismiss; a later call replaces the earlier handler and path.
     */
    public void cancel(final String path) {
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mFile = new File(path);//路径必须初始化onClick(View v)中
                if (mFile.exists() && mFile.length() > 0) {
                    mFile.delete();
                }

                dismiss();  //退出就窗口
            }
        });
    }


    public void send(final String result) {
        mSend.setOnClickListener(new View.OnClickListener() {   //发送
            @Override
            public void onClick(View v) {
                // The callback must already be set through setAnInterface when the user taps send.
                anInterface.onAudioComplete(result);
            }
        });
    }

    /**
     * Binds the listen button as a play/stop toggle for the clip at result, with isRun choosing
     * the branch on each tap.
     */
    public void listen(final String result) {
        mListen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaPlayUtils instance = MediaPlayUtils.getInstance();
                if (isRun) {
                    mListen.setBackgroundResource(R.drawable.bg_voice_stop);
                    startAnimation();

                    instance.playVoice(result, false);
                    isRun = false;
                } else {
                    mListen.setBackgroundResource(R.drawable.bg_voice);
                    isRun = true;

                    // Stop is called only when the player reports that it is playing.
                    if (instance.isPlaying()) {
                        instance.stop();
                    }
                    stopAnimation();
                }
                // Registered on the shared player on every tap. When the clip ends on its own, it
                // restores the idle button and first frame and sets isRun, so the next tap plays
                // again.
                instance.setOnVoicePlayCompletionListener(new MediaPlayUtils.OnVoicePlayCompletionListener() {
                    @Override
                    public void OnVoicePlayCompletion() {
                        mListen.setBackgroundResource(R.drawable.bg_voice);
                        isRun = true;
                        stopAnimation();
                    }
                });
            }
        });
    }

    /**
     * Centers the popup with zero offset in the window that holds mContentView.
     */
    public void show() {
        showAtLocation(mContentView, Gravity.CENTER, 0, 0);
    }
}
