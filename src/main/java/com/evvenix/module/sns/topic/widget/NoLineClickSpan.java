/*
 * A clickable text span that draws its text in a fixed gray with no underline and passes each
 * click to an optional listener.
 */
package com.evvenix.module.sns.topic.widget;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.evvenix.module.sns.SnsResources;

public class NoLineClickSpan extends ClickableSpan {

    String text;
    View.OnClickListener clickListener;
    private Context mContext;

    public NoLineClickSpan(String text, View.OnClickListener listener,Context context) {
        super();
        this.text = text;
        clickListener = listener;
        mContext = context;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Reads the colour from the stored context each time the span is drawn.
        ds.setColor(mContext.getResources().getColor(SnsResources.ColorRes.tv_gray_888888));
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        // A null listener makes the click a no-op.
        if (clickListener != null) {
            clickListener.onClick(widget);
        }
    }
}
