/*
 * Builds its children in code: a centred horizontal row with an image, then a vertical column
 * holding the label and a 12 sp sub-label. The image and the sub-label start GONE and only appear
 * once they are given content. The setters switch visibility, so a missing part takes no room.
 */
package com.evvenix.support.lib.pullToRefresh;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Header of a pull-to-refresh view: an optional progress image beside a label and a smaller
 * "last updated" line. Callers change it through {@link PullToRefreshBase#getLoadingLayoutProxy()}.
 */
public class LoadingLayout extends LinearLayout {

    private final ImageView mImage;
    private final TextView mLabel;
    private final TextView mSubLabel;

    public LoadingLayout(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        mImage = new ImageView(context);
        mImage.setVisibility(GONE);
        addView(mImage);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        // 16 raw pixels, not dp, between the image and the text column.
        texts.setPadding(16, 0, 0, 0);
        mLabel = new TextView(context);
        mSubLabel = new TextView(context);
        mSubLabel.setTextSize(12);
        mSubLabel.setVisibility(GONE);
        texts.addView(mLabel);
        texts.addView(mSubLabel);
        addView(texts);
    }

    public void setLabel(CharSequence label) {
        mLabel.setText(label);
    }

    public void setLastUpdatedLabel(CharSequence label) {
        mSubLabel.setText(label);
        // Null or empty text hides the line, so the label sits alone and centred.
        mSubLabel.setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);
    }

    public void setLoadingDrawable(Drawable drawable) {
        mImage.setImageDrawable(drawable);
        // A null drawable removes the image and the room it took.
        mImage.setVisibility(drawable == null ? GONE : VISIBLE);
    }
}
