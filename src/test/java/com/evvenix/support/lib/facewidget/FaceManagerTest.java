/*
 * Checks how emoji codes are handled without any screen. parseFaceText keeps the raw text and adds
 * an ImageSpan only over codes it knows. countEmoji counts bracketed codes. HtmlConverter removes
 * tags but keeps codes as text, and puts image spans on them using the app's emoji map.
 * getDisplayText strips html.
 */
package com.evvenix.support.lib.facewidget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.evvenix.support.component.html.HtmlConverter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Emoji codes in comments, previews and comment html. */
@RunWith(RobolectricTestRunner.class)
public class FaceManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void onlyKnownCodesBecomeImages() {
        SpannableStringBuilder text = FaceManager.getInstance().parseFaceText(app, "好 [smile] [nope]");
        ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
        assertEquals(1, spans.length);
        // 好 is at index 0 and the space at 1, so [smile] starts at index 2. [nope] gets no span.
        assertEquals(2, text.getSpanStart(spans[0]));
        // The spans are laid over the text, so the string itself stays unchanged.
        assertEquals("好 [smile] [nope]", text.toString());
        // [a] and [b] are two bracketed codes, and the letter x between them does not count, so
        // the result is 2.
        assertEquals(2, FaceManager.countEmoji("[a]x[b]"));
    }

    @Test
    public void htmlKeepsItsTextAndGetsTheEmojiImages() {
        CharSequence html = HtmlConverter.fromHtml("<b>赞</b>[laugh]", null,
                com.evvenix.app.AppManager.getInstance().getEmojiCache().getEmojiMap());
        assertEquals("赞[laugh]", html.toString());
        // fromHtml hands back a SpannableStringBuilder, so the cast holds. The single span is the
        // one over [laugh].
        assertEquals(1, ((SpannableStringBuilder) html).getSpans(0, html.length(), ImageSpan.class).length);
        assertEquals("新版本", FaceManager.getInstance().getDisplayText(app, "<p>新版本</p>"));
    }
}
