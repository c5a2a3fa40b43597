/*
 * Draws a letter index bar along the right edge of a ListView, shows a large centred preview of
 * the touched section, and scrolls the list when the bar is touched. The owning view must pass its
 * size changes, draw pass and touch events to onSizeChanged, draw and onTouchEvent. onSizeChanged
 * builds the bar rectangle the others read, so it has to run first. Sections come from the adapter
 * when it is a SectionIndexer, and data changes refresh them through the DataSetObserver callback.
 * draw stores the cell height and descent that getSectionByPoint later uses to map a touch back to
 * a section.
 */
package info.cd120.app.doctor.lib_module.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * 右侧的索引条
 * <p>
 * (The activity must have a ListView)
 */
public class IndexScroller extends DataSetObserver {

    /**
     * Sizes are given in dp and converted with the screen density, so at density 3 the bar is 90px
     * wide with 30px margins.
     */
    public IndexScroller(Context context, ListView lv) {
        mDensity = context.getResources().getDisplayMetrics().density;
        mScaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        mListView = lv;
        setAdapter(mListView.getAdapter());

        mIndexbarWidth = 30 * mDensity;
        mIndexbarMargin = 10 * mDensity;
        mPreviewPadding = 1 * mDensity;
    }

    /**
     * Draws the index bar
     */
    public void draw(Canvas canvas) {
        if (mSections == null || mSections.length <= 0) {
            return;
        }
        // The preview shows only while a real section is touched; the search row (-1) and the
        // cleared state skip it.
        if (mCurrentSection >= 0) {

            Paint previewPaint = new Paint();
            previewPaint.setColor(Color.BLACK);
            previewPaint.setAlpha(96);
            previewPaint.setAntiAlias(true);
            previewPaint.setShadowLayer(3, 0, 0, Color.argb(64, 0, 0, 0));

            Paint previewTextPaint = new Paint();
            previewTextPaint.setColor(Color.WHITE);
            previewTextPaint.setAntiAlias(true);
            previewTextPaint.setTextSize(50 * mScaledDensity);

            float previewTextWidth = previewTextPaint.measureText(mSections[mCurrentSection]);
            // The preview is a square whose side is the text height plus padding on both sides,
            // centred in the list.
            float previewSize = 2 * mPreviewPadding + previewTextPaint.descent() - previewTextPaint.ascent();

            RectF previewRect = new RectF((mListViewWidth - previewSize) / 2
                    , (mListViewHeight - previewSize) / 2
                    , (mListViewWidth - previewSize) / 2 + previewSize
                    , (mListViewHeight - previewSize) / 2 + previewSize);

            canvas.drawRoundRect(previewRect, 5 * mDensity, 5 * mDensity, previewPaint);
            canvas.drawText(mSections[mCurrentSection],
                    previewRect.left + (previewSize - previewTextWidth) / 2 - 1,
                    previewRect.top + mPreviewPadding - previewTextPaint.ascent() + 1, previewTextPaint);
        }
        Paint indexPaint = new Paint();
        indexPaint.setColor(Color.BLACK);
        indexPaint.setAntiAlias(true);
        // Tries text sizes from 12sp down to 1sp and draws with the first size at which every cell
        // fits: one cell for the search mark plus one per section. If a cell needs 45px and the
        // bar is 540px high, only 12 cells fit, so 27 sections (28 cells) fall through to a
        // smaller size; if no size fits, nothing is drawn.
        for (int i = 12; i > 0; i--) {
            indexPaint.setTextSize(i * mScaledDensity);
            Paint.FontMetrics fm = indexPaint.getFontMetrics();
            // mSinlge and mDescent are kept in fields because getSectionByPoint reads them after
            // drawing.
            mSinlge = mIndexbarRect.height() / (mSections.length + 1);
            int s = (int) (Math.ceil(fm.descent - fm.ascent) + 2);//获取文字的高度,space
            float single = mSinlge;//默认每个位置的高
            float eW = indexPaint.measureText("搜");//默认的搜索位置宽度
            int max = (int) (mIndexbarRect.height() / s);//适配计算是否可以显示,每个数需要space的格子
            int length = mSections.length + 1;//需要的格数
            mDescent = fm.descent;//文字的descent
            // With fewer than mMin cells the height is split as if mMin + 1 cells filled the bar,
            // so short indexes keep small cells packed at the top: a 540px bar with 10 sections
            // gives 540 / 27 = 20px cells instead of 540 / 11.
            if (length < mMin) {
                mSinlge = mIndexbarRect.height() / (mMin + 1);
                single = mSinlge;
            }
            if (length > max) {
                continue;
            }
            // Row 1 holds the search mark and section j sits in row j + 2; each baseline is the
            // row's bottom edge raised by the descent.
            canvas.drawText("搜", mIndexbarRect.left + (mIndexbarWidth - eW) / 2,
                    mIndexbarRect.top + single - mDescent, indexPaint);
            for (int j = 0; j < (length - 1); j++) { //开始绘制每一个字母
                float paddingLeft = (mIndexbarWidth - indexPaint.measureText(mSections[j])) / 2;
                canvas.drawText(mSections[j], mIndexbarRect.left + paddingLeft,
                        mIndexbarRect.top + (j + 2) * single - mDescent, indexPaint);
            }
            break;
        }
    }

