/*
 * Shows a horizontal row of dot indicators for a paging view. initView builds one ImageView per
 * page, and all of them share a single round normal drawable. setCurrent puts the focus drawable,
 * three times as wide, on the selected dot and restores the previous dot. Colors, dot size and
 * spacing come from XML attributes, or from a Config passed to setConfig, which rebuilds the row
 * with the current count.
 */
package info.cd120.app.doctor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jude.rollviewpager.Util;

import info.cd120.app.doctor.R;

/**
 * 点的指示器
 */
public class PointHintView extends LinearLayout {

	private int mNormalColor;
	private int mSelectedColor;
	private int mSize;
	private int mSpacing;
	private int mLength=0;

	private ImageView[] mDots;

	private Drawable mFocus;
	private Drawable mNormal;

	private int mLastPosition =0;



	public PointHintView(Context context) {
		this(context,null);
	}

	public PointHintView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs,0);
	}

	public PointHintView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		// Attributes are read by index 0 to 3 within the PointHintView styleable, so their order
		// there must match normal color, selected color, size and spacing. Size and spacing fall
		// back to 5 dp.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PointHintView);
		mNormalColor = ta.getColor(0, Color.WHITE);
		mSelectedColor = ta.getColor(1, ContextCompat.getColor(context, R.color.colorPrimary));
		mSize = ta.getDimensionPixelSize(2, dp2px(5));
		mSpacing = ta.getDimensionPixelSize(3, dp2px(5));
		ta.recycle();

	}

	/**
	 * Every Config field is copied, so any setter left uncalled applies 0. The rebuild reuses
	 * mLength, which stays 0 until initView has been called with a count.
	 */
	public void setConfig(Config config) {
		mNormalColor = config.normalColor;
		mSelectedColor = config.selectedColor;
		mSize = config.size;
		mSpacing = config.spacing;
		initView(mLength);
	}

	/**
	 * Builds a fresh row of length dots. Both drawables are recreated from the current fields so a
	 * new config takes effect, and mLastPosition is reset so it indexes into the new array.
	 */
	public void initView(int length) {
		removeAllViews();
		mLastPosition =0;
		setOrientation(LinearLayout.HORIZONTAL);
		this.mLength = length;
		this.mDots = new ImageView[length];
		mFocus = makeFocusDrawable();
		mNormal = makeNormalDrawable();


		for (int i = 0; i < length; i++) {
			mDots[i] = new ImageView(getContext());
			LinearLayout.LayoutParams dotlp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Spacing goes only before each dot after the first, so 4 dots with 5 px spacing give
			// 3 gaps, 15 px in total.
			if (i > 0)
				dotlp.setMargins(mSpacing, 0, 0, 0);
			mDots[i].setLayoutParams(dotlp);
			mDots[i].setBackgroundDrawable(mNormal);
			addView(mDots[i]);
		}

		// Highlights the first dot; with length 0 the range check in setCurrent returns early.
		setCurrent(0);
	}


	/**
	 * Positions outside 0 to length-1 are ignored. For example, after setCurrent(2), a call to
	 * setCurrent(3) sets dot 2 back to normal and gives dot 3 the focus drawable.
	 */
	public void setCurrent(int current) {
		if(current<0||current>mLength-1){
			return;
		}
		mDots[ mLastPosition].setBackgroundDrawable(mNormal);
		mDots[current].setBackgroundDrawable(mFocus);
		 mLastPosition =current;
	}

	private Drawable makeNormalDrawable(){
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(mNormalColor);
		drawable.setCornerRadius(mSize/2.0f);
		drawable.setSize(mSize,mSize);

		return drawable;
	}

	/**
	 * The focus dot is a pill three sizes wide and one size high with corners of half the size;
	 * for a size of 5 px that is 15 by 5 px. The normal dot has the same radius and height but is
	 * square, so it draws as a circle.
	 */
	private Drawable makeFocusDrawable(){
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(mSelectedColor);
		drawable.setCornerRadius(mSize/2.0f);

		/** 设置宽高比例*/
		drawable.setSize(3*mSize,mSize);

		return drawable;
	}

	private int dp2px(float dpValue) {
		return Util.dip2px(getContext(), dpValue);
	}

	/**
	 * Holder of values for setConfig. All four start at 0 and are used directly as color ints and
	 * pixel sizes.
	 */
	public static class Config {
		private int normalColor;
		private int selectedColor;
		private int size;
		private int spacing;

		public void setNormalColor(int normalColor) {
			this.normalColor = normalColor;
		}

		public void setSelectedColor(int selectedColor) {
			this.selectedColor = selectedColor;
		}

		public void setSize(int size) {
			this.size = size;
		}

		public void setSpacing(int spacing) {
			this.spacing = spacing;
		}

	}
}
