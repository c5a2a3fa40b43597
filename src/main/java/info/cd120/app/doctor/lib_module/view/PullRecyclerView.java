/*
 * Wraps a vertical RecyclerView in a vertical LinearLayout that can be pulled past the list's top
 * to refresh and past its bottom to load more. Three children are added in a fixed order: a header
 * spinner hidden above by a negative top margin, the list, and a footer hidden below by a negative
 * bottom margin, reached elsewhere as child 2. As nested-scrolling parent it turns scroll distance
 * the list leaves unused into this layout's own offset, mCurrent, where negative reveals the
 * header and positive the footer. When a drag ends the offset settles on a full header or footer
 * and fires the matching listener, or animates back to zero.
 */
package info.cd120.app.doctor.lib_module.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.NestedScrollingParentHelper;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的控件
 * 外界类需要显式调用setMyRecyclerView(LayoutManager layoutManager, Adapter adapter)方法
 */

public class PullRecyclerView extends LinearLayout implements NestedScrollingParent {

    private RefreshListener listener;
    private NestedScrollingParentHelper helper = null;
    private MyRecyclerView myRecyclerView = null;
    private Scroller mScroller;
    /**
     * This layout's vertical scroll offset in pixels; below zero the header shows, above zero the
     * footer.
     */
    private int mCurrent;
    private int mHeaderHeight = 0;
    private LoadMoreListener loadMoreListener;
    /**
     * Guard flags so each listener fires once until refreshComplete or loadingMoreComplete clears
     * them.
     */
    private boolean isRefreshing;
    private boolean isLoadingMore;
    private boolean nothingMore;

