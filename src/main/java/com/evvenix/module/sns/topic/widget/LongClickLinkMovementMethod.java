/*
 * Turns taps on NoLineLongClickSpan spans in a TextView into click and long-click calls. A DOWN
 * over a span records when and where the press began and selects the span's text. A later MOVE
 * fires dispatchLongClick once, if the press has lasted long enough and the finger has barely
 * moved. On UP, onClick runs unless a long click already fired. Every touch not over such a span
 * goes to LinkMovementMethod.
 */
package com.evvenix.module.sns.topic.widget;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * android textview实现span的点击和长按事件 在方法onTouchEvent中，点击时记住点击的时间，
 * 当发现span是被点击的对象时，比较当前时间和点击时的时间差，如果超过了定义的长按时间，就调用长按事件。
 * 还有一个LongClickCalled的标志，这个标志是防止长按松手后会调用点击事件。
 */
public class LongClickLinkMovementMethod extends LinkMovementMethod {
    /**
     * Press state held by the one instance from getInstance and so shared by every TextView that
     * uses it: time, x and y of the last DOWN.
     */
    private Long lastClickTime = 0L;
    private int lastX = 0;
    private int lastY = 0;
    /**
     * A MOVE counts as a long press only when strictly more than this many milliseconds have
     * passed since DOWN, e.g. 1001 ms.
     */
    private static int LONG_CLICK_TIME = 1000;

    /**
     * Cleared on any UP over a span and on CANCEL, so the next press starts fresh.
     */
    private boolean LongClickCalled = false;

    private static LongClickLinkMovementMethod sInstance;

    /**
     * Creates the instance lazily on first call and returns that same object afterwards.
     */
    public static LinkMovementMethod getInstance() {
        if (sInstance == null)
            sInstance = new LongClickLinkMovementMethod();

        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer,
                                MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_DOWN ||
                action == MotionEvent.ACTION_MOVE) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // dx and dy are measured from the point and time recorded on DOWN, so the under-10
            // check on MOVE tells whether the finger has stayed still since the press.
            int dx = Math.abs(x - lastX);
            int dy = Math.abs(y - lastY);
            if (action == MotionEvent.ACTION_DOWN) {
                lastX = x;
                lastY = y;
                lastClickTime = System.currentTimeMillis();
            }

            // Converts view coordinates into text layout coordinates. For example, a touch at y=50
            // with top padding 10 and scrollY 30 gives layout y 70.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // Zero-length query at off returns the spans that cover that character. When several
            // match, only the first is used.
            NoLineLongClickSpan[] link = buffer.getSpans(off, off, NoLineLongClickSpan.class);

            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    if (!LongClickCalled) {
                        link[0].onClick(widget);
                    }
                    LongClickCalled = false;
                } else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(buffer,buffer.getSpanStart(link[0]),buffer.getSpanEnd(link[0]));
                    lastClickTime = System.currentTimeMillis();
                } else if (action == MotionEvent.ACTION_MOVE) {
                    long millisecond = System.currentTimeMillis() - lastClickTime;
                    if (millisecond > LONG_CLICK_TIME &&
                            !LongClickCalled &&
                            dx < 10 &&
                            dy < 10) {
                        LongClickCalled = true;
                        link[0].dispatchLongClick(widget);
                    }
                }

                // Touches over a span are consumed here, so the default link handling never sees
                // them.
                return true;
            }
        } else if (action == MotionEvent.ACTION_CANCEL) {
            LongClickCalled = false;
        }

        return super.onTouchEvent(widget, buffer, event);
    }
}