    /**
     * Handles touches on the index bar and moves the list to the touched section.
     *
     * @param ev the touch event
     * @return true if the event was consumed by the index bar
     */
    public boolean onTouchEvent(MotionEvent ev) {

        boolean intercepted = false;

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch that starts in the bar begins an indexing gesture; -2 means the point
                // lies below the last section, so the list is left alone and the event is not
                // consumed.
                if (this.contains(ev.getX(), ev.getY())) {
                    mIsIndexing = true;
                    mCurrentSection = getSectionByPoint(ev.getY());
                    if (mCurrentSection != -2) {
                        mListView.setSelection(mIndexer.getPositionForSection(mCurrentSection));
                        intercepted = true;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsIndexing) {
                    // If this event moves inside index bar
                    if (contains(ev.getX(), ev.getY())) {
                        // Determine which section the point is in, and move the list to that section
                        mCurrentSection = getSectionByPoint(ev.getY());
                        // Past the last section the value becomes -1, which hides the preview in
                        // draw.
                        if (mCurrentSection == -2) {
                            mCurrentSection = -1;
                        }
                        mListView.setSelection(mIndexer.getPositionForSection(mCurrentSection));
                    }
                    // Once indexing has started, every move event is consumed, even one outside
                    // the bar.
                    intercepted = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Lifting the finger ends the gesture and clears the section so the next draw
                // drops the preview; the up event itself is not consumed.
                if (mIsIndexing) {
                    mIsIndexing = false;
                    mCurrentSection = -1;
                }
                break;
            default:
                break;
        }
        return intercepted;
    }

    public boolean contains(float x, float y) {
        // Determine if the point is in index bar region, which includes the right margin of the bar
        return (x >= mIndexbarRect.left && y >= mIndexbarRect.top
                && y <= mIndexbarRect.bottom);
    }

    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        mListViewWidth = w;
        mListViewHeight = h;
        // The bar is mIndexbarWidth wide at the right edge and spans the height minus the margin
        // at top and bottom.
        mIndexbarRect = new RectF(w - mIndexbarWidth, mIndexbarMargin, w, h - mIndexbarMargin);
    }

    private boolean mIsIndexing = false;
    private ListView mListView = null;
    private SectionIndexer mIndexer = null;
    private String[] mSections = null;
    private RectF mIndexbarRect;
    private float mIndexbarWidth;
    private float mIndexbarMargin;
    private float mPreviewPadding;
    private int mCurrentSection = -1;
    private float mDensity;
    private float mScaledDensity;
    private int mMin = 26;//最少显示的格数
    private int mListViewWidth, mListViewHeight;
    private float mSinlge;
    private float mDescent;

    private int getSectionByPoint(float y) {
        if (mSections == null || mSections.length == 0) {
            return 0;
        }
        Paint indexPaint = new Paint();
        indexPaint.setColor(Color.BLACK);
        indexPaint.setAntiAlias(true);
        indexPaint.setTextSize(12 * mScaledDensity);
        // Reverses the row layout of draw: subtract the descent, the bar top and the search row,
        // then divide by the cell height. With top 10, cell 20 and descent 5, y = 50 gives 15 /
        // 20, truncated to section 0. Points in the first row map to -1 and points below the last
        // section to -2.
        int length = (int) ((y - mDescent - mIndexbarRect.top - mSinlge) / mSinlge);
        if (y > mIndexbarRect.top && y < mIndexbarRect.top + mSinlge + mDescent) {//搜索
            length = -1;
        }
        if (length >= mSections.length) {
            length = -2;
        }
        return length;
    }

    public void setAdapter(Adapter adapter) {
        // Other adapters leave the bar without sections, so draw shows nothing; getSections must
        // return a String[] at runtime for the cast to succeed.
        if (adapter instanceof SectionIndexer) {
            mIndexer = (SectionIndexer) adapter;
            mSections = (String[]) mIndexer.getSections();
            adapter.registerDataSetObserver(this);
        }
    }

    @Override
    public void onChanged() {
        // Rereads the sections after the adapter's data changes and invalidates the list so the
        // bar is redrawn with them.
        mSections = (String[]) mIndexer.getSections();
        mListView.invalidate();
    }
}
