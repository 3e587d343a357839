// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), not served by any registry: only what this app calls.
package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.util.SmartUtil;

/**
 * Holds one content view with a header above it and a footer below it. Pulling the content down
 * past the header height and letting go refreshes; pulling it up past the footer height loads more
 * (or scrolling a RecyclerView content to its end, when auto load-more is on).
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static DefaultRefreshHeaderCreator sHeaderCreator;
    private static DefaultRefreshFooterCreator sFooterCreator;

    /**
     * Drag distance here is always half the finger travel, with no limit. The library damps the
     * pull once it passes the header height and stops it at a maximum drag rate.
     */
    private static final float DRAG_RATE = 0.5f;
    private static final int ANIMATION_DURATION = 250;

    protected RefreshHeader mRefreshHeader;
    protected RefreshFooter mRefreshFooter;
    protected View mRefreshContent;

    protected int mHeaderHeight;
    protected int mFooterHeight;
    protected int mSpinner;
    protected RefreshState mState = RefreshState.None;

    protected boolean mEnableRefresh = true;
    protected boolean mEnableLoadMore = false;
    protected boolean mManualLoadMore = false;
    protected boolean mEnableAutoLoadMore = true;
    protected boolean mEnableOverScrollDrag = false;
    protected boolean mEnableOverScrollBounce = true;
    protected boolean mEnableLoadMoreWhenContentNotFull = true;
    protected boolean mFooterNoMoreData = false;

    protected OnRefreshListener mRefreshListener;
    protected OnLoadMoreListener mLoadMoreListener;
    protected OnMultiPurposeListener mOnMultiPurposeListener;

    private final int mTouchSlop;
    private float mTouchY;
    private boolean mIsBeingDragged;
    private ValueAnimator mAnimator;
    private RecyclerView mAutoLoadRecycler;
    private final RefreshKernel mKernel = new RefreshKernelImpl();

    private final RecyclerView.OnScrollListener mAutoLoadListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dy > 0 && mEnableAutoLoadMore && mEnableLoadMore && !mFooterNoMoreData
                    && mState == RefreshState.None && !recyclerView.canScrollVertically(1)) {
                autoLoadMore();
            }
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClipToPadding(false);
        setClipChildren(true);
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        sFooterCreator = creator;
    }

    // ------------------------------------------------------------------ children

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findParts();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        findParts();
        if (mRefreshHeader == null) {
            setRefreshHeader(sHeaderCreator != null
                    ? sHeaderCreator.createRefreshHeader(getContext(), this)
                    : new ClassicsHeader(getContext()));
        }
        if (mRefreshFooter == null) {
            setRefreshFooter(sFooterCreator != null
                    ? sFooterCreator.createRefreshFooter(getContext(), this)
                    : new ClassicsFooter(getContext()));
        }
        hookAutoLoad();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    private void findParts() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader) {
                if (mRefreshHeader == null) {
                    mRefreshHeader = (RefreshHeader) child;
                    mRefreshHeader.onInitialized(mKernel, mHeaderHeight, mHeaderHeight * 2);
                }
            } else if (child instanceof RefreshFooter) {
                if (mRefreshFooter == null) {
                    mRefreshFooter = (RefreshFooter) child;
                    mRefreshFooter.onInitialized(mKernel, mFooterHeight, mFooterHeight * 2);
                    if (mFooterNoMoreData) {
                        mRefreshFooter.setNoMoreData(true);
                    }
                }
            } else if (mRefreshContent == null) {
                mRefreshContent = child;
            }
        }
    }

    private void hookAutoLoad() {
        RecyclerView recycler = findScrollable(mRefreshContent) instanceof RecyclerView
                ? (RecyclerView) findScrollable(mRefreshContent) : null;
        if (recycler != mAutoLoadRecycler) {
            if (mAutoLoadRecycler != null) {
                mAutoLoadRecycler.removeOnScrollListener(mAutoLoadListener);
            }
            mAutoLoadRecycler = recycler;
            if (recycler != null) {
                recycler.addOnScrollListener(mAutoLoadListener);
            }
        }
    }

    @Override
    public RefreshLayout setRefreshHeader(RefreshHeader header) {
        if (mRefreshHeader != null) {
            removeView(mRefreshHeader.getView());
        }
        mRefreshHeader = header;
        if (header != null) {
            View view = header.getView();
            if (view.getParent() != this) {
                addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            header.onInitialized(mKernel, mHeaderHeight, mHeaderHeight * 2);
        }
        return this;
    }

    @Override
    public RefreshLayout setRefreshFooter(RefreshFooter footer) {
        if (mRefreshFooter != null) {
            removeView(mRefreshFooter.getView());
        }
        mRefreshFooter = footer;
        if (footer != null) {
            View view = footer.getView();
            if (view.getParent() != this) {
                addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            footer.onInitialized(mKernel, mFooterHeight, mFooterHeight * 2);
            footer.setNoMoreData(mFooterNoMoreData);
        }
        return this;
    }

    @Override
    public RefreshHeader getRefreshHeader() {
        return mRefreshHeader;
    }

    @Override
    public RefreshFooter getRefreshFooter() {
        return mRefreshFooter;
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    // Children get margin layout parameters, as callers cast them to MarginLayoutParams.
    @Override
    public LayoutParams generateLayoutParams(android.util.AttributeSet attrs) {
        // The library returns its own LayoutParams subclass, which also reads per-child
        // spinner-style and background-colour attributes. Plain margin parameters are used here,
        // so those attributes are ignored.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    // ------------------------------------------------------------------ measure and layout

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int innerWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int innerHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        int contentHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidthSpec = MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY);
            if (isPart(child)) {
                LayoutParams lp = child.getLayoutParams();
                int childHeightSpec = lp != null && lp.height > 0
                        ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(SmartUtil.dp2px(100), MeasureSpec.AT_MOST);
                child.measure(childWidthSpec, childHeightSpec);
                int measured = child.getMeasuredHeight();
                if (measured <= 0) {
                    measured = SmartUtil.dp2px(60);
                    child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(measured, MeasureSpec.EXACTLY));
                }
                boolean header = mRefreshHeader != null && child == mRefreshHeader.getView();
                int old = header ? mHeaderHeight : mFooterHeight;
                if (old != measured) {
                    if (header) {
                        mHeaderHeight = measured;
                        mRefreshHeader.onInitialized(mKernel, measured, measured * 2);
                    } else {
                        mFooterHeight = measured;
                        mRefreshFooter.onInitialized(mKernel, measured, measured * 2);
                    }
                }
            } else {
                int mode = MeasureSpec.getMode(heightMeasureSpec);
                int childHeightSpec = mode == MeasureSpec.UNSPECIFIED
                        ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                        : MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY);
                child.measure(childWidthSpec, childHeightSpec);
                contentHeight = Math.max(contentHeight, child.getMeasuredHeight());
            }
        }
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            height = contentHeight + getPaddingTop() + getPaddingBottom();
        }
        setMeasuredDimension(width, height);
    }

    private boolean isPart(View child) {
        return (mRefreshHeader != null && child == mRefreshHeader.getView())
                || (mRefreshFooter != null && child == mRefreshFooter.getView());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int bottom = getHeight() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (mRefreshHeader != null && child == mRefreshHeader.getView()) {
                child.layout(left, top - h, left + w, top);
            } else if (mRefreshFooter != null && child == mRefreshFooter.getView()) {
                child.layout(left, bottom, left + w, bottom + h);
            } else {
                child.layout(left, top, left + w, top + h);
            }
        }
        applySpinner();
    }

    private void applySpinner() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(mSpinner);
        }
    }

    // ------------------------------------------------------------------ touch

    private static View findScrollable(View view) {
        if (view == null) {
            return null;
        }
        if (view instanceof RecyclerView || view instanceof AbsListView || view instanceof ScrollView
                || view instanceof NestedScrollView || view instanceof android.webkit.WebView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollable(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private boolean canContentScroll(int direction) {
        View target = findScrollable(mRefreshContent);
        if (target == null) {
            target = mRefreshContent;
        }
        return target != null && target.canScrollVertically(direction);
    }

    private boolean canPullDown() {
        return mEnableRefresh && mRefreshHeader != null && !canContentScroll(-1);
    }

    private boolean canPullUp() {
        if (!mEnableLoadMore || mRefreshFooter == null || canContentScroll(1)) {
            return false;
        }
        return mEnableLoadMoreWhenContentNotFull || canContentScroll(-1);
    }

    /**
     * Only plain touch interception is done here. The library also acts as a nested-scrolling
     * parent for children such as RecyclerView, and this stub does not.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || (mState != RefreshState.None && !mState.isDragging)) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchY = ev.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mTouchY;
                if ((dy > mTouchSlop && canPullDown()) || (dy < -mTouchSlop && canPullUp())) {
                    mIsBeingDragged = true;
                    mTouchY = ev.getY() - (dy > 0 ? mTouchSlop : -mTouchSlop);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
            default:
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchY = ev.getY();
                return mState == RefreshState.None && (canPullDown() || canPullUp());
            case MotionEvent.ACTION_MOVE: {
                int spinner = (int) ((ev.getY() - mTouchY) * DRAG_RATE);
                if (spinner > 0 && !canPullDown()) {
                    spinner = 0;
                } else if (spinner < 0 && !canPullUp()) {
                    spinner = 0;
                }
                mIsBeingDragged = true;
                moveSpinner(spinner, true);
                if (spinner > 0) {
                    setStateInternal(spinner >= mHeaderHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                } else if (spinner < 0) {
                    setStateInternal(-spinner >= mFooterHeight && !mFooterNoMoreData
                            ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
                } else {
                    setStateInternal(RefreshState.None);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                onRelease();
                return true;
            default:
                return true;
        }
    }

    private void onRelease() {
        if (mState == RefreshState.ReleaseToRefresh) {
            startRefreshing();
        } else if (mState == RefreshState.ReleaseToLoad) {
            startLoading();
        } else {
            if (mState == RefreshState.PullDownToRefresh) {
                setStateInternal(RefreshState.PullDownCanceled);
            } else if (mState == RefreshState.PullUpToLoad) {
                setStateInternal(RefreshState.PullUpCanceled);
            }
            animateSpinner(0, new Runnable() {
                @Override
                public void run() {
                    setStateInternal(RefreshState.None);
                }
            });
        }
    }

    // ------------------------------------------------------------------ spinner and states

    private void moveSpinner(int spinner, boolean isDragging) {
        mSpinner = spinner;
        applySpinner();
        if (spinner >= 0 && mRefreshHeader != null) {
            float percent = mHeaderHeight == 0 ? 0 : 1f * spinner / mHeaderHeight;
            mRefreshHeader.onMoving(isDragging, percent, spinner, mHeaderHeight, mHeaderHeight * 2);
            if (mOnMultiPurposeListener != null) {
                mOnMultiPurposeListener.onHeaderMoving(mRefreshHeader, isDragging, percent, spinner, mHeaderHeight, mHeaderHeight * 2);
            }
        }
        if (spinner <= 0 && mRefreshFooter != null) {
            float percent = mFooterHeight == 0 ? 0 : -1f * spinner / mFooterHeight;
            mRefreshFooter.onMoving(isDragging, percent, -spinner, mFooterHeight, mFooterHeight * 2);
            if (mOnMultiPurposeListener != null) {
                mOnMultiPurposeListener.onFooterMoving(mRefreshFooter, isDragging, percent, -spinner, mFooterHeight, mFooterHeight * 2);
            }
        }
    }

    private void animateSpinner(int target, final Runnable end) {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        if (mSpinner == target) {
            if (end != null) {
                end.run();
            }
            return;
        }
        final ValueAnimator animator = ValueAnimator.ofInt(mSpinner, target);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveSpinner((Integer) animation.getAnimatedValue(), false);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mAnimator == animator) {
                    mAnimator = null;
                }
                if (!canceled && end != null) {
                    end.run();
                }
            }
        });
        mAnimator = animator;
        animator.start();
    }

    private void setStateInternal(RefreshState state) {
        RefreshState oldState = mState;
        if (oldState == state) {
            return;
        }
        mState = state;
        if (mRefreshHeader != null) {
            mRefreshHeader.onStateChanged(this, oldState, state);
        }
        if (mRefreshFooter != null) {
            mRefreshFooter.onStateChanged(this, oldState, state);
        }
        if (mOnMultiPurposeListener != null) {
            mOnMultiPurposeListener.onStateChanged(this, oldState, state);
        }
    }

    private void startRefreshing() {
        setStateInternal(RefreshState.RefreshReleased);
        if (mRefreshHeader != null) {
            mRefreshHeader.onReleased(this, mHeaderHeight, mHeaderHeight * 2);
            if (mOnMultiPurposeListener != null) {
                mOnMultiPurposeListener.onHeaderReleased(mRefreshHeader, mHeaderHeight, mHeaderHeight * 2);
            }
        }
        if (mState != RefreshState.RefreshReleased) {
            return;
        }
        setStateInternal(RefreshState.Refreshing);
        animateSpinner(mHeaderHeight, null);
        if (mRefreshHeader != null) {
            mRefreshHeader.onStartAnimator(this, mHeaderHeight, mHeaderHeight * 2);
            if (mOnMultiPurposeListener != null) {
                mOnMultiPurposeListener.onHeaderStartAnimator(mRefreshHeader, mHeaderHeight, mHeaderHeight * 2);
            }
        }
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
        if (mOnMultiPurposeListener != null) {
            mOnMultiPurposeListener.onRefresh(this);
        }
    }

    private void startLoading() {
        setStateInternal(RefreshState.LoadReleased);
        if (mRefreshFooter != null) {
            mRefreshFooter.onReleased(this, mFooterHeight, mFooterHeight * 2);
            if (mOnMultiPurposeListener != null) {
                mOnMultiPurposeListener.onFooterReleased(mRefreshFooter, mFooterHeight, mFooterHeight * 2);
            }
        }
        if (mState != RefreshState.LoadReleased) {
            // the footer ended the load itself (through the kernel)
            return;
        }
        setStateInternal(RefreshState.Loading);
        animateSpinner(-mFooterHeight, null);
        if (mRefreshFooter != null) {
            mRefreshFooter.onStartAnimator(this, mFooterHeight, mFooterHeight * 2);
            if (mOnMultiPurposeListener != null) {
                mOnMultiPurposeListener.onFooterStartAnimator(mRefreshFooter, mFooterHeight, mFooterHeight * 2);
            }
        }
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore(this);
        }
        if (mOnMultiPurposeListener != null) {
            mOnMultiPurposeListener.onLoadMore(this);
        }
    }

    private void closeSpinner() {
        animateSpinner(0, new Runnable() {
            @Override
            public void run() {
                setStateInternal(RefreshState.None);
            }
        });
    }

    @Override
    public RefreshState getState() {
        return mState;
    }

    @Override
    public boolean isRefreshing() {
        return mState == RefreshState.Refreshing;
    }

    @Override
    public boolean isLoading() {
        return mState == RefreshState.Loading;
    }

    // ------------------------------------------------------------------ auto refresh / load

    @Override
    public boolean autoRefresh() {
        return autoRefresh(0);
    }

    /** Starts a refresh as if the header had been pulled and released; the refresh listener runs at once (after {@code delayed} ms). */
    @Override
    public boolean autoRefresh(int delayed) {
        if (mState != RefreshState.None || !mEnableRefresh) {
            return false;
        }
        Runnable action = new Runnable() {
            @Override
            public void run() {
                if (mState == RefreshState.None) {
                    // Here the refresh starts at once, and the listener runs while the header is
                    // still sliding open. The library first animates the header open and starts
                    // refreshing, listener included, only when that animation ends.
                    startRefreshing();
                }
            }
        };
        if (delayed > 0) {
            postDelayed(action, delayed);
        } else {
            action.run();
        }
        return true;
    }

    @Override
    public boolean autoLoadMore() {
        return autoLoadMore(0);
    }

    @Override
    public boolean autoLoadMore(int delayed) {
        if (mState != RefreshState.None || !mEnableLoadMore || mFooterNoMoreData) {
            return false;
        }
        Runnable action = new Runnable() {
            @Override
            public void run() {
                if (mState == RefreshState.None) {
                    // Loading starts at once here, while the footer slides out. The library first
                    // animates the footer into view and begins loading when that animation ends.
                    startLoading();
                }
            }
        };
        if (delayed > 0) {
            postDelayed(action, delayed);
        } else {
            action.run();
        }
        return true;
    }

    // ------------------------------------------------------------------ finish

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(0, true);
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        return finishRefresh(delayed, true);
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        return finishRefresh(0, success);
    }

    @Override
    public RefreshLayout finishRefresh(int delayed, final boolean success) {
        Runnable action = new Runnable() {
            @Override
            public void run() {
                if (mState != RefreshState.Refreshing && mState != RefreshState.RefreshReleased) {
                    return;
                }
                setStateInternal(RefreshState.RefreshFinish);
                int show = 0;
                if (mRefreshHeader != null) {
                    show = mRefreshHeader.onFinish(SmartRefreshLayout.this, success);
                    if (mOnMultiPurposeListener != null) {
                        mOnMultiPurposeListener.onHeaderFinish(mRefreshHeader, success);
                    }
                }
                if (show > 0 && mSpinner != 0) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mState == RefreshState.RefreshFinish) {
                                closeSpinner();
                            }
                        }
                    }, show);
                } else {
                    closeSpinner();
                }
            }
        };
        if (delayed > 0) {
            postDelayed(action, delayed);
        } else {
            action.run();
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(0, true, false);
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed) {
        return finishLoadMore(delayed, true, false);
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        return finishLoadMore(0, success, false);
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed, final boolean success, final boolean noMoreData) {
        Runnable action = new Runnable() {
            @Override
            public void run() {
                if (noMoreData) {
                    setNoMoreData(true);
                }
                if (mState != RefreshState.Loading && mState != RefreshState.LoadReleased) {
                    return;
                }
                setStateInternal(RefreshState.LoadFinish);
                int show = 0;
                if (mRefreshFooter != null) {
                    show = mRefreshFooter.onFinish(SmartRefreshLayout.this, success);
                    if (mOnMultiPurposeListener != null) {
                        mOnMultiPurposeListener.onFooterFinish(mRefreshFooter, success);
                    }
                }
                if (show > 0 && mSpinner != 0) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mState == RefreshState.LoadFinish) {
                                closeSpinner();
                            }
                        }
                    }, show);
                } else {
                    closeSpinner();
                }
            }
        };
        if (delayed > 0) {
            postDelayed(action, delayed);
        } else {
            action.run();
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        return finishLoadMore(0, true, true);
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        mFooterNoMoreData = noMoreData;
        if (mRefreshFooter != null) {
            mRefreshFooter.setNoMoreData(noMoreData);
        }
        return this;
    }

    /** @deprecated use {@link #setNoMoreData(boolean)} with false */
    @Deprecated
    @Override
    public RefreshLayout resetNoMoreData() {
        return setNoMoreData(false);
    }

    // ------------------------------------------------------------------ switches and listeners

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mManualLoadMore = true;
        mEnableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        mEnableAutoLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableOverScrollDrag(boolean enabled) {
        // The flag is only stored, and nothing in this stub reads it, so content is never dragged
        // past its edges. In the library, turning it on lets the content be over-scrolled by
        // dragging.
        mEnableOverScrollDrag = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableOverScrollBounce(boolean enabled) {
        // The flag is only stored, and nothing in this stub reads it, so a fling that reaches the
        // content's edge never bounces. The library bounces such flings when this is on, which is
        // its default.
        mEnableOverScrollBounce = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMoreWhenContentNotFull(boolean enabled) {
        mEnableLoadMoreWhenContentNotFull = enabled;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        mEnableLoadMore = mEnableLoadMore || (!mManualLoadMore && listener != null);
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        mRefreshListener = listener;
        mLoadMoreListener = listener;
        mEnableLoadMore = mEnableLoadMore || (!mManualLoadMore && listener != null);
        return this;
    }

    @Override
    public RefreshLayout setOnMultiPurposeListener(OnMultiPurposeListener listener) {
        mOnMultiPurposeListener = listener;
        return this;
    }

    // ------------------------------------------------------------------ kernel

    private class RefreshKernelImpl implements RefreshKernel {
        @Override
        public RefreshLayout getRefreshLayout() {
            return SmartRefreshLayout.this;
        }

        @Override
        public RefreshKernel setState(RefreshState state) {
            setStateInternal(state);
            if (state == RefreshState.RefreshFinish || state == RefreshState.LoadFinish) {
                closeSpinner();
            } else if (state == RefreshState.None && mSpinner != 0 && !mIsBeingDragged) {
                closeSpinner();
            }
            return this;
        }
    }
}
