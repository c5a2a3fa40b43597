/*
 * Chat title bar that inflates chatting_header and exposes setters for the title, subtitle, status
 * badge, right text and right image, plus click hooks for back, right text and right image. Each
 * setter writes straight to the matching view, and no state is kept beyond the view references.
 */
package info.cd120.app.doctor.lib_module.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import info.cd120.app.doctor.lib_module.R;

/**
 * 聊天Header
 */

public class ChattingHeader extends FrameLayout {
    //返回键
    private View mBack;
    //标题
    private TextView mTitle;
    //子标题
    private TextView mSubTitle;
    //右边文字
    private TextView mRightText;
    //状态Bg
    private TextView mStausBg;
    //右侧按钮
    private ImageView mRightImg;

    public ChattingHeader(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout is inflated without attaching, then added as the single child, so all later
     * setters act on the views found here.
     */
    public ChattingHeader(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = LayoutInflater.from(context).inflate(R.layout.chatting_header, this, false);
        mBack = view.findViewById(R.id.back);
        mTitle = view.findViewById(R.id.title);
        mSubTitle = view.findViewById(R.id.sub_title);
        mRightText = view.findViewById(R.id.right_text);
        mRightImg = view.findViewById(R.id.right_img);
        mStausBg = view.findViewById(R.id.stausBg);

        addView(view);
    }


    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /**
     * The drawable sits to the right of the title text and is drawn with the bounds already set on
     * it; passing null clears it.
     */
    public void setTitle(String title, Drawable drawable) {
        mTitle.setText(title);
        mTitle.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * A null or empty subtitle hides the line; any other text shows it.
     */
    public void setSubTitle(String subTitle) {
        mSubTitle.setVisibility(TextUtils.isEmpty(subTitle) ? GONE : VISIBLE);
        mSubTitle.setText(subTitle);
    }

    /**
     * The status badge becomes visible on any call, even with empty text, and nothing in this
     * class hides it again.
     */
    public void setTitleRightBg(String status) {
        mStausBg.setVisibility(VISIBLE);
        mStausBg.setText(status);
    }

    /**
     * Like the status badge, the right text is made visible on every call and is never hidden by
     * this class.
     */
    public void setRightText(String rightText) {
        mRightText.setText(rightText);
        mRightText.setVisibility(VISIBLE);
    }

    public void setRightTextClick(OnClickListener onClickListener) {
        mRightText.setOnClickListener(onClickListener);
    }

    public void setLeftClick(OnClickListener onClickListener) {
        mBack.setOnClickListener(onClickListener);
    }

    public void setRightClick(OnClickListener onClickListener) {
        mRightImg.setOnClickListener(onClickListener);
    }

    public void setRightImg(int resId) {
        mRightImg.setImageResource(resId);
    }
}
