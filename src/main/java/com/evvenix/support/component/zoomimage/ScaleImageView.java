/*
 * Shows a picture decoded from a file and lets a two-finger pinch scale the whole view around the
 * gesture's focus point, clamped between 1x and MAX_SCALE. setImagePath first reads only the image
 * bounds to pick a power-of-two sample size, then decodes and resets the zoom. onTouchEvent feeds
 * every event to the detector, whose listener keeps mScale and the view's pivot and scale in step.
 */
package com.evvenix.support.component.zoomimage;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView for a full-screen picture from a file, zoomed with two fingers between 1x and 4x.
 */
public class ScaleImageView extends ImageView {

    private static final float MAX_SCALE = 4f;

    private final ScaleGestureDetector mScaleDetector;
    private float mScale = 1f;

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The detector reports the change since its last callback, so it is multiplied
                // into the running scale and clamped; e.g. mScale 3 with factor 1.5 gives 4.5,
                // stored as 4.
                mScale = Math.max(1f, Math.min(MAX_SCALE, mScale * detector.getScaleFactor()));
                setPivotX(detector.getFocusX());
                setPivotY(detector.getFocusY());
                setScaleX(mScale);
                setScaleY(mScale);
                return true;
            }
        });
    }

    /** Shows the image file, decoded at no more than twice the screen size, unzoomed. */
    public void setImagePath(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int limit = 2 * Math.max(metrics.widthPixels, metrics.heightPixels);
        int sampleSize = 1;
        // Integer division against twice the longer screen side; e.g. screen 1080x1920 gives limit
        // 3840, and an 8000x6000 file goes 8000, then 4000, then 2000, ending at sampleSize 4.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > limit) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        // Resets the zoom so a new picture does not open at the previous one's scale.
        mScale = 1f;
        setScaleX(1f);
        setScaleY(1f);
        setImageBitmap(BitmapFactory.decodeFile(path, options));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        // Multi-finger events are consumed here so the base view never treats a pinch as a tap.
        if (mScaleDetector.isInProgress() || event.getPointerCount() > 1) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
