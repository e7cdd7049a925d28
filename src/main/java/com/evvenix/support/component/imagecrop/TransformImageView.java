/*
 * Keeps one Matrix as the image's whole transform and hands it to setImageMatrix after every
 * change. initMatrix builds the starting matrix once both a drawable and a non-zero size exist,
 * and runs again whenever the drawable is replaced or the layout bounds change. Zoom, rotation and
 * movement then post-multiply onto it, so all their coordinates are view pixels. TouchHelper
 * drives translateBy and scaleBy from gestures, while zoomIn, zoomOut and rotateBy serve single
 * steps about the view centre.
 */
package com.evvenix.support.component.imagecrop;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView drawn through a matrix that can be zoomed, rotated and moved. The starting matrix
 * fits the image into the view, or comes from the {@link MatrixCalculator} set with
 * {@link #setTransformer}.
 */
public class TransformImageView extends ImageView {

    /** Computes the starting matrix once the drawable and the view size are known. */
    public interface MatrixCalculator {
        Matrix calculate(TransformImageView imageView, int drawableWidth, int drawableHeight, int measuredWidth,
                int measuredHeight, Matrix initialMatrix);
    }

    private static final float ZOOM_STEP = 1.25F;

    private final Matrix matrix = new Matrix();
    private MatrixCalculator transformer;
    private boolean transformEnabled;
    private boolean initialized;
    private float minScale = 0.5F;
    private float maxScale = 4F;
    /** Zoom relative to the starting matrix. */
    private float scale = 1F;

    public TransformImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.MATRIX);
    }

    public TransformImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setTransformEnabled(boolean enabled) {
        transformEnabled = enabled;
    }

    public boolean isTransformEnabled() {
        return transformEnabled;
    }

    public void setTransformer(MatrixCalculator transformer) {
        this.transformer = transformer;
    }

    /** Limits zoom to [min, max] times the starting scale. */
    public void setScaleRange(float min, float max) {
        minScale = min;
        maxScale = max;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        initialized = false;
        initMatrix();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            initialized = false;
        }
        initMatrix();
    }

    private void initMatrix() {
        Drawable d = getDrawable();
        int w = getWidth(), h = getHeight();
        if (initialized || d == null || w == 0 || h == 0) {
            return;
        }
        int dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
        // The starting matrix counts as zoom 1, so the scale range always refers to it, whatever
        // size the calculator or the fit produced.
        scale = 1F;
        if (transformer != null) {
            // The calculator gets a fresh Matrix and its result is copied into the field, so it
            // may return the one it was given.
            matrix.set(transformer.calculate(this, dw, dh, w, h, new Matrix()));
        } else {
            // Fits the whole image and centres it: a 500x500 image in a 1000x800 view gives s =
            // min(2, 1.6) = 1.6, an 800x800 image and a shift of (100, 0).
            float s = Math.min((float) w / dw, (float) h / dh);
            matrix.reset();
            matrix.postScale(s, s);
            matrix.postTranslate((w - dw * s) / 2F, (h - dh * s) / 2F);
        }
        initialized = true;
        setImageMatrix(matrix);
    }

    public void zoomIn() {
        scaleBy(ZOOM_STEP, getWidth() / 2F, getHeight() / 2F);
    }

    public void zoomOut() {
        scaleBy(1F / ZOOM_STEP, getWidth() / 2F, getHeight() / 2F);
    }

    /** Zooms about (px, py), kept within the scale range. */
    public void scaleBy(float factor, float px, float py) {
        // The factor is cut so the stored zoom ends inside the range: at 3.6 with factor 1.25 the
        // target is min(4, 4.5) = 4, so the matrix grows only by 4 / 3.6, about 1.11.
        float target = Math.max(minScale, Math.min(maxScale, scale * factor));
        factor = target / scale;
        scale = target;
        matrix.postScale(factor, factor, px, py);
        setImageMatrix(matrix);
    }

    /** Rotates about the view centre. */
    public void rotateBy(int degrees) {
        // Rotation does not touch the stored zoom, so the scale range is unaffected by it.
        matrix.postRotate(degrees, getWidth() / 2F, getHeight() / 2F);
        setImageMatrix(matrix);
    }

    public void translateBy(float dx, float dy) {
        // No bound is applied here; the image can be moved fully off the view.
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }
}
