/*
 * Shows an in-app keyboard panel in place of the system soft keyboard for registered EditText
 * fields. initialize attaches one panel to the bottom of an activity's content frame. bind records
 * each field with its layout type and gives it shared listeners. Releasing a touch on a bound
 * field makes it the current input, loads its layout and slides the panel up, and the activity
 * layout is then scrolled so the field stays above the panel. Key presses come back through the
 * KeyboardListener callbacks and edit that field; the back key, the done button or focus moving to
 * an unbound view hide the panel and reset the scroll.
 */
package info.cd120.keyboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.IBinder;
import android.text.Editable;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import java.lang.reflect.Method;

public class SafeKeyboard extends FrameLayout implements ViewTreeObserver.OnGlobalFocusChangeListener, SafeKeyboardView.KeyboardListener {

    /**
     * 记录需要用到安全键盘的输入框
     */
    private ArrayMap<EditText, SafeKeyboardType> mCache = new ArrayMap<>();

    // 安全键盘
    private SafeKeyboardView mKeyboard;

    // 目前输入的输入框
    private EditText mInput;

    // 触摸事件监听器
    private View.OnTouchListener mTouchListener;

    // 键盘事件监听器
    private View.OnKeyListener mKeyListener;

    // 输入框布局变更监听器
    private View.OnLayoutChangeListener mLayoutChangeListener;

    // 显示键盘的任务
    private Runnable mShowRun = new Runnable() {
        @Override
        public void run() {
            // Runs through post, so visibility changes on a later pass of the UI thread; the
            // slide-in's end callback then calls adjustPosition(0) to lift the content.
            setVisibility(VISIBLE);
            clearAnimation();
            startAnimation(mShowAnimation);
        }
    };

    // 隐藏键盘的任务
    private Runnable mHideRun = new Runnable() {
        @Override
        public void run() {
            clearAnimation();
            recoverPosition();
            setVisibility(GONE);
        }
    };

    /**
     * This is the only way to create the panel, so its context is always an Activity, which
     * getContentView needs when it casts getContext(). The panel gets full width, its own height
     * and bottom gravity, so it overlays the activity layout instead of resizing it.
     */
    public static SafeKeyboard initialize(Activity activity) {
        SafeKeyboard keyboard = new SafeKeyboard(activity);
        FrameLayout content = (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        content.addView(keyboard, params);
        return keyboard;
    }

    private SafeKeyboard(Context context) {
        this(context, null);
    }

    private SafeKeyboard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private SafeKeyboard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Field initializers run before this body, so mShowAnimation already exists here although
        // it is declared further down; it moves the panel from one full panel height below up to
        // its place in 300 ms.
        mShowAnimation.setDuration(300);
        mShowAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                adjustPosition(0);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // 初始化布局
        View containor = LayoutInflater.from(context).inflate(R.layout.keyboard_lib_keyboard_containor, this, false);
        mKeyboard = (SafeKeyboardView) containor.findViewById(R.id.keyboard_view);
        mKeyboard.setKeyboardListener(this);
        containor.findViewById(R.id.keyboardDone).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        addView(containor);
        setVisibility(GONE);
        // 监听焦点的变换
        getViewTreeObserver().addOnGlobalFocusChangeListener(this);
    }

    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        // When focus moves onto a bound field, the panel stays and any system keyboard raised for
        // the previous focus is closed. Focus on anything else, including null, hides the panel.
        if (mCache.containsKey(newFocus)) {
            hideSystemKeyBoard(oldFocus);
        } else {
            hide();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
    }

