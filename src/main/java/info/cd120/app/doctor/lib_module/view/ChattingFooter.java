/*
 * Chat input bar stacked vertically: an inflated row holding the text field, the voice/text
 * toggle, and the attach and send buttons, then a one-pixel divider, then a FuncPanelV2 that
 * starts hidden. Typed text swaps the attach button for send. Pressing send passes the text to
 * EventListener.onText, and recordings finished by RecordAudioUtils go to onAudio. mMode is true
 * while voice input is shown. Switching modes, focusing the field, a handled back press and
 * disabling extra operations each close the panel.
 */
package info.cd120.app.doctor.lib_module.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tbruyelle.rxpermissions2.RxPermissions;

import info.cd120.app.doctor.lib_module.R;
import info.cd120.app.doctor.lib_module.utils.RecordAudioUtils;
import info.cd120.app.doctor.lib_module.utils.ToastUtils;

/**
 * 聊天底部
 */

public class ChattingFooter extends LinearLayout implements View.OnClickListener, RecordAudioUtils.AudioRecordListener {
    //输入框
    private EditText mInput;
    //文字or语音切换
    private ImageView mModeToggle;
    //语音输入
    private Button mVoiceButton;
    //模式
    private boolean mMode;
    //功能面板
    private FuncPanelV2 mPanel;
    //事件监听
    private EventListener mListener;
    //扩展
    private ImageView mExpand;
    //发送按钮
    private Button mSendButton;
    //是否允许操作额外操作
    private boolean canExtraOperation = true;
    //录音帮助类
    private RecordAudioUtils mAudioUtils;


