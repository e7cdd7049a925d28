/*
 * Keeps one self-reposting task on the view's message queue: each run advances one page, wrapping
 * to the first after the last, then posts itself again until stopAutoScroll removes it. Touches
 * pause the chain on finger down and resume it on up or cancel, but only when the pause came from
 * a touch.
 */
package com.evvenix.support.lib.autoScrollViewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that moves to the next page every interval while auto scroll runs. A touch pauses it
 * until the finger lifts.
 */
public class AutoScrollViewPager extends ViewPager {

    /**
     * Delay in milliseconds; a new value takes effect at the next posting.
     */
    private long mInterval = 1500;
    private boolean mAutoScroll;
    private boolean mPausedByTouch;

    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            // With fewer than two pages nothing moves, yet the task still reposts; with 3 pages,
            // page 2 goes to (2 + 1) % 3 = 0.
            int count = adapter == null ? 0 : adapter.getCount();
            if (count > 1) {
                setCurrentItem((getCurrentItem() + 1) % count, true);
            }
            postDelayed(this, mInterval);
        }
    };

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        mInterval = interval;
    }

    public void startAutoScroll() {
        mAutoScroll = true;
        // Removing first keeps at most one pending task, so repeated starts do not speed up the
        // paging.
        removeCallbacks(mScrollTask);
        postDelayed(mScrollTask, mInterval);
    }

    public void stopAutoScroll() {
        mAutoScroll = false;
        removeCallbacks(mScrollTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // stopAutoScroll clears mAutoScroll, so mPausedByTouch is what lets the lifted finger
        // restart only a pager that was scrolling.
        if (action == MotionEvent.ACTION_DOWN && mAutoScroll) {
            mPausedByTouch = true;
            stopAutoScroll();
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mPausedByTouch) {
            mPausedByTouch = false;
            startAutoScroll();
        }
        return super.dispatchTouchEvent(ev);
    }
}