    /**
     * 绑定安全键盘至特定EditText
     * @param editText 绑定输入框
     * @param type 安全键盘类型
     */
    @SuppressLint("ClickableViewAccessibility")
    public void bind(EditText editText, SafeKeyboardType type) {
        // Step 1: 设置触摸监听器以显示安全键盘
        if (mTouchListener == null) {
            mTouchListener = new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Acts only on release and returns false, so the EditText still handles the
                    // touch itself, for example by placing the cursor. The layout shown is the
                    // type recorded for this field at bind time.
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        mInput = (EditText) v;
                        mKeyboard.switchType(mCache.get(mInput));
                        show();
                    }
                    return false;
                }
            };
        }
        editText.setOnTouchListener(mTouchListener);

        // Step 2: 设置键盘事件监听器监听返回键
        if (mKeyListener == null) {
            mKeyListener = new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only the release of the back key is consumed, and only while the panel
                    // shows, so back closes the panel first; while the panel is hidden the event
                    // passes on.
                    if (isShowing() && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                        hide();
                        return true;
                    }
                    return false;
                }
            };
        }
        editText.setOnKeyListener(mKeyListener);

        // Step 3: 设置布局变化监听器
        if (mLayoutChangeListener == null) {
            mLayoutChangeListener = new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // A height change of any bound field while an input is active shifts the
                    // scroll by the difference; a field growing from 100 to 160 px adds 60 to the
                    // content's vertical scroll.
                    if (mInput != null) {
                        int newHeight = bottom - top;
                        int oldHeight = oldBottom - oldTop;
                        adjustPosition(newHeight - oldHeight);
                    }
                }
            };
        }
        editText.addOnLayoutChangeListener(mLayoutChangeListener);

        // Step 4: 隐藏系统键盘
        hideSystemKeyBoard(editText);
        try {
            // Finds the public setShowSoftInputOnFocus by reflection and calls it with false, so
            // focusing the field does not open the system keyboard. If the lookup or the call
            // throws, the exception is dropped and binding goes on.
            Method setShowSoftInputOnFocus = editText.getClass().getMethod("setShowSoftInputOnFocus", boolean.class);
            setShowSoftInputOnFocus.setAccessible(true);
            setShowSoftInputOnFocus.invoke(editText, false);
        } catch (Exception e) {
            // ignore
        }

        // Step 5: 记录绑定关系
        mCache.put(editText, type);
    }

    /**
     * 判断键盘是否显示
     * @return 显示状态
     */
    private boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    /**
     * 显示键盘
     */
    private void show() {
        if (!isShowing()) {
            post(mShowRun);
        }
    }

    /**
     * 隐藏键盘
     */
    private void hide() {
        if (isShowing()) {
            // mInput is cleared at once so that the layout listener and adjustPosition stop
            // scrolling for this field, while the panel itself disappears on a later pass.
            mInput = null;
            post(mHideRun);
        }
    }

    // 显示键盘时键盘显示动画
    private TranslateAnimation mShowAnimation = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0,
            Animation.RELATIVE_TO_SELF, 0,
            Animation.RELATIVE_TO_SELF, 1,
            Animation.RELATIVE_TO_SELF, 0
    );

    /**
     * 输入框位置调整
     * @param incremental 输入框高度增量
     */
    private void adjustPosition(int incremental) {
        // A non-zero increment shifts the current scroll by that amount, while zero aligns
        // mInput's bottom edge with the panel's top edge.
        if (incremental != 0) {
            View contentView = getContentView();
            contentView.scrollTo(0, contentView.getScrollY() + incremental);
        } else if (isShowing() && mInput != null) {
            clearAnimation();
            int screenHeight = getScreenHeight(); // 获取屏幕真实高度
            // Example: with a 1920 px screen and a 600 px panel, fixPoint is 1320; an input with
            // its top at 1200 and a height of 150 ends at 1350, so delta is 30 and the content is
            // scrolled to an absolute 30.
            int fixPoint = screenHeight - getHeight(); // 显示安全键盘时需要对齐的点
            View contentView = getContentView();
            int[] locationOfRoot = new int[2];
            contentView.getLocationOnScreen(locationOfRoot); // 获取根布局所在坐标值
            // Aligns only when the content's bottom reaches the real screen bottom, since fixPoint
            // assumes the panel ends there; an input already above the panel gives delta of zero
            // or less and leaves the scroll alone.
            if (contentView.getHeight() + locationOfRoot[1] == screenHeight) {
                int[] locationOfInput = new int[2];
                mInput.getLocationOnScreen(locationOfInput); // 获取输入框所在坐标值
                int delta = locationOfInput[1] + mInput.getHeight() - fixPoint;
                if (delta > 0) {
                    contentView.scrollTo(0, delta);
                }
            }
        }
    }

    /**
     * 输入框位置恢复
     */
    private void recoverPosition() {
        View contentView = getContentView();
        contentView.scrollTo(0, 0);
    }

    /**
     * 获取屏幕高度
     * @return 屏幕真实高度
     */
    private int getScreenHeight() {
        WindowManager manager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        Point point = new Point();
        display.getRealSize(point);
        return point.y;
    }

    /**
     * 获取布局根
     * @return 根布局
     */
    private View getContentView() {
        // Child 0 is the activity's own layout only if it was added before this panel; scrolling
        // it moves the form but not the panel, which is its sibling.
        return ((FrameLayout) ((Activity) getContext()).getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
    }

    @Override
    public void onInsertKeyEvent(String text) {
        // Replaces the selection with the key's text, or inserts at a collapsed cursor; with
        // "abcd" and selection 1 to 3, typing x gives "axd".
        Editable editable = mInput.getText();
        int start = mInput.getSelectionStart();
        int end = mInput.getSelectionEnd();
        editable.replace(start, end, text);
    }

    @Override
    public void onDeleteKeyEvent() {
        Editable editable = mInput.getText();
        int start = mInput.getSelectionStart();
        int end = mInput.getSelectionEnd();
        if (editable != null && editable.length() > 0) {
            // A collapsed cursor removes the one char before it and does nothing at position 0; a
            // selection removes the whole range.
            if (start == end) {
                if (start > 0) {
                    editable.delete(start - 1, start);
                }
            } else {
                editable.delete(start, end);
            }
        }
    }

    /**
     * 隐藏系统键盘
     * @param focusEditText 当前获取到输入框
     */
    private void hideSystemKeyBoard(View focusEditText) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the system keyboard only when the input method manager is active and the view is
        // attached, since a view that is not attached has no window token.
        if (null != imm && imm.isActive() && focusEditText != null && focusEditText.getWindowToken() != null) {
            IBinder windowToken = focusEditText.getWindowToken();
            imm.hideSoftInputFromWindow(windowToken, 0);
        }
    }

}
