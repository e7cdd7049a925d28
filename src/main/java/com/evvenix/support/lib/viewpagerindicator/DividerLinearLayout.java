/*
 * Lays out children like a LinearLayout and paints a drawable divider in front of each child that
 * follows a visible sibling. It uses the platform divider, showDividers and dividerPadding
 * attributes, read once from a style resource in the constructor. setDividerDrawable caches the
 * drawable's intrinsic size and turns drawing on or off. During measurement, each child that gets
 * a divider has its leading margin overwritten with that size, and onDraw later paints the divider
 * into the gap this leaves. shouldDrawDividerBefore is the single rule that both passes share, so
 * they stay in step.
 */
package com.evvenix.support.lib.viewpagerindicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

class DividerLinearLayout extends LinearLayout {
    private static final int SHOW_DIVIDER_NONE = 0x00;
    private static final int SHOW_DIVIDER_BEGINNING = 0x01;
    private static final int SHOW_DIVIDER_MIDDLE = 0x02;

    /**
     * Positions in this array are the indexes read in the constructor: 0 the drawable, 1 the
     * showDividers flags, 2 the padding.
     */
    private static final int[] DIVIDER_ATTRS = new int[] {
        android.R.attr.divider, android.R.attr.showDividers, android.R.attr.dividerPadding
    };

    private int showDividers;
    private Drawable divider;

    private int dividerWidth;

    private int dividerHeight;

    private int dividerPadding;

    public DividerLinearLayout(Context context, int themeId) {
        super(context);

        // With a null attribute set and themeId as the default style resource, every value comes
        // from that style alone; missing entries fall back to null, 0 and 0, and a showDividers of
        // 0 draws nothing.
        TypedArray array = context.obtainStyledAttributes(null, DIVIDER_ATTRS,
                themeId, 0);
        setDividerDrawable(array.getDrawable(0));
        dividerPadding = array.getDimensionPixelSize(2, 0);
        showDividers = array.getInteger(1, 0);
        array.recycle();
    }

    @Override
    public void setDividerDrawable(Drawable divider) {
        // Setting the same instance again returns before the relayout below.
        if (divider == this.divider) {
            return;
        }
        this.divider = divider;
        if (divider != null) {
            dividerWidth = divider.getIntrinsicWidth();
            dividerHeight = divider.getIntrinsicHeight();
        } else {
            dividerWidth = 0;
            dividerHeight = 0;
        }
        // A ViewGroup skips onDraw while its will-not-draw flag is set, so the flag is cleared
        // only when there is a divider to paint.
        setWillNotDraw(divider == null);
        requestLayout();
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
            int parentHeightMeasureSpec, int heightUsed) {
        // The margin is written straight into the child's LayoutParams, replacing any margin on
        // that side; for example, in a vertical layout with a 2px-high divider, a child at index 1
        // after a visible child 0 gets topMargin 2 before the superclass measures it.
        int index = indexOfChild(child);
        final int orientation = getOrientation();
        final LayoutParams params = (LayoutParams) child.getLayoutParams();
        if (shouldDrawDividerBefore(index)) {
            if (orientation == VERTICAL) {
                params.topMargin = dividerHeight;
            }
            else {
                params.leftMargin = dividerWidth;
            }
        }

        final int count = getChildCount();
        if (index == count - 1 && shouldDrawDividerBefore(count)) {
            if (orientation == VERTICAL) {
                params.bottomMargin = dividerHeight;
            }
            else {
                params.rightMargin = dividerWidth;
            }
        }
        super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed,
                parentHeightMeasureSpec, heightUsed);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (divider != null) {
            if (getOrientation() == VERTICAL) {
                drawVerticalDividers(canvas);
            }
            else {
                drawHorizontalDividers(canvas);
            }
        }
        super.onDraw(canvas);
    }

    private void drawVerticalDividers(Canvas canvas) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child != null && child.getVisibility() != GONE) {
                if (shouldDrawDividerBefore(i)) {
                    final LayoutParams params = (LayoutParams) child.getLayoutParams();
                    // Stepping back by the margin set during measurement puts the divider in the
                    // gap reserved above the child.
                    final int top = child.getTop() - params.topMargin;
                    drawHorizontalDivider(canvas, top);
                }
            }
        }

        if (shouldDrawDividerBefore(count)) {
            final View child = getChildAt(count - 1);
            final int bottom;
            if (child == null) {
                bottom = getHeight() - getPaddingBottom() - dividerHeight;
            }
            else {
                bottom = child.getBottom();
            }
            drawHorizontalDivider(canvas, bottom);
        }
    }

    private void drawHorizontalDividers(Canvas canvas) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child != null && child.getVisibility() != GONE) {
                if (shouldDrawDividerBefore(i)) {
                    final LayoutParams params = (LayoutParams) child.getLayoutParams();
                    final int left = child.getLeft() - params.leftMargin;
                    drawVerticalDivider(canvas, left);
                }
            }
        }

        if (shouldDrawDividerBefore(count)) {
            final View child = getChildAt(count - 1);
            final int right;
            if (child == null) {
                right = getWidth() - getPaddingRight() - dividerWidth;
            }
            else {
                right = child.getRight();
            }
            drawVerticalDivider(canvas, right);
        }
    }

    private void drawHorizontalDivider(Canvas canvas, int top) {
        // The divider spans the width inside the padding, inset by dividerPadding at both ends:
        // width 100, padding 8 on each side and dividerPadding 4 give horizontal bounds 12 to 88,
        // with height dividerHeight starting at top.
        divider.setBounds(getPaddingLeft() + dividerPadding, top, getWidth() - getPaddingRight()
                - dividerPadding, top + dividerHeight);
        divider.draw(canvas);
    }

    private void drawVerticalDivider(Canvas canvas, int left) {
        // Mirror of the horizontal case: the divider is dividerWidth wide starting at left and
        // spans the height inside the padding, inset by dividerPadding.
        divider.setBounds(left, getPaddingTop() + dividerPadding, left + dividerWidth, getHeight()
                - getPaddingBottom() - dividerPadding);
        divider.draw(canvas);
    }

    private boolean shouldDrawDividerBefore(int index) {
        // Index 0 never gets a leading divider.
        if (index == 0 || index == getChildCount()) {
            return false;
        }
        // Only the middle flag is checked, and a divider goes before the child only if some
        // earlier child is not GONE; with children A (GONE) and B, index 1 finds no visible child
        // before it and returns false.
        if ((showDividers & SHOW_DIVIDER_MIDDLE) != 0) {
            boolean hasVisibleViewBefore = false;

            for (int i = index - 1; i >= 0; i--) {
                if (getChildAt(i).getVisibility() != GONE) {
                    hasVisibleViewBefore = true;
                    break;
                }
            }
            return hasVisibleViewBefore;
        }
        return false;
    }
}
