/*
 * onDraw spreads A to Z over equal cells of the view's height, and onTouchEvent maps the touch's y
 * to a cell, posts the cell index to the handler and shows the letter in a large overlay added to
 * the container. Handler and container are both optional: without the handler no message is sent,
 * without the container no overlay is shown.
 */
package com.evvenix.custom.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Vertical A-Z index. Touching or sliding over a letter sends the handler a message whose what is
 * the letter's index (0 for A to 25 for Z) and shows the letter large in the container; lifting
 * the finger hides it and sends what -1.
 */
public class QuickAlphabeticBar extends View {

    private static final int LETTER_COUNT = 26;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Handler mHandler;
    private ViewGroup mContainer;
    private TextView mOverlay;
    /**
     * Index of the letter last reported, -1 when no finger is down.
     */
    private int mCurrent = -1;

    public QuickAlphabeticBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.GRAY);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    /** The view group the touched letter is shown in. */
    public void setContainer(ViewGroup container) {
        mContainer = container;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: a 520 px high bar has 20 px cells, 16 px text, and A's baseline at y 16.
        float cell = (float) getHeight() / LETTER_COUNT;
        mPaint.setTextSize(cell * 0.8f);
        for (int i = 0; i < LETTER_COUNT; i++) {
            canvas.drawText(String.valueOf((char) ('A' + i)), getWidth() / 2f, cell * (i + 0.8f), mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Lifting or cancelling always sends -1, even if no letter was reported.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mCurrent = -1;
            if (mOverlay != null) {
                mOverlay.setVisibility(GONE);
            }
            send(-1);
            return true;
        }
        // Example: y 250 on a 520 px bar gives 12.5, cut to 12, which is M; touches above or below
        // the bar are clamped to A or Z.
        int index = (int) (event.getY() / getHeight() * LETTER_COUNT);
        index = Math.max(0, Math.min(LETTER_COUNT - 1, index));
        // Sliding within one cell sends nothing new; only a change of letter is reported.
        if (index != mCurrent) {
            mCurrent = index;
            showLetter(String.valueOf((char) ('A' + index)));
            send(index);
        }
        return true;
    }

    private void send(int what) {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(what);
        }
    }

    private void showLetter(String letter) {
        if (mContainer == null) {
            return;
        }
        // The overlay is made once and stays in the container, only hidden between touches.
        if (mOverlay == null) {
            mOverlay = new TextView(getContext());
            mOverlay.setTextSize(40);
            mOverlay.setTextColor(Color.WHITE);
            mOverlay.setBackgroundColor(0x99000000);
            mOverlay.setGravity(Gravity.CENTER);
            // An 80 dp square, e.g. 160 px at density 2, centred through FrameLayout params.
            int size = Math.round(80 * getResources().getDisplayMetrics().density);
            mContainer.addView(mOverlay, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        }
        mOverlay.setText(letter);
        mOverlay.setVisibility(VISIBLE);
    }
}
