package com.evvenix.support.component.html;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;

import com.evvenix.app.AppManager;
import com.evvenix.support.lib.facewidget.FaceManager;

import java.util.Map;

/**
 * Turns comment HTML into styled text with emoji codes drawn from the given emoji map.
 */
public class HtmlConverter {

    /** Supplies the drawable of an inline image; null leaves the default placeholder. */
    public interface ImageGetter {
        Drawable getDrawable(String source, int width, int height);
    }

    public static CharSequence fromHtml(String source, HtmlHandler handler, Map<String, Bitmap> emojis) {
        return fromHtml(source, null, handler, emojis);
    }

    public static CharSequence fromHtml(String source, final ImageGetter imageGetter, HtmlHandler handler,
            Map<String, Bitmap> emojis) {
        Html.ImageGetter getter = imageGetter == null ? null : new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String src) {
                return imageGetter.getDrawable(src, 0, 0);
            }
        };
        SpannableStringBuilder text = new SpannableStringBuilder(
                Html.fromHtml(source == null ? "" : source, getter, handler));
        FaceManager.addFaces(AppManager.getInstance().getContext(), text, emojis);
        return text;
    }
}
