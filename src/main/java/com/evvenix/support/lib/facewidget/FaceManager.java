/*
 * Matches bracketed codes in text with one regular expression and lays an ImageSpan over each code
 * the emoji cache maps to a bitmap. parseFaces copies the input into a new builder and runs
 * addFaces with the map from AppManager's emoji cache. The underlying characters remain the codes,
 * so copying the text yields them again. countEmoji and getDisplayText work on plain strings and
 * draw nothing.
 */
package com.evvenix.support.lib.facewidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.evvenix.app.AppManager;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows emoji codes such as "[smile]" in text as their images from the app's EmojiCache.
 * parseFaces is the one conversion; parseFaceText and formatFaces are the names other callers use
 * for it, and buildSpannable makes the span of a single emoji.
 */
public class FaceManager {

    /** An emoji code: a name in square brackets. */
    private static final Pattern FACE = Pattern.compile("\\[[^\\[\\]]+\\]");

    private static FaceManager instance;

    public static synchronized FaceManager getInstance() {
        if (instance == null) {
            instance = new FaceManager();
        }
        return instance;
    }

    private FaceManager() {
    }

    /**
     * The text with every known emoji code drawn as its image; spans already in the text are kept
     * and unknown codes stay as they are. Null gives an empty result.
     */
    public SpannableStringBuilder parseFaces(Context context, CharSequence text) {
        // The builder copies the characters and any spans of the input, leaving the caller's text
        // unchanged.
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        addFaces(context, builder, AppManager.getInstance().getEmojiCache().getEmojiMap());
        return builder;
    }

    public SpannableStringBuilder parseFaceText(Context context, CharSequence text) {
        return parseFaces(context, text);
    }

    public SpannableStringBuilder formatFaces(Context context, CharSequence text) {
        return parseFaces(context, text);
    }

    /** The code text carrying the image of one emoji, ready to insert into an EditText. */
    public SpannableString buildSpannable(Context context, Bitmap bitmap, String code) {
        SpannableString span = new SpannableString(code);
        // Exclusive on both ends, so text typed right before or after the code stays outside the
        // image.
        span.setSpan(new ImageSpan(context, bitmap), 0, code.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * Plain text for a one-line preview: markup removed, emoji codes left as text, trimmed; "" for
     * null.
     */
    public String getDisplayText(Context context, String content) {
        if (content == null) {
            return "";
        }
        // e.g. "<b>hi [smile]</b> " gives "hi [smile]".
        return Html.fromHtml(content).toString().trim();
    }

    /** How many emoji codes the text holds, known or not. */
    public static int countEmoji(String text) {
        int count = 0;
        if (text != null) {
            Matcher matcher = FACE.matcher(text);
            // Matches never overlap and cannot nest, e.g. "[a][b] [c" counts 2 and "[[a]]" counts
            // 1, for "[a]".
            while (matcher.find()) {
                count++;
            }
        }
        return count;
    }

    /** Puts an image span over each code in the builder that the emoji map knows. */
    public static void addFaces(Context context, SpannableStringBuilder builder, Map<String, Bitmap> emojis) {
        if (emojis == null || emojis.isEmpty()) {
            return;
        }
        // Matching runs on the builder's own text, so match positions are builder indices; e.g.
        // "Hi [smile]!" matches from 3 to 10.
        Matcher matcher = FACE.matcher(builder.toString());
        while (matcher.find()) {
            // The whole match, brackets included, is the map key.
            Bitmap bitmap = emojis.get(matcher.group());
            if (bitmap != null) {
                builder.setSpan(new ImageSpan(context, bitmap), matcher.start(), matcher.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
