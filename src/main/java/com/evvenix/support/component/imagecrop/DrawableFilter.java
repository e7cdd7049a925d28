package com.evvenix.support.component.imagecrop;

import android.graphics.drawable.Drawable;

/**
 * Turns a drawable into the one an {@link ExtendImageView} shows, e.g. a tinted or rounded copy.
 */
public interface DrawableFilter {
    Drawable filter(Drawable drawable);
}
