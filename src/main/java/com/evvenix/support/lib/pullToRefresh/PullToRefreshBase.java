/*
 * Stacks a header LoadingLayout (height 0 at rest), a FrameLayout holding the subclass's list view
 * plus any empty, loading or retry view, and a footer that the subclass may attach. Touches pass
 * through onInterceptTouchEvent and onTouchEvent, which both call trackDrag; it starts a drag only
 * while the list shows its top. The header then grows by half the finger travel, and the state
 * moves between PULL_TO_REFRESH and RELEASE_TO_REFRESH. setState alone sizes the header at rest or
 * refresh, sets its label and image, tells the pull listener and calls the refresh listener. The
 * footer's state is a single text id, mFooterTextRes, which decides its text and whether a tap
 * retries.
 */
package com.evvenix.support.lib.pullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

/**
 * A vertical layout holding a header above a list or grid. Dragging down while the list shows its
 * first row opens the header; letting go once it is fully open starts a refresh, which
 * {@link #onRefreshComplete()} ends. {@link #setRefreshing(boolean)} starts one from code.
 * <p>
 * The list also gets a footer row for paging: loading, no more data, or a failed page that
 * calls {@link PullToRefreshListener#onRequestLoadMoreRetry()} when tapped. A first page that is
 * loading or failed shows the given view in place of the empty list.
 */
public abstract class PullToRefreshBase<T extends AbsListView> extends LinearLayout {

