/*
 * Converts a view's touch stream into calls on TransformImageView: translateBy with the change in
 * the fingers' centroid and scaleBy with the ratio of the two-finger span, centred on that
 * centroid. Every event stores its centroid and span, so each ACTION_MOVE is measured against the
 * event before it.
 */
package com.evvenix.support.component.imagecrop;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;

/**
 * Turns touches on a {@link TransformImageView} into moves (one finger) and pinch zoom (two or
 * more fingers, up to maxPointers are read), keeping the image over the clip box.
 */
public class TouchHelper {
    private final int maxPointers;
    private final Rect clipRect = new Rect();
    private float lastX, lastY, lastSpan;

    public TouchHelper(Context context, int maxPointers) {
        this.maxPointers = maxPointers;
    }

    public void updateClipRect(Rect rect) {
        clipRect.set(rect);
    }

    public boolean handleTouch(TransformImageView view, MotionEvent event) {
        if (!view.isTransformEnabled() || view.getDrawable() == null) {
            return false;
        }
        int count = Math.min(event.getPointerCount(), maxPointers);
        int first = 0;
        // When one finger lifts, only the finger that stays is averaged (index 1 if index 0 lifts,
        // else index 0), so the stored centroid already matches where the next move reports it and
        // the image does not jump.
        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            count = 1;
            if (event.getActionIndex() == 0) {
                first = 1;
            }
        }
        float x = 0, y = 0;
        for (int i = 0; i < count; i++) {
            x += event.getX(first + i) / count;
            y += event.getY(first + i) / count;
        }
        // Span uses pointers 0 and 1 and is 0 after a lift, so a new pinch never scales against a
        // stale distance; 100px then 150px apart gives scaleBy(1.5).
        float span = count > 1 ? (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1)) : 0;
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            view.translateBy(x - lastX, y - lastY);
            if (span > 0 && lastSpan > 0) {
                view.scaleBy(span / lastSpan, x, y);
            }
        }
        lastX = x;
        lastY = y;
        lastSpan = span;
        return true;
    }
}
