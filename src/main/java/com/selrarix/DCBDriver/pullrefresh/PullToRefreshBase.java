/*
 * Stacks a header label, a subclass-supplied view and a footer label in a vertical layout, and
 * turns drags past the list's edges into refresh or load requests. onInterceptTouchEvent decides
 * on each move whether a pull has begun. onTouchEvent then grows the matching label to half the
 * finger distance and lets it pick its text. On release, a label in RELEASE_TO_REFRESH turns to
 * REFRESHING and the listener is called. The label stays open until the matching complete method
 * resets it; with scroll loading on, stopping at the end of the list also starts a load.
 */
package com.selrarix.DCBDriver.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrarix.DCBDriver.utils.UIUtils;

/**
 * 可以下拉刷新、上拉(或滚到底部)加载更多的控件:上面是刷新的提示,中间是可刷新的View,下面是加载的提示。
 * 拉过一个提示的高度再松手就开始刷新,交给OnRefreshListener,完成后调用onPull*RefreshComplete。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** 刷新和加载的提示,按状态显示文字,高度跟着拉动的距离 */
    class LoadingLayout extends TextView implements ILoadingLayout {
        private State mState = State.NONE;
        /**
         * Picks the header or footer wording for each state.
         */
        private final boolean mHeader;

        LoadingLayout(Context context, boolean header) {
            super(context);
            mHeader = header;
            setGravity(Gravity.CENTER);
            setHeight(0);
        }

        @Override
        public int getContentSize() {
            // Both labels use this size as the full pull distance and as the open height while
            // refreshing.
            return UIUtils.dp2px(50);
        }

        @Override
        public State getState() {
            return mState;
        }

        @Override
        public void onPull(float scale) {
            // scale is the pulled height over the content size, so 1 or more means the pull
            // reached the full size.
            setState(scale >= 1 ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
        }

        @Override
        public void setState(State status) {
            mState = status;
            switch (status) {
                case PULL_TO_REFRESH:
                    setText(mHeader ? "下拉可以刷新" : "上拉加载更多");
                    break;
                case RELEASE_TO_REFRESH:
                    setText(mHeader ? "松开后刷新" : "松开后加载");
                    break;
                case REFRESHING:
                    setText(mHeader ? "正在刷新..." : "正在加载...");
                    break;
                case NO_MORE_DATA:
                    setText("没有更多数据了");
                    break;
                default:
                    setText("");
                    break;
            }
            // Pull states leave the height alone because onTouchEvent sets it from the finger;
            // RESET and NONE collapse the label, while REFRESHING and NO_MORE_DATA fix it at the
            // content size.
            if (status == State.RESET || status == State.NONE) {
                setHeight(0);
            } else if (status == State.REFRESHING || status == State.NO_MORE_DATA) {
                setHeight(getContentSize());
            }
        }
    }

    private final LoadingLayout mHeaderLayout;
    private final LoadingLayout mFooterLayout;
    T mRefreshableView;
    private OnRefreshListener<T> mRefreshListener;
    /**
     * Pull-down refresh starts on and pull-up load off; scroll loading is separate and doesn't
     * check mPullLoadEnabled.
     */
    private boolean mPullRefreshEnabled = true;
    private boolean mPullLoadEnabled = false;
    private boolean mScrollLoadEnabled = false;
    /**
     * Y of the last ACTION_DOWN; moves never update it, so dy is the distance from the start of
     * the gesture.
     */
    private float mLastMotionY = -1;
    /**
     * Set during interception and read by onTouchEvent for the rest of the gesture; at most one is
     * true, because they need dy of opposite signs.
     */
    private boolean mPullingDown;
    private boolean mPullingUp;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mHeaderLayout = new LoadingLayout(context, true);
        mFooterLayout = new LoadingLayout(context, false);
        // The child view is created before it is added between the two labels, where weight 1
        // gives it all remaining height.
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** 可刷新的列表是否在最上面 */
    protected boolean isReadyForPullDown() {
        // These checks cast the refreshable view to AbsListView, so they hold only when
        // createRefreshableView returns one.
        AbsListView view = (AbsListView) mRefreshableView;
        Adapter adapter = view.getAdapter();
        // A missing or empty adapter counts as being at the top; otherwise the first row must be
        // position 0 with its top not above the top padding.
        return adapter == null || adapter.isEmpty() || view.getChildCount() == 0
                || (view.getFirstVisiblePosition() == 0 && view.getChildAt(0).getTop() >= view.getPaddingTop());
    }

    /** 可刷新的列表是否到了最下面 */
    protected boolean isReadyForPullUp() {
        AbsListView view = (AbsListView) mRefreshableView;
        Adapter adapter = view.getAdapter();
        // An empty list also counts as being at the bottom, so a pull up can start a load on it.
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        int last = view.getChildCount() - 1;
        // The last adapter item must be visible and its bottom edge must sit within the bottom
        // padding.
        return view.getLastVisiblePosition() >= adapter.getCount() - 1 && last >= 0
                && view.getChildAt(last).getBottom() <= view.getHeight() - view.getPaddingBottom();
    }

    /** 列表滚到底部停下时,打开了滚动加载就加载更多 */
    protected AbsListView.OnScrollListener scrollLoader() {
        // The listener takes effect only once it is attached to the list, and it acts only when
        // the list settles idle at the bottom with scroll loading on.
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mScrollLoadEnabled && scrollState == SCROLL_STATE_IDLE && isReadyForPullUp()) {
                    startLoading();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        };
    }

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
        mRefreshListener = refreshListener;
    }

    public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
        mPullRefreshEnabled = pullRefreshEnabled;
    }

    public void setPullLoadEnabled(boolean pullLoadEnabled) {
        mPullLoadEnabled = pullLoadEnabled;
        // Turning pull loading back on clears a NO_MORE_DATA footer to RESET, which collapses it.
        if (pullLoadEnabled && mFooterLayout.getState() == ILoadingLayout.State.NO_MORE_DATA) {
            mFooterLayout.setState(ILoadingLayout.State.RESET);
        }
    }

    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        mScrollLoadEnabled = scrollLoadEnabled;
    }

    public void onPullDownRefreshComplete() {
        // Resetting collapses the header and lets startRefreshing run again, since it refuses
        // while the header is REFRESHING.
        mHeaderLayout.setState(ILoadingLayout.State.RESET);
    }

    public void onPullUpRefreshComplete() {
        mFooterLayout.setState(ILoadingLayout.State.RESET);
    }

    /**
     * 开始加载更多(上拉松手或滚到底部)
     */
    void startLoading() {
        // The REFRESHING check means repeated triggers, such as a scroll stop during a load, call
        // the listener only once per load.
        if (mRefreshListener != null && mFooterLayout.getState() != ILoadingLayout.State.REFRESHING) {
            mFooterLayout.setState(ILoadingLayout.State.REFRESHING);
            mRefreshListener.onPullUpToRefresh(this);
        }
    }

    private void startRefreshing() {
        if (mRefreshListener != null && mHeaderLayout.getState() != ILoadingLayout.State.REFRESHING) {
            // The state is set before the listener call, so a listener that completes at once
            // leaves the header RESET, not REFRESHING.
            mHeaderLayout.setState(ILoadingLayout.State.REFRESHING);
            mRefreshListener.onPullDownToRefresh(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = event.getY();
                mPullingDown = false;
                mPullingUp = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mLastMotionY;
                // Only a downward move at the top with refresh on, or an upward move at the bottom
                // with load on, is intercepted; other moves go to the child.
                mPullingDown = dy > 0 && mPullRefreshEnabled && isReadyForPullDown();
                mPullingUp = dy < 0 && mPullLoadEnabled && isReadyForPullUp();
                return mPullingDown || mPullingUp;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // dy is computed before the switch; on ACTION_DOWN it uses the old start point, but that
        // case ignores it.
        float dy = event.getY() - mLastMotionY;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mPullingDown) {
                    // Half the finger distance is used: dragging 220 px gives a 110 px header, and
                    // if the content size is 100 px the scale is 1.1, so RELEASE_TO_REFRESH.
                    mHeaderLayout.setHeight((int) (dy / 2));
                    mHeaderLayout.onPull(dy / 2 / mHeaderLayout.getContentSize());
                } else if (mPullingUp) {
                    // For the footer dy is negative, so it is negated to give a positive height.
                    mFooterLayout.setHeight((int) (-dy / 2));
                    mFooterLayout.onPull(-dy / 2 / mFooterLayout.getContentSize());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing short of a full pull collapses the label with RESET; a full pull
                // starts the request, which keeps the label open.
                if (mPullingDown) {
                    if (mHeaderLayout.getState() == ILoadingLayout.State.RELEASE_TO_REFRESH) {
                        startRefreshing();
                    } else {
                        mHeaderLayout.setState(ILoadingLayout.State.RESET);
                    }
                } else if (mPullingUp) {
                    if (mFooterLayout.getState() == ILoadingLayout.State.RELEASE_TO_REFRESH) {
                        startLoading();
                    } else {
                        mFooterLayout.setState(ILoadingLayout.State.RESET);
                    }
                }
                // The flags are cleared so the next gesture starts from interception again.
                mPullingDown = false;
                mPullingUp = false;
                return true;
            default:
                // Other actions are left unhandled.
                return false;
        }
    }
}
