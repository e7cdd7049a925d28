package com.evvenix.support.component.imagecrop;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Draws a drawable over the whole of a view, following the view's size and pressed/focused state
 * (e.g. a press mask on a button image).
 */
public class OverlayDelegate {
    private final View view;
    private Drawable drawable;

    public OverlayDelegate(View view, Drawable drawable) {
        this.view = view;
        setDrawable(drawable);
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        if (this.drawable != null) {
            this.drawable.setCallback(null);
        }
        this.drawable = drawable;
        if (drawable != null) {
            drawable.setCallback(view);
            updateBounds();
            updateState();
        }
        view.invalidate();
    }

    public void updateBounds() {
        if (drawable != null) {
            drawable.setBounds(0, 0, view.getWidth(), view.getHeight());
        }
    }

    public void updateState() {
        if (drawable != null && drawable.isStateful()) {
            drawable.setState(view.getDrawableState());
            view.invalidate();
        }
    }

    public void draw(Canvas canvas) {
        if (drawable != null) {
            drawable.draw(canvas);
        }
    }
}
