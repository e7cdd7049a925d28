/*
 * Extends NoLineClickSpan with an optional long-click listener. dispatchLongClick passes the
 * widget to that listener and does nothing when it is null.
 */
package com.evvenix.module.sns.topic.widget;

import android.content.Context;
import android.view.View;

public class NoLineLongClickSpan extends NoLineClickSpan {
    
    View.OnLongClickListener longClickListener = null;
    
    public NoLineLongClickSpan(String content, View.OnClickListener listener, View.OnLongClickListener longClickListener, Context context) {
        super(content, listener, context);
        this.longClickListener = longClickListener;
    }
    
    public void dispatchLongClick(View widget) {
        if (longClickListener != null) {
            longClickListener.onLongClick(widget);
        }
    }
    
}