    public PullRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init must come first: it creates the list and sets mHeaderHeight, which the build
        // methods use for sizes and margins.
        init();
        initView();
    }

    public PullRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        buildDefaultHeader();
        buildList();
        buildFooter();
    }

    private void buildFooter() {
        Context context = getContext();
        FrameLayout frameLayout = new FrameLayout(context);
        ProgressBar loading = new ProgressBar(context);
        loading.setPadding(0, (int) (mHeaderHeight * 0.2f), 0, (int) (mHeaderHeight * 0.2f));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeaderHeight);
        frameLayout.addView(loading, params);
        TextView footer = new TextView(getContext());
        footer.setTextColor(0xff666666);
        footer.setTextSize(13);
        footer.setText("╮(￣▽￣)╭ 已经到底啦~");
        footer.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeaderHeight);
        frameLayout.addView(footer, fp);//FrameLayout 给字体做包装

        LayoutParams pp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeaderHeight);
        // A negative bottom margin equal to its height keeps the footer below the visible area
        // until the offset goes positive.
        pp.bottomMargin = -mHeaderHeight;
        addView(frameLayout, pp);//2.添加到这个self
        showLoadingMore(true);
    }

    private void showLoadingMore(boolean b) {
        // Child 2 is the footer frame, whose children are the spinner (0) and the end-of-list text
        // (1); true shows the spinner, false the text.
        ViewGroup p = (ViewGroup) getChildAt(2);
        if (b) {
            p.getChildAt(0).setVisibility(VISIBLE);
            p.getChildAt(1).setVisibility(GONE);
        } else {
            p.getChildAt(0).setVisibility(GONE);
            p.getChildAt(1).setVisibility(VISIBLE);
        }
    }

    private void buildList() {
        // Zero height with weight 1 lets the list take all the space; header and footer each add
        // no net height because their margins cancel their heights.
        LayoutParams ryp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        ryp.weight = 1;//1.创建展示内容的View
        addView(myRecyclerView, ryp);//2.把此View添加进来
    }

    private void buildDefaultHeader() {
        ProgressBar defautHeader = new ProgressBar(getContext());
        defautHeader.setPadding(0, (int) (mHeaderHeight * 0.2f), 0, (int) (mHeaderHeight * 0.2f));//设置的是这个View的padding,所以可以把滚动条居中在拖动的View中间
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeaderHeight);
        params.topMargin = -mHeaderHeight;//设置好展示的高度
        addView(defautHeader, params);//1.将View展示的内容添加好
    }

    private void init() {
        setOrientation(VERTICAL);
        Context context = getContext();
        helper = new NestedScrollingParentHelper(this);
        myRecyclerView = new MyRecyclerView(context);
        mScroller = new Scroller(context, new DecelerateInterpolator(2));
        mHeaderHeight = dpToPx(50);//顶部刷新的头部大小
    }

    private int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public void setMyRecyclerView(RecyclerView.LayoutManager layoutManager, RecyclerView.Adapter adapter) {
        myRecyclerView.setMyLayoutManager(layoutManager);
        myRecyclerView.setAdapter(adapter);
    }

    public MyRecyclerView getMyRecyclerView() {
        return myRecyclerView;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        // Attaching a load listener shows the footer, though onNestedScrollAccepted may hide it
        // again at the start of each drag.
        getChildAt(2).setVisibility(VISIBLE);
        this.loadMoreListener = loadMoreListener;
    }

    public void setRefreshListener(RefreshListener listener) {
        this.listener = listener;
    }

    public void refreshComplete() {
        // smoothScrollTo takes a distance, so -mCurrent animates the offset back to zero; this
        // only happens while the header is open.
        if (mCurrent < 0)
            smoothScrollTo(-getCurr());
        isRefreshing = false;
    }

    public void loadingMoreComplete() {
        if (mCurrent > 0)
            smoothScrollTo(-getCurr());
        isLoadingMore = false;
    }

    private int getCurr() {
        return mCurrent;
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Only vertical nested scrolls are taken, and none while the view is disabled.
        return isEnabled() && (nestedScrollAxes & View.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        helper.onNestedScrollAccepted(child, target, axes);
        // Stopping a running settle animation lets the new drag continue from the offset where it
        // was caught.
        mScroller.forceFinished(true);
        // isFullScreen only checks a plain LinearLayoutManager, so with grid or staggered managers
        // the footer is hidden for every drag.
        if (loadMoreListener != null && myRecyclerView.isFullScreen()) {
            getChildAt(2).setVisibility(VISIBLE);
        } else {
            getChildAt(2).setVisibility(GONE);
        }
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // While an offset is open, a scroll in the opposite direction first closes it before the
        // list scrolls, and the offset is clamped at zero so it never changes sign in one step:
        // offset -20 with dy 30 gives 10, which is reset to 0.
        if (dy > 0) {
            if (mCurrent < 0) {
                mCurrent += dy;
                if (mCurrent > 0) {
                    consumed[1] = mCurrent;
                    mCurrent = 0;
                } else consumed[1] = dy;
                scrollTo(0, getCurr());
            }
        } else if (dy < 0) {
            if (mCurrent > 0) {
                mCurrent += dy;
                if (mCurrent < 0) {
                    consumed[1] = mCurrent;
                    mCurrent = 0;
                } else consumed[1] = dy;
                scrollTo(0, getCurr());
            }
        }
    }


    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // Distance the list could not use moves this layout instead; dragging down at the top
        // gives negative dyUnconsumed, so the offset goes negative and the header comes into view.
        mCurrent += dyUnconsumed;
        scrollTo(0, getCurr());
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // Flings are left entirely to the list; only drags change the offset.
        return false;
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return false;
    }

    @Override
    public void onStopNestedScroll(View child) {
        helper.onStopNestedScroll(child);
        // d is the pull-down distance. With mHeaderHeight 150 and offset -200, d is 200, so the
        // animation moves by 50 and stops at -150 with the header fully shown.
        int d = -getCurr();
        if (listener != null && d >= mHeaderHeight) {
            smoothScrollTo(d - mHeaderHeight);//判断是否回跳到显示拖放刷新
            if (!isRefreshing) {
                isRefreshing = true;
                listener.onRefresh();
            }
        } else if (d < 0 && (loadMoreListener != null && myRecyclerView.isLastPosition()) && (-d >= mHeaderHeight)) {
            smoothScrollTo((mHeaderHeight + d));
            if (!nothingMore && !isLoadingMore) {
                isLoadingMore = true;//开始加载更多
                loadMoreListener.onLoadMore();
            }
        } else {
            // Any shorter pull, or one without a matching listener or visible last item, animates
            // back to zero.
            smoothScrollTo(d);
        }
    }

    @Override
    public int getNestedScrollAxes() {
        return helper.getNestedScrollAxes();
    }

    public void smoothScrollToPosition(int i) {
        myRecyclerView.smoothScrollToPosition(i);
    }

    public void listScrollBy(int y) {
        myRecyclerView.scrollBy(0, y);
    }

    public void scrollToPosition(int i) {
        myRecyclerView.scrollToPosition(i);
    }

    @Override
    public void computeScroll() {
        // Each frame copies the animated position into mCurrent so a following drag starts where
        // the animation is, and invalidate keeps frames coming until the Scroller finishes.
        if (mScroller.computeScrollOffset()) {
            int currY = mScroller.getCurrY();
            mCurrent = currY;
            scrollTo(0, currY);
            invalidate();
        }
    }

    private void smoothScrollTo(int distance) {
        // Starts a 300ms animation from the current offset by distance pixels, not to an absolute
        // position.
        mScroller.startScroll(0, getCurr(), 0, distance, 300);
        invalidate();
    }

    public interface RefreshListener {
        void onRefresh();
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }

    public static class MyRecyclerView extends RecyclerView {
        private StaggeredGridLayoutManager staggeredGridLayoutManager = null;
        private LinearLayoutManager linearLayoutManager = null;
        private GridLayoutManager gridLayoutManager = null;

        public MyRecyclerView(Context context) {
            super(context);
            setVerticalFadingEdgeEnabled(false);
            setHorizontalFadingEdgeEnabled(false);
            setVerticalScrollBarEnabled(false);
            setHorizontalScrollBarEnabled(false);
            setOverScrollMode(OVER_SCROLL_NEVER);
            setItemAnimator(new DefaultItemAnimator());
        }

        private void setMyLayoutManager(LayoutManager layoutManager) {
            // GridLayoutManager extends LinearLayoutManager, so it has to be tested before it;
            // only one of the three fields is set per manager.
            if (layoutManager instanceof StaggeredGridLayoutManager)
                staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            else if (layoutManager instanceof GridLayoutManager)
                gridLayoutManager = (GridLayoutManager) layoutManager;
            else if (layoutManager instanceof LinearLayoutManager)
                linearLayoutManager = (LinearLayoutManager) layoutManager;
            setLayoutManager(layoutManager);
            // Throws unless the manager is a vertical staggered, grid or linear one; any other
            // manager type leaves all three fields null and also throws.
            if (!isVertical()) throw new NullPointerException("vertical!");
        }

        public boolean isLastPosition() {
            LayoutManager layoutManager = getLayoutManager();
            int lastVisibleItemPosition;
            if (layoutManager instanceof GridLayoutManager)
                lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
            else if (layoutManager instanceof StaggeredGridLayoutManager) {
                // For staggered grids the last visible position is the largest one across all
                // spans.
                int[] into = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
                ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(into);
                lastVisibleItemPosition = findMax(into);
            } else
                lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            // True when the last visible position is the adapter's last item; an empty list gives
            // -1 on both sides and counts as at the end.
            return (lastVisibleItemPosition) == (layoutManager.getItemCount() - 1);
        }

        private int findMax(int[] lastPositions) {
            int max = lastPositions[0];
            for (int last : lastPositions) if (last > max) max = last;
            return max;
        }

        public boolean isOrientation(int orientation) {
            // 0 asks whether the list is at its top, 1 whether it is at its bottom; other values
            // give false.
            if (orientation == 0) return isCanPullDown();
            else if (orientation == 1) return isCanPullUp();
            else return false;
        }

        private boolean isCanPullDown() {
            return !canScrollVertically(-1);
        }

        private boolean isCanPullUp() {
            return !canScrollVertically(1);
        }

        private boolean isVertical() {
            boolean b;
            if (staggeredGridLayoutManager != null)
                b = staggeredGridLayoutManager.getOrientation() == VERTICAL;
            else if (linearLayoutManager != null)
                b = linearLayoutManager.getOrientation() == VERTICAL;
            else if (gridLayoutManager != null)
                b = gridLayoutManager.getOrientation() == VERTICAL;
            else b = false;
            return b;
        }

        private boolean isFullScreen() {
            boolean b = false;
            int height = getMeasuredHeight();
            if (linearLayoutManager != null) {
                int lastP = linearLayoutManager.findLastVisibleItemPosition();
                if (lastP != -1) {
                    View last = linearLayoutManager.findViewByPosition(lastP);
                    // The list counts as filling the screen once its last visible child reaches
                    // the list's measured height.
                    if (last.getBottom() >= height) b = true;
                }
            }
            return b;
        }
    }
}
