package com.evvenix.support.component.html;

import android.text.TextUtils;

/**
 * Text checks for values that come from html fields.
 */
public class HtmlTextUtils {

    /** True for null or "". */
    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }
}
