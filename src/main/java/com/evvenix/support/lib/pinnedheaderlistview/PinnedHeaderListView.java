/*
 * Draws a floating copy of the top section's header over the list. onScroll maps the first visible
 * row to an adapter position and asks the SectionedBaseAdapter for that section's header, reusing
 * the previous view. It then measures and lays the header out at the list's content width. When
 * the next section's header row is closer to the top than the pinned header is tall, onScroll
 * computes an upward offset. dispatchDraw paints the header after the children, shifted by that
 * offset, so the three fields written in onScroll are read there. setOnItemClickListener turns
 * flat row positions into section and position-in-section pairs.
 */
package com.evvenix.support.lib.pinnedheaderlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * List over a {@link SectionedBaseAdapter} that keeps the header of the top section pinned at the
 * top; the next section's header pushes it up as it arrives.
 */
public class PinnedHeaderListView extends OverScrollListView {

    /**
     * Receives clicks already split by section; a tap on a section header row goes to
     * onSectionClick instead of onItemClick.
     */
    public interface OnItemClickListener {
        void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id);

        void onSectionClick(AdapterView<?> adapterView, View view, int section, long id);
    }

    /**
     * Set only when setAdapter gets a SectionedBaseAdapter; with any other adapter it stays null,
     * no header is pinned and clicks are dropped.
     */
    private SectionedBaseAdapter mAdapter;
    /**
     * The view drawn pinned over the list, passed back as convertView on the next scroll; null
     * means nothing is drawn.
     */
    private View mCurrentHeader;
    /**
     * Zero or negative shift of the pinned header; e.g. a 40 px header with the next header row's
     * top at 25 gives -15.
     */
    private int mHeaderOffset;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mAdapter = adapter instanceof SectionedBaseAdapter ? (SectionedBaseAdapter) adapter : null;
        // Dropping the cached header keeps a view built by the old adapter from being handed to
        // the new one as convertView.
        mCurrentHeader = null;
        super.setAdapter(adapter);
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int rawPosition, long id) {
                // List header views come before adapter rows, so they are subtracted; taps on them
                // or on footer rows fall outside 0..getCount()-1 and are ignored.
                int position = rawPosition - getHeaderViewsCount();
                if (mAdapter == null || position < 0 || position >= mAdapter.getCount()) {
                    return;
                }
                int section = mAdapter.getSectionForPosition(position);
                if (mAdapter.isSectionHeader(position)) {
                    listener.onSectionClick(parent, view, section, id);
                } else {
                    listener.onItemClick(parent, view, section, mAdapter.getPositionInSectionForPosition(position), id);
                }
            }
        });
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        int position = firstVisibleItem - getHeaderViewsCount();
        // A width of 0 means the list is not laid out yet, so there is nothing to size the header
        // against.
        if (mAdapter == null || position < 0 || position >= mAdapter.getCount() || getWidth() == 0) {
            mCurrentHeader = null;
            return;
        }
        mCurrentHeader = mAdapter.getSectionHeaderView(mAdapter.getSectionForPosition(position), mCurrentHeader, this);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // A positive fixed layout height is used exactly; otherwise the header takes whatever
        // height its content asks for.
        int height = mCurrentHeader.getLayoutParams() != null && mCurrentHeader.getLayoutParams().height > 0
                ? MeasureSpec.makeMeasureSpec(mCurrentHeader.getLayoutParams().height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mCurrentHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), height);
        // Laid out at the origin; dispatchDraw adds the left padding and the offset when it draws.
        mCurrentHeader.layout(0, 0, width, mCurrentHeader.getMeasuredHeight());

        mHeaderOffset = 0;
        // Child index i is row position + i because child 0 is the first visible row; only the
        // first header found below the top row matters.
        for (int i = 1; i < visibleItemCount && position + i < mAdapter.getCount(); i++) {
            if (mAdapter.isSectionHeader(position + i)) {
                View next = getChildAt(i);
                // The push starts only once that header's top enters the pinned header's height;
                // e.g. height 40 and top 30 give -10, moving it up 10 px.
                if (next != null && next.getTop() < mCurrentHeader.getMeasuredHeight()) {
                    mHeaderOffset = next.getTop() - mCurrentHeader.getMeasuredHeight();
                }
                break;
            }
        }
        // Forces a redraw so dispatchDraw uses the new header and offset even when no child
        // changed.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after the children puts the pinned header over the rows scrolled beneath it.
        super.dispatchDraw(canvas);
        if (mCurrentHeader != null) {
            int saved = canvas.save();
            canvas.translate(getPaddingLeft(), mHeaderOffset);
            canvas.clipRect(0, 0, mCurrentHeader.getWidth(), mCurrentHeader.getMeasuredHeight());
            mCurrentHeader.draw(canvas);
            canvas.restoreToCount(saved);
        }
    }
}