    /**
     * Only the XML-inflation constructors exist; both end in init(), so every child view and
     * mAudioUtils is ready once construction returns.
     */
    public ChattingFooter(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChattingFooter(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    /**
     * 是否允许进行额外操作
     *
     * @param canExtraOperation 是否允许额外操作
     */
    public void setCanExtraOperation(boolean canExtraOperation) {
        // Disabling also turns off the recorder and closes the panel at once; enabling leaves the
        // panel as it is and only lets the attach button open it again.
        this.canExtraOperation = canExtraOperation;
        mAudioUtils.setEnable(canExtraOperation);
        if (!canExtraOperation) {
            mPanel.show(false);
        }
    }

    /**
     * 权限
     *
     * @param rxPermissions 权限
     */
    public void setRxPermissions(RxPermissions rxPermissions) {
        mAudioUtils.setRxPermissions(rxPermissions);
    }

    /**
     * 初始化
     */
    private void init() {
        //垂直
        setOrientation(VERTICAL);
        //inflate
        View view = LayoutInflater.from(getContext()).inflate(R.layout.chatting_footer, this, false);
        mModeToggle = view.findViewById(R.id.chat_voice_toggle);
        mExpand = view.findViewById(R.id.chatting_attach_btn);
        mInput = view.findViewById(R.id.chatting_content_et);
        mVoiceButton = view.findViewById(R.id.voice_record_bt);
        mSendButton = view.findViewById(R.id.chatting_send_btn);

        // The inflated row is the first child; the divider and the panel added next stack beneath
        // it in vertical order.
        addView(view);

        //监听
        mExpand.setOnClickListener(this);
        mSendButton.setOnClickListener(this);
        // Mode switching is driven by clicks on the chat_voice_group view, not on mModeToggle,
        // which only shows the current mode's icon.
        findViewById(R.id.chat_voice_group).setOnClickListener(this);

        //线
        View line = new View(getContext());
        line.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_line));
        // A one-pixel-high divider between the input row and the panel.
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));

        //功能面板
        mPanel = new FuncPanelV2(getContext());
        addView(mPanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        //监听输入框content变化
        mInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text shows send and hides attach; clearing the field, including the
                // reset after sending, swaps them back.
                if (s.toString().length() > 0) {
                    mSendButton.setVisibility(VISIBLE);
                    mExpand.setVisibility(GONE);
                } else {
                    mSendButton.setVisibility(GONE);
                    mExpand.setVisibility(VISIBLE);
                }
            }
        });

        //聚焦事件
        mInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus acts: it closes the panel so the field and the panel are not
                // both in use.
                if (hasFocus) {
                    mPanel.show(false);
                }
            }
        });


        //声音
        mAudioUtils = RecordAudioUtils.with(getContext(), mVoiceButton);
        mAudioUtils.show();

        //监听
        mAudioUtils.setAudioRecorderListener(this);
    }


    /**
     * 获取面板
     *
     * @return 面板
     */
    public FuncPanelV2 getPanel() {
        return mPanel;
    }

    /**
     * 设置事件
     *
     * @param listener 事件监听
     */
    public void setListener(EventListener listener) {
        mListener = listener;
    }

    /**
     * 返回键
     *
     * @return 是否关闭了面板
     */
    public boolean onBackPress() {
        boolean hide = false;
        // Returns true only when the panel was open and is now closed, so the caller can consume
        // the back press; otherwise false.
        if (mPanel.isShow()) {
            hide = true;
            mPanel.show(false);
        }
        return hide;
    }

    public void setText(String content) {
        mInput.setText(content);
    }

    public String getText() {
        return mInput.getText().toString();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.chat_voice_group) {
            //switch mode
            switchMode();
        } else if (id == R.id.chatting_attach_btn && !mAudioUtils.isRecording()) {
            //正在录制音频不进行额外项目的操作
            //更多
            hideSoft();
            // Attach taps are ignored while recording; otherwise the keyboard is hidden first,
            // then the panel toggles, and when extra operations are disabled a toast is shown and
            // the panel is forced closed.
            if (!canExtraOperation) {
                ToastUtils.INSTANCE.makeShort("视频中无法进行额外操作");
                mPanel.show(false);
            } else if (!mPanel.isShow()) {
                // Opening the panel from voice mode first switches back to text mode; switchMode
                // itself closes the panel, so show(true) must come after it.
                if (mMode) {
                    switchMode();
                }
                // Clearing focus lets a later tap on the field fire a fresh focus gain, which
                // closes the panel again.
                mInput.clearFocus();
                mPanel.show(true);
            } else {
                mPanel.show(false);
            }
        } else if (id == R.id.chatting_send_btn) {
            //发送消息
            String text = mInput.getText().toString();
            // The text is read before the field is cleared; clearing also restores the attach
            // button through the watcher, and without a listener the text is dropped.
            mInput.setText("");
            if (mListener != null) {
                mListener.onText(text);
            }
        }
    }


    /**
     * 隐藏键盘
     */
    private void hideSoft() {
        // Does nothing unless the context is an Activity; with no focused view, a new detached
        // view supplies the window token instead.
        if (getContext() instanceof Activity) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            Activity activity = (Activity) getContext();
            View v = activity.getCurrentFocus();
            if (v == null) v = new View(activity);
            if (imm != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }


    /**
     * 切换模式
     */
    private void switchMode() {
        // With mMode false, text input is showing: switching hides the field, shows the record
        // button and puts the text icon on the toggle; with mMode true the reverse restores text
        // input.
        if (mMode) {
            mModeToggle.setImageResource(R.drawable.bg_im_voice);
            mInput.setVisibility(VISIBLE);
            mVoiceButton.setVisibility(GONE);
        } else {
            mModeToggle.setImageResource(R.drawable.bg_im_text);
            mInput.setVisibility(GONE);
            mVoiceButton.setVisibility(VISIBLE);
        }
        //隐藏键盘
        hideSoft();
        // The keyboard and panel close on every switch, and then mMode flips to record the new
        // mode.
        mPanel.show(false);
        mMode = !mMode;
    }


    /**
     * 事件监听
     */
    public interface EventListener {
        /**
         * 语音路径
         *
         * @param path 语音
         */
        void onAudio(String path);

        /**
         * 文字
         *
         * @param text 文字
         */
        void onText(String text);
    }

    @Override
    public void onAudioComplete(String path) {
        // Called back by mAudioUtils with the recording path; forwarded only if a listener is set.
        if (null != mListener) {
            mListener.onAudio(path);
        }
    }
}
