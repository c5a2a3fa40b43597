/*
 * A vertical list that supports pull-to-refresh and push-up load-more by scrolling this whole
 * LinearLayout past a hidden header above the list and a hidden footer below it. The inner
 * RecyclerView is a nested scrolling child. Drags it cannot use move this view's scrollY, negative
 * to expose the header and positive to expose the footer, and drags that arrive while offset first
 * move it back toward 0. When the finger lifts, checkRefresh or checkLoadMore may hold the offset
 * at the header or footer height and fire a listener; otherwise a Scroller animates back to 0. The
 * caller ends the wait with refreshComplete or loadingMoreComplete.
 */
package info.cd120.app.doctor.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.NestedScrollingParentHelper;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import info.cd120.app.doctor.utils.UiUtil;

/**
 * 支持下拉刷新和上拉加载更多的组件
 */
public class PullRecyclerView extends LinearLayout implements NestedScrollingParent {

    private RefreshListener mRefreshListener;
    private LoadMoreListener mLoadMoreListener;

    private MyRecyclerView mRecyclerView;
    private View mEmpty;

    /**
     * The parent helper records the axes accepted from the inner list. The child helper passes
     * scrolls on to this view's own nested scrolling ancestors.
     */
    private NestedScrollingParentHelper mScrollingParentHelper = new NestedScrollingParentHelper(this);
    private NestedScrollingChildHelper mScrollingChildHelper = new NestedScrollingChildHelper(this);

    private int mHeaderHeight;
    private int mFooterHeight;

    /**
     * Each flag keeps its listener from firing again while a request is pending; only
     * refreshComplete and loadingMoreComplete clear them.
     */
    private boolean mIsRefreshing;
    private boolean mIsLoadingMore;
    private boolean mNothingMore;


    /**
     * Runs the settle animations that smoothScrollTo starts and computeScroll steps through.
     */
    private Scroller mScroller;

    public PullRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Makes this view a nested scrolling child too, so scrolls it does not keep can reach an
        // outer parent.
        mScrollingChildHelper.setNestedScrollingEnabled(true);
        mScroller = new Scroller(context, new DecelerateInterpolator(2));

        // Header and footer both span 50 dp. This is the pull needed to trigger refresh or
        // load-more and the offset held while waiting.
        mHeaderHeight = UiUtil.INSTANCE.dpToPx(50);
        mFooterHeight = UiUtil.INSTANCE.dpToPx(50);

        setOrientation(VERTICAL);

