/*
 * Wraps one inner Drawable and forwards drawing, sizing, padding, alpha, colour filter, dither,
 * state, level, visibility and opacity to it. It registers itself as that drawable's callback, so
 * the inner drawable's invalidate and schedule requests surface as this wrapper's own. The inner
 * drawable lives in a DrawableState, a ConstantState that a subclass builds and passes to
 * setDrawableState. Nearly every override dereferences that state, so the call must come before
 * the drawable is used. Copies reuse or clone the state through getConstantState and the copying
 * DrawableState constructor.
 */
package com.evvenix.support.component.imagecrop;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.evvenix.support.component.annotation.ApiLevel;

@ApiLevel(value = android.os.Build.VERSION_CODES.DONUT)
abstract public class AttachableDrawable extends Drawable implements Drawable.Callback {

    /**
     * Holds the inner drawable and the configuration mask; it stays abstract so each subclass
     * supplies newDrawable and builds its own wrapper around this state.
     */
    abstract static class DrawableState extends ConstantState {
        Drawable drawable;
        int changingConfigurations;
        private boolean checked;
        private boolean valid;

        /**
         * Takes over an existing drawable by making the wrapper its callback; whether it has a
         * constant state is checked lazily later.
         */
        DrawableState(Drawable unattachedDrawable, AttachableDrawable attachable) {
            drawable = unattachedDrawable;
            drawable.setCallback(attachable);
        }

        /**
         * Copy path for cloning: the inner drawable is rebuilt from its own constant state, with
         * res when given, and is marked valid without a check. With a null state the drawable
         * stays null.
         */
        DrawableState(DrawableState state, AttachableDrawable attachable, Resources res) {
            if (state != null) {
                if (res != null) {
                    drawable = state.drawable.getConstantState().newDrawable(res);
                } else {
                    drawable = state.drawable.getConstantState().newDrawable();
                }
                drawable.setCallback(attachable);

                checked = true;
                valid = true;
            }
        }

        /**
         * Asks the inner drawable only once whether it has a constant state, then answers from the
         * cached checked/valid pair.
         */
        boolean isConstantStateAvailable() {
            if (!checked) {
                valid = (drawable.getConstantState() != null);
                checked = true;
            }

            return valid;
        }

        @Override
        public int getChangingConfigurations() {
            return changingConfigurations;
        }

    }

    private boolean mMutated;
    private DrawableState state;

    @Override
    public void invalidateDrawable(Drawable who) {
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }

    @Override
    public void draw(Canvas canvas) {
        state.drawable.draw(canvas);
    }

    @Override
    public int getChangingConfigurations() {
        // Merges this wrapper's mask, the mask saved in the shared state and the inner drawable's
        // mask, so a change to any of them counts.
        return super.getChangingConfigurations() | state.changingConfigurations
                | state.drawable.getChangingConfigurations();
    }

    @Override
    public boolean getPadding(Rect padding) {
        return state.drawable.getPadding(padding);
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        boolean changed = super.setVisible(visible, restart);
        state.drawable.setVisible(visible, restart);
        return changed;
    }

    @Override
    public void setAlpha(int alpha) {
        state.drawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        state.drawable.setColorFilter(cf);
    }

    @Override
    public void setDither(boolean dither) {
        state.drawable.setDither(dither);
    }

    @Override
    public int getOpacity() {
        return state.drawable.getOpacity();
    }

    @Override
    public boolean isStateful() {
        return state.drawable.isStateful();
    }

    @Override
    protected boolean onStateChange(int[] state) {
        boolean changed = this.state.drawable.setState(state);
        // Pushes the wrapper's bounds again after the inner drawable takes the new state, so
        // whatever it now draws fills the wrapper.
        onBoundsChange(getBounds());
        return changed;
    }

    @Override
    protected boolean onLevelChange(int level) {
        state.drawable.setLevel(level);
        invalidateSelf();
        // Always reports a change, so every level change leads to a redraw.
        return true;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        state.drawable.setBounds(bounds);
    }

    @Override
    public int getIntrinsicWidth() {
        return state.drawable.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return state.drawable.getIntrinsicHeight();
    }

    @Override
    public int getMinimumWidth() {
        return state.drawable != null ? state.drawable.getMinimumWidth() : 0;
    }

    @Override
    public int getMinimumHeight() {
        return state.drawable != null ? state.drawable.getMinimumHeight() : 0;
    }

    @Override
    public ConstantState getConstantState() {
        // Returns the shared state only when the inner drawable can itself be cloned, saving the
        // current configuration mask into it first; otherwise null, and the wrapper cannot be
        // cloned.
        DrawableState result = null;
        if (state.isConstantStateAvailable()) {
            state.changingConfigurations = getChangingConfigurations();
            result = state;
        }
        return result;
    }

    @Override
    public Drawable mutate() {
        // The mMutated flag makes the inner drawable mutate only once, so it stops sharing state
        // with other copies.
        if (!mMutated && super.mutate() == this) {
            state.drawable.mutate();
            mMutated = true;
        }
        return this;
    }

    public Drawable getDrawable() {
        return state.drawable;
    }

    /**
     * Passes the ImageView down when the inner drawable is itself an AttachableDrawable, recursing
     * through nested wrappers; for any other inner drawable nothing happens.
     */
    public void applyToImageView(ImageView imageView) {
        final Drawable d = getDrawable();
        if (d != null && d instanceof AttachableDrawable) {
            ((AttachableDrawable) d).applyToImageView(imageView);
        }
    }

    protected void setDrawableState(DrawableState state) {
        // Subclasses must call this before drawing or sizing, since the overrides read state
        // without a null check.
        this.state = state;
    }

}
