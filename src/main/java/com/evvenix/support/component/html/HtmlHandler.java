package com.evvenix.support.component.html;

import android.text.Html;

/**
 * Handles the tags of comment HTML that android.text.Html does not know.
 */
public interface HtmlHandler extends Html.TagHandler {
}