    /**
     * Touch handling only checks for DISABLED; any other mode allows pulling.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START
    }

    /**
     * REFRESHING is entered by releasing a full pull, MANUAL_REFRESHING by setRefreshing; both
     * count as refreshing.
     */
    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING
    }

    public interface OnRefreshListener<V extends AbsListView> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Only onPullDownToRefresh is called, and only when no OnRefreshListener is set.
     */
    public interface OnRefreshListener2<V extends AbsListView> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Called on every setState, always with PULL_FROM_START as the direction.
     */
    public interface OnPullEventListener<V extends AbsListView> {
        void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    /** Finger travel per pixel of header shown. */
    private static final float FRICTION = 2.0f;

    private final T mRefreshableView;
    private final FrameLayout mContent;
    private final LoadingLayout mHeader;
    /**
     * 60 dp in pixels: both the open height during a refresh and the pull needed to release; at
     * density 2 it is 120 px, reached after 240 px of finger travel.
     */
    private final int mHeaderHeight;
    private final int mTouchSlop;
    /** Paging footer; subclasses whose view takes footers attach it. */
    protected final FrameLayout mFooter;
    private final TextView mFooterText;
    /**
     * 0 while the footer is hidden; hideLoadMoreFooter compares against it.
     */
    private int mFooterTextRes;

    private Mode mMode = Mode.PULL_FROM_START;
    private State mState = State.RESET;
    /**
     * Y where the drag began (past the slop); header height is measured from here.
     */
    private float mLastMotionY;
    private boolean mDragging;
    /**
     * Recomputed on every scroll and read when scrolling comes to rest.
     */
    private boolean mLastItemVisible;
    private View mEmptyView;

    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private OnPullEventListener<T> mOnPullEventListener;
    private OnLastItemVisibleListener mOnLastItemVisibleListener;
    private PullToRefreshListener mPullToRefreshListener;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderHeight = Math.round(60 * getResources().getDisplayMetrics().density);

        mHeader = new LoadingLayout(context);
        // Height 0 hides the header; setHeaderHeight later changes this same LayoutParams object.
        addView(mHeader, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));

        // The inner view takes the XML attributes (columns, divider, ...) but not the id, which
        // stays with this layout, nor a visibility that only this layout should carry.
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableView.setId(View.NO_ID);
        mRefreshableView.setVisibility(VISIBLE);
        mRefreshableView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires once the scroll settles near the end, not on each scroll frame.
                if (scrollState == SCROLL_STATE_IDLE && mLastItemVisible && mOnLastItemVisibleListener != null) {
                    mOnLastItemVisibleListener.onLastItemVisible();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Counts one row early; e.g. 20 rows, first visible 15, 4 visible gives 19 >= 19.
                mLastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1;
            }
        });
        mContent = new FrameLayout(context);
        mContent.addView(mRefreshableView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Height 0 with weight 1 gives the content all space the header leaves, so an opening
        // header pushes the list down.
        addView(mContent, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        mFooter = new FrameLayout(context);
        mFooterText = new TextView(context);
        mFooterText.setGravity(Gravity.CENTER);
        // A quarter of the header height; e.g. 30 px at 120.
        int pad = mHeaderHeight / 4;
        mFooterText.setPadding(pad, pad, pad, pad);
        mFooterText.setVisibility(GONE);
        mFooter.addView(mFooterText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // No listener is set yet, so this only puts the pull label in the header and clears its
        // image.
        setState(State.RESET);
    }

    /**
     * Called from this constructor before the subclass's own fields are initialised, so
     * implementations should rely on the arguments only.
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final LoadingLayout getLoadingLayoutProxy() {
        return mHeader;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    private boolean isRefreshing() {
        return mState == State.REFRESHING || mState == State.MANUAL_REFRESHING;
    }

    /** Shows the header and calls the refresh listener, as a pull would. */
    public final void setRefreshing(boolean doScroll) {
        // Repeated calls during a refresh do nothing, so the refresh listener is not called twice.
        if (!isRefreshing()) {
            setState(State.MANUAL_REFRESHING);
        }
    }

    public final void onRefreshComplete() {
        // Ignored unless refreshing, so a call during a pull does not collapse the header under
        // the finger.
        if (isRefreshing()) {
            setState(State.RESET);
        }
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
    }

    public final void setOnPullEventListener(OnPullEventListener<T> listener) {
        mOnPullEventListener = listener;
    }

    public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        mOnLastItemVisibleListener = listener;
    }

    public final void setPullToRefreshListener(PullToRefreshListener listener) {
        mPullToRefreshListener = listener;
    }

    public final void setAdapter(ListAdapter adapter) {
        mRefreshableView.setAdapter(adapter);
    }

    public final void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mRefreshableView.setOnItemClickListener(listener);
    }

    /** Shows the view in place of the list while the list has no rows. */
    public final void setEmptyView(View view) {
        // The old view leaves the content frame only when replaced by a different one.
        if (mEmptyView != null && mEmptyView != view) {
            mContent.removeView(mEmptyView);
        }
        mEmptyView = view;
        // A view can have one parent, so it is detached from any other first; it then fills the
        // frame above the list.
        if (view != null && view.getParent() != mContent) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            mContent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // The list itself shows or hides this view by whether its adapter is empty.
        mRefreshableView.setEmptyView(view);
    }

    /** A first page ("0") shows the loading view in place of the empty list; a later page the loading footer. */
    public final void showLoadingView(View loadingView, String lastId) {
        // Null or any id other than "0" counts as a later page.
        showLoadingView(loadingView, "0".equals(lastId));
    }

    /** As {@link #showLoadingView(View, String)}, for lists paged by number from 1. */
    public final void showLoadingView(View loadingView, int page) {
        // Page 1, 0 or below all count as the first page.
        showLoadingView(loadingView, page <= 1);
    }

    private void showLoadingView(View loadingView, boolean firstPage) {
        if (firstPage) {
            setEmptyView(loadingView);
        } else {
            showLoadingFooter();
        }
    }

    /**
     * Ends a running refresh and offers a retry: for a first page ("0") the retry view replaces the
     * empty list, for a later page the footer does; taps go to the listener.
     */
    public final void showRetryView(View retryView, PullToRefreshListener listener, String lastId) {
        showRetryView(retryView, listener, "0".equals(lastId));
    }

    public final void showRetryView(View retryView, PullToRefreshListener listener, int page) {
        showRetryView(retryView, listener, page <= 1);
    }

    private void showRetryView(View retryView, PullToRefreshListener listener, boolean firstPage) {
        if (listener != null) {
            // A null listener keeps the one set before.
            mPullToRefreshListener = listener;
        }
        // The refresh ends first, so the header has collapsed when the retry view appears.
        onRefreshComplete();
        if (firstPage) {
            // The tap reads mPullToRefreshListener when it happens, so a listener set later is the
            // one called.
            retryView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPullToRefreshListener != null) {
                        mPullToRefreshListener.onRequestRetry();
                    }
                }
            });
            setEmptyView(retryView);
        } else {
            setFooter(PullRefreshResources.string.pull_to_refresh_retry_more, true);
        }
    }

    public final void showLoadingFooter() {
        setFooter(PullRefreshResources.string.pull_to_refresh_loading_more, false);
    }

    public final void setNoMoreData() {
        setFooter(PullRefreshResources.string.pull_to_refresh_no_more, false);
    }

    public final void setHasMoreData() {
        setFooter(0, false);
    }

    /** Ends the loading footer of a page that came back; a retry or no-more footer stays. */
    public final void hideLoadMoreFooter() {
        // A retry or no-more footer fails this test and stays shown.
        if (mFooterTextRes == PullRefreshResources.string.pull_to_refresh_loading_more) {
            setFooter(0, false);
        }
    }

    /** text 0 hides the footer; a retry footer calls the listener when tapped. */
    private void setFooter(int text, boolean retry) {
        mFooterTextRes = text;
        // Only the text is hidden; the footer row stays in the list with no height of its own.
        mFooterText.setVisibility(text == 0 ? GONE : VISIBLE);
        if (text != 0) {
            mFooterText.setText(text);
        }
        // A tap turns the footer back into the non-clickable loading text before calling the
        // listener, so a second tap does nothing; with no listener the retry footer stays.
        mFooterText.setOnClickListener(!retry ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPullToRefreshListener != null) {
                    showLoadingFooter();
                    mPullToRefreshListener.onRequestLoadMoreRetry();
                }
            }
        });
        mFooterText.setClickable(retry);
    }

    private boolean isReadyForPull() {
        Adapter adapter = mRefreshableView.getAdapter();
        // A list with no adapter, no rows or no laid-out children counts as being at its top.
        if (adapter == null || adapter.isEmpty() || mRefreshableView.getChildCount() == 0) {
            return true;
        }
        // At the top only when row 0 is first and its top has not scrolled above the list's
        // padding.
        return mRefreshableView.getFirstVisiblePosition() == 0
                && mRefreshableView.getChildAt(0).getTop() >= mRefreshableView.getPaddingTop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // During a refresh touches go straight to the list, so it scrolls and no new pull starts.
        if (mMode == Mode.DISABLED || isRefreshing()) {
            return false;
        }
        // Once this returns true the rest of the gesture is taken from the list, which receives
        // ACTION_CANCEL, and later events arrive in onTouchEvent.
        return trackDrag(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED || isRefreshing()) {
            return false;
        }
        // The drag flag before this event, used to detect a drag ending on it.
        boolean dragging = mDragging;
        trackDrag(event);
        if (mDragging && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Travel from the drag start, divided by FRICTION; e.g. 150 px gives a 75 px header,
            // and moving above the start gives 0.
            int height = Math.max(0, Math.round((event.getY() - mLastMotionY) / FRICTION));
            setHeaderHeight(height);
            State state = height >= mHeaderHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
            // setState only runs on a real change, so the label and pull event are not repeated
            // for every move.
            if (state != mState) {
                setState(state);
            }
        } else if (dragging && !mDragging) {
            // Releasing at full height starts a refresh, and setState snaps the header to
            // mHeaderHeight; a shorter pull collapses it.
            setState(mState == State.RELEASE_TO_REFRESH ? State.REFRESHING : State.RESET);
        }
        // Always consumed here, so the rest of the gesture keeps arriving at this view.
        return true;
    }

    /** Starts a drag once the finger moves down past the touch slop while the list is at its top. */
    private boolean trackDrag(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = event.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a downward move past the slop starts a drag; the start point is moved there
                // so the header grows from 0 instead of jumping by the slop.
                if (!mDragging && event.getY() - mLastMotionY > mTouchSlop && isReadyForPull()) {
                    mLastMotionY = event.getY();
                    mDragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ending the drag here is what onTouchEvent detects through its saved flag.
                mDragging = false;
                break;
            default:
                break;
        }
        return mDragging;
    }

    private void setHeaderHeight(int height) {
        mHeader.getLayoutParams().height = height;
        // Makes the LinearLayout share out its space again, which moves the content below the
        // header.
        mHeader.requestLayout();
    }

    private void setState(State state) {
        mState = state;
        boolean refreshing = isRefreshing();
        // Pull states leave the height to onTouchEvent; only RESET and the refreshing states set
        // it here.
        if (state == State.RESET) {
            setHeaderHeight(0);
        } else if (refreshing) {
            setHeaderHeight(mHeaderHeight);
        }
        // Release text in RELEASE_TO_REFRESH, refreshing text in both refreshing states, and pull
        // text otherwise, RESET included.
        mHeader.setLabel(getContext().getString(state == State.RELEASE_TO_REFRESH
                ? PullRefreshResources.string.pull_to_refresh_release_label
                : refreshing ? PullRefreshResources.string.pull_to_refresh_refreshing_label
                : PullRefreshResources.string.pull_to_refresh_pull_label));
        mHeader.setLoadingDrawable(refreshing
                ? getResources().getDrawable(PullRefreshResources.drawable.global_progress_loading) : null);
        if (mOnPullEventListener != null) {
            mOnPullEventListener.onPullEvent(this, state, Mode.PULL_FROM_START);
        }
        // Called each time a refreshing state is entered; OnRefreshListener wins when both kinds
        // are set.
        if (refreshing) {
            if (mOnRefreshListener != null) {
                mOnRefreshListener.onRefresh(this);
            } else if (mOnRefreshListener2 != null) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            }
        }
    }
}
