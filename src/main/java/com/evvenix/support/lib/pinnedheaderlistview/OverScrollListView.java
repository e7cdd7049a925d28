/*
 * Tracks touches to detect a downward pull while the list sits at its top, and watches scroll
 * positions to ask for more items once the last row comes into view. Each request sets a busy
 * flag, mRefreshing or mLoadingMore, that blocks further requests until the owner calls
 * onRefreshComplete or onLoadMoreComplete. The view is its own scroll listener, so another
 * setOnScrollListener call would end load-more requests. Touch events always reach ListView
 * afterwards, so normal scrolling continues during a pull.
 */
package com.evvenix.support.lib.pinnedheaderlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView with a pull header (pulling down past the top asks for earlier items) and a load-more
 * footer (scrolling to the end asks for more items while load-more is enabled).
 */
public class OverScrollListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnPullDownListener {
        /** The user started pulling down at the top of the list. */
        void onPullStart();

        /** The pull was released far enough; header is the pull header view. */
        void onRefresh(Object header);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private View mPullHeader;
    private View mLoadMoreFooter;
    private OnPullDownListener mPullDownListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mLoadMoreEnabled = false;
    private boolean mLoadingMore = false;
    private boolean mRefreshing = false;
    private boolean mPulling = false;
    /**
     * Y where the current pull is anchored, or -1 when there is none.
     */
    private float mDownY = -1;
    private final int mTouchSlop;

    public OverScrollListView(Context context) {
        this(context, null);
    }

    public OverScrollListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public OverScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        super.setOnScrollListener(this);
    }

    public void setPullHeaderView(View header) {
        mPullHeader = header;
        addHeaderView(header);
    }

    public void setLoadMoreView(View footer) {
        // Only stored; setLoadMoreEnabled(true) adds it, so call this first.
        mLoadMoreFooter = footer;
    }

    public void setOnPullDownListener(OnPullDownListener listener) {
        mPullDownListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    /**
     * Shows the footer and lets reaching the end ask for more, or removes the footer.
     */
    public void setLoadMoreEnabled(boolean enabled) {
        mLoadMoreEnabled = enabled;
        if (mLoadMoreFooter == null) {
            return;
        }
        // Adds only when the list has no footer at all, so enabling twice does not add it twice.
        if (enabled && getFooterViewsCount() == 0) {
            addFooterView(mLoadMoreFooter);
        } else if (!enabled) {
            removeFooterView(mLoadMoreFooter);
        }
    }

    public void onRefreshComplete() {
        // Must follow each onRefresh; until then onTouchEvent ignores pulls.
        mRefreshing = false;
    }

    public void onLoadMoreComplete() {
        // Must follow each onLoadMore; until then onScroll asks for nothing.
        mLoadingMore = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mPullHeader != null && mPullDownListener != null && !mRefreshing) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Anchors only if the press starts at the top; otherwise -1 waits for a move
                    // to reach the top.
                    mDownY = isAtTop() ? ev.getY() : -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mDownY < 0 && isAtTop()) {
                        // A scroll that reaches the top mid-gesture anchors here, so the same
                        // finger can go on into a pull.
                        mDownY = ev.getY();
                    } else if (mDownY >= 0 && !mPulling && ev.getY() - mDownY > mTouchSlop) {
                        mPulling = true;
                        // The pull starts once the finger is more than the touch slop below the
                        // anchor, and onPullStart fires once per gesture.
                        mPullDownListener.onPullStart();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // A pull counts once it went down at least the height of the pull header.
                    if (mPulling && ev.getAction() == MotionEvent.ACTION_UP
                            && ev.getY() - mDownY >= Math.max(mTouchSlop, mPullHeader.getHeight())) {
                        // e.g. with a slop of 24 and a 180 px header, the finger must end at least
                        // 180 px below the anchor; a cancel never refreshes.
                        mRefreshing = true;
                        mPullDownListener.onRefresh(mPullHeader);
                    }
                    mPulling = false;
                    mDownY = -1;
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    private boolean isAtTop() {
        // An empty list counts as at the top; otherwise the first row must be position 0 with its
        // top not above the padding.
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Asks only when there are rows besides the header and footer and the footer is in view.
        if (mLoadMoreEnabled && !mLoadingMore && mLoadMoreListener != null
                && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // e.g. one header, one footer and ten rows give 12 items; with first 5 and count 7 the
            // sum reaches 12 and it asks. The flag is set before the call, so later scroll events
            // before onLoadMoreComplete ask nothing.
            mLoadingMore = true;
            mLoadMoreListener.onLoadMore();
        }
    }
}