        initView();
    }

    /**
     * Child order is fixed: 0 is the header, 1 the list container and 2 the footer.
     * checkViewStatus and setEmptyView rely on these indexes.
     */
    private void initView() {
        addView(getDefaultHeader());
        addView(getList());
        addView(getFooter());
    }

    private View getList() {
        FrameLayout frameLayout = new FrameLayout(getContext());

        mRecyclerView = new MyRecyclerView(getContext());
        mRecyclerView.setClipToPadding(false);
        // Moves this view's padding onto the list and then clears its own, with clipping off so
        // items scroll through the padding area instead of being cut at it.
        mRecyclerView.setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        mRecyclerView.setMyLayoutManager(new LinearLayoutManager(getContext()));

        setPadding(0, 0, 0, 0);
        frameLayout.addView(mRecyclerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // Height 0 with weight 1 lets the list fill whatever the header and footer leave.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        params.weight = 1;
        frameLayout.setLayoutParams(params);

        return frameLayout;
    }

    private View getDefaultHeader() {
        ProgressBar header = new ProgressBar(getContext());
        // Padding of 20% at top and bottom shrinks the spinner inside its slot; at 50 dp that is
        // 10 dp on each side.
        header.setPadding(0, (int) (mHeaderHeight * 0.2f), 0, (int) (mHeaderHeight * 0.2f));
        header.setVisibility(GONE);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mHeaderHeight);
        // A negative top margin equal to its height keeps the header above the visible area until
        // scrollY goes negative.
        params.topMargin = -mHeaderHeight;
        header.setLayoutParams(params);
        return header;
    }

    private View getFooter() {
        Context context = getContext();
        FrameLayout frameLayout = new FrameLayout(context);

        ProgressBar loading = new ProgressBar(context);
        loading.setPadding(0, (int) (mHeaderHeight * 0.2f), 0, (int) (mHeaderHeight * 0.2f));
        frameLayout.addView(loading, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, mHeaderHeight));

        TextView hint = new TextView(getContext());
        hint.setTextColor(0xff666666);
        hint.setTextSize(13);
        hint.setText("已无更多");
        hint.setGravity(Gravity.CENTER);
        hint.setVisibility(GONE);
        FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, mHeaderHeight);
        frameLayout.addView(hint, fp);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mHeaderHeight);
        // A negative bottom margin likewise keeps the footer below the visible area until scrollY
        // goes positive. It uses mHeaderHeight, which equals mFooterHeight here.
        params.bottomMargin = -mHeaderHeight;
        frameLayout.setLayoutParams(params);
        frameLayout.setVisibility(GONE);
        return frameLayout;
    }

    /**
     * The empty view is updated now and on each onChanged. Range notifications such as item
     * inserts go to other observer methods, so only full data-set changes update it.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(adapter);
        if (adapter != null) {
            showEmpty();
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {

                @Override
                public void onChanged() {
                    showEmpty();
                }
            });
        }
    }

    /**
     * An adapter must be set whenever an empty view exists, since its item count is read here.
     */
    private void showEmpty() {
        if (mEmpty != null) {
            mEmpty.setVisibility(mRecyclerView.getAdapter().getItemCount() > 0 ? GONE : VISIBLE);
        }
    }

    /**
     * Moves v out of any previous parent into the list container, centered, copying only width and
     * height from its current layout params, which therefore must not be null. A view already in
     * the container is not added again.
     */
    public void setEmptyView(View v) {
        mEmpty = v;
        ViewGroup container = (ViewGroup) getChildAt(1);
        if (container.indexOfChild(mEmpty) == -1) {
            ViewGroup parent = (ViewGroup) v.getParent();
            if (parent != null) parent.removeView(mEmpty);
            ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(layoutParams.width, layoutParams.height);
            params.gravity = Gravity.CENTER;
            container.addView(mEmpty, params);
        }
        if (mRecyclerView.getAdapter() != null) showEmpty();
    }


    public void addItemDecoration(RecyclerView.ItemDecoration decor) {
        mRecyclerView.addItemDecoration(decor);
    }


    @Deprecated
    public MyRecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        this.mLoadMoreListener = listener;
    }

    public void setRefreshListener(RefreshListener listener) {
        this.mRefreshListener = listener;
    }

    /**
     * If the header is still showing, scrolls back by the whole offset to 0. The flag is cleared
     * either way, so the next pull can refresh again.
     */
    public void refreshComplete() {
        if (this.getScrollY() < 0)
            this.smoothScrollTo(-getScrollY());
        this.mIsRefreshing = false;
    }

    /**
     * Same as refreshComplete for the footer side, which is active when scrollY is positive.
     */
    public void loadingMoreComplete() {
        if (this.getScrollY() > 0) {
            this.smoothScrollTo(-getScrollY());
        }
        this.mIsLoadingMore = false;
    }

    /**
     * Header and footer become visible only when their listener is set, so without a listener a
     * pull exposes nothing.
     */
    private void checkViewStatus() {
        this.getChildAt(0).setVisibility(mRefreshListener != null ? VISIBLE : GONE);
        this.getChildAt(2).setVisibility(mLoadMoreListener != null ? VISIBLE : GONE);
    }

    /**
     * distance is relative: the Scroller moves from the current scrollY by that amount over 300
     * ms, and computeScroll applies each step.
     */
    private void smoothScrollTo(int distance) {
        mScroller.startScroll(0, getScrollY(), 0, distance, 300);
        invalidate();
    }

    /**
     * delt is the pull distance above the list. Example with a 50 px header pulled 80 px: scrollY
     * is -80 and delt is 80, so the scroll by 30 ends at -50 and the header stays fully shown.
     * onRefresh fires unless a refresh is pending. Returning true tells onStopNestedScroll not to
     * snap back.
     */
    private boolean checkRefresh() {
        int delt = -getScrollY();
        if (mRefreshListener != null && delt >= mHeaderHeight) {
            smoothScrollTo(delt - mHeaderHeight);
            if (!mIsRefreshing) {
                mIsRefreshing = true;
                mRefreshListener.onRefresh();
            }
            return true;
        } else return false;
    }

    /**
     * Only positive scrollY counts here. Load-more needs a listener and a list that overflows and
     * shows its last item. A push of at least the footer height, for example 70 px against 50 px,
     * is then scrolled by -20 to rest at 50, and onLoadMore fires unless mNothingMore is set or
     * loading is pending.
     */
    private boolean checkLoadMore() {
        int delt = -getScrollY();
        if (delt >= 0) return false;

        if (mRecyclerView.isFullScreen() && mLoadMoreListener != null && mRecyclerView.isLastPosition()) {
            if (-delt >= mFooterHeight) {
                smoothScrollTo(mFooterHeight + delt);
                if (!mNothingMore && !mIsLoadingMore) {
                    mIsLoadingMore = true;
                    mLoadMoreListener.onLoadMore();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts every nested scroll from the list and starts a matching one with this view's own
     * ancestors.
     */
    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        startNestedScroll(nestedScrollAxes);
        return true;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        mScrollingParentHelper.onNestedScrollAccepted(child, target, axes);
        // Stops any running settle animation, so the new drag continues from the current offset
        // instead of competing with the animation.
        mScroller.forceFinished(true);
        checkViewStatus();
    }

    /**
     * Runs before the list scrolls. At offset 0 the outer parent may take part of the drag first.
     * While offset, the drag goes to this view first and stops exactly at 0: with scrollY -80 and
     * dy 100, state becomes 20, so 80 is consumed, scrollY is set to 0 and the remaining 20
     * scrolls the list. A drag away from 0, such as dy -30 at -80, is consumed whole and moves to
     * -110.
     */
    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {

        int state = getScrollY();

        if (state == 0) {
            if (dispatchNestedPreScroll(dx, dy, consumed, null)) {
                dx -= consumed[0];
                dy -= consumed[1];
            }
        }

        if (state != 0) {
            boolean isStateUp = state < 0;
            boolean isScrollUp = dy < 0;
            state += dy;
            if (isStateUp && !isScrollUp && state > 0 || !isStateUp && isScrollUp && state < 0) {
                consumed[1] += dy - state;
                state = 0;
            } else consumed[1] += dy;

            scrollTo(0, state);

        }

    }

    /**
     * Runs after the list scrolls. Whatever the list could not use moves this view, so a downward
     * pull at the top makes scrollY negative with no limit. The outer parent is then told that all
     * of dy was consumed.
     */
    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        scrollTo(0, getScrollY() + dyUnconsumed);
        dispatchNestedScroll(dxConsumed, dyConsumed + dyUnconsumed, dxUnconsumed, 0, null);
    }

    /**
     * When the drag ends, the offset is held if refresh or load-more applies; otherwise it
     * animates back to 0.
     */
    @Override
    public void onStopNestedScroll(View child) {
        mScrollingParentHelper.onStopNestedScroll(child);
        if (!checkRefresh() && !checkLoadMore()) smoothScrollTo(-getScrollY());
        stopNestedScroll();
    }

    /**
     * Neither fling hook consumes anything, so flings stay with the list.
     */
    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return false;
    }

    @Override
    public int getNestedScrollAxes() {
        return mScrollingParentHelper.getNestedScrollAxes();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return mScrollingChildHelper.startNestedScroll(axes);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, @Nullable int[] consumed, @Nullable int[] offsetInWindow) {
        return mScrollingChildHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, @Nullable int[] offsetInWindow) {
        return mScrollingChildHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public void stopNestedScroll() {
        mScrollingChildHelper.stopNestedScroll();
    }


    /**
     * Steps the Scroller each frame and keeps invalidating until the animation finishes.
     */
    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            invalidate();
        }
    }


    /**
     * A RecyclerView that records its layout manager by type, so the parent can ask whether the
     * list is vertical, fills its height and shows its last item.
     */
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
            // Over-scroll glow is off because edge pulls move the parent's header and footer
            // instead.
            setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
            setItemAnimator(new DefaultItemAnimator());
        }


        /**
         * GridLayoutManager is tested before LinearLayoutManager because it extends it. A layout
         * manager that is not vertical is still set, and then a NullPointerException is thrown.
         */
        private void setMyLayoutManager(LayoutManager layoutManager) {

            if (layoutManager instanceof StaggeredGridLayoutManager) {
                staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            } else if (layoutManager instanceof GridLayoutManager) {
                gridLayoutManager = (GridLayoutManager) layoutManager;

            } else if (layoutManager instanceof LinearLayoutManager) {
                linearLayoutManager = (LinearLayoutManager) layoutManager;

            }

            setLayoutManager(layoutManager);
            if (isVertical()) return;
            throw new NullPointerException("vertical!");
        }

        /**
         * True when the last visible adapter position is the final item; for staggered grids the
         * highest position across spans is used. With no visible items and an empty adapter, both
         * sides are -1, so the result is true.
         */
        public boolean isLastPosition() {

            LayoutManager layoutManager = this.getLayoutManager();
            int lastVisibleItemPosition = 0;
            if (layoutManager instanceof GridLayoutManager) {
                lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                int[] into = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
                ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(into);
                lastVisibleItemPosition = findMax(into);
            } else {
                lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            }

            return lastVisibleItemPosition == layoutManager.getItemCount() - 1;
        }


        /**
         * Expects a non-empty array, since the first entry seeds the maximum.
         */
        private int findMax(int[] lastPositions) {
            int max = lastPositions[0];
            for (int value : lastPositions) {
                if (value > max) {
                    max = value;
                }
            }
            return max;
        }

        private boolean isVertical() {

            if (staggeredGridLayoutManager != null) {

                return staggeredGridLayoutManager.getOrientation() == StaggeredGridLayoutManager.VERTICAL;
            } else if (linearLayoutManager != null) {
                return linearLayoutManager.getOrientation() == LinearLayoutManager.VERTICAL;
            } else if (gridLayoutManager != null) {
                return gridLayoutManager.getOrientation() == GridLayoutManager.VERTICAL;
            }

            return false;
        }


        /**
         * Only a linear manager is checked, so other types report false. The result is true when
         * the bottom of the last visible child reaches the bottom padding line, meaning the
         * content fills the list; with no visible item it is false.
         */
        private boolean isFullScreen() {

            boolean isFullScreen = false;

            int height = getMeasuredHeight();

            if (linearLayoutManager != null) {
                int lastP = linearLayoutManager.findLastVisibleItemPosition();
                if (lastP == -1) return false;
                View last = linearLayoutManager.findViewByPosition(lastP);

                if (last.getBottom() >= height - getPaddingBottom()) {
                    return true;
                }
            }

            return isFullScreen;
        }

    }

    public interface RefreshListener {
        void onRefresh();
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }


}
