/*
 * Draws the image as ImageView does, then strokes a rectangle over it with the color and width
 * given to the two setters, redrawing after each change.
 */
package com.evvenix.custom.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView with a rectangular border drawn inside its edges.
 */
public class BorderImageView extends ImageView {

    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BorderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        // A width of 0 means no border, since onDraw draws only with a positive width.
        mBorderPaint.setStrokeWidth(0);
    }

    public void setBorderColor(int color) {
        mBorderPaint.setColor(color);
        invalidate();
    }

    public void setBorderWidth(float width) {
        mBorderPaint.setStrokeWidth(width);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on the rectangle's edges, so an inset of half the width keeps it
        // inside the view: width 4 draws the rectangle from 2 to getWidth() - 2.
        float half = mBorderPaint.getStrokeWidth() / 2f;
        if (half > 0) {
            canvas.drawRect(half, half, getWidth() - half, getHeight() - half, mBorderPaint);
        }
    }
}
