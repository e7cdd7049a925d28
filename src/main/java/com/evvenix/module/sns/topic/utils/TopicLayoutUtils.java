/*
 * Switches between the ToolBarLayout panel and the soft keyboard without the content jumping.
 * While the panel shows, the RelativeLayout is given a fixed height with weight 0. When the panel
 * hides, weight 1 is restored so it fills the space again. The RelativeLayout must sit in a
 * LinearLayout, since both helpers cast its params to LinearLayout.LayoutParams.
 */
package com.evvenix.module.sns.topic.utils;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evvenix.module.sns.topic.widget.ToolBarLayout;
import com.evvenix.support.lib.chatwidget.KeyboardUtils;
import com.evvenix.ui.BaseActivity;

public class TopicLayoutUtils {

    public static void showToolBar(BaseActivity activity, ToolBarLayout mToolBarLayout, RelativeLayout mRelativeLayout, boolean smooth) {
        mToolBarLayout.show(activity, smooth);
        setLayoutHeight(mRelativeLayout, KeyboardUtils.getContentHeight(activity));
    }

    public static void showToolBarNoActionBar(BaseActivity activity, ToolBarLayout mToolBarLayout, RelativeLayout mRelativeLayout, boolean smooth) {
        mToolBarLayout.showNoActonBar(activity, smooth);
        setLayoutHeight(mRelativeLayout, KeyboardUtils.getContentHeightNoActionBar(activity));
    }

    /**
     * Does nothing unless the toolbar is showing. In smooth mode the content is pinned at the
     * toolbar's top edge while the keyboard opens, and the weight is restored after 200 ms.
     */
    public static void hideToolBar(BaseActivity activity, final ToolBarLayout mToolBarLayout, final RelativeLayout mRelativeLayout, EditText mInput, boolean smooth) {
        if (mToolBarLayout.isShown()) {
            if (smooth) {
                setLayoutHeight(mRelativeLayout, mToolBarLayout.getTop());
                mToolBarLayout.hide(activity);
                KeyboardUtils.showSoftInput(mInput);
                mInput.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        expandLayoutWeight(mRelativeLayout);
                    }
                }, 200);
            } else {
                mToolBarLayout.hide(activity);
                expandLayoutWeight(mRelativeLayout);
            }
        }
    }

    /**
     * A weight of 0 makes the LinearLayout use the fixed height.
     */
    public static void setLayoutHeight(RelativeLayout relativeLayout, int height) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) relativeLayout.getLayoutParams();
        params.height = height;
        params.weight = 0;
    }

    public static void expandLayoutWeight(RelativeLayout relativeLayout) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) relativeLayout.getLayoutParams();
        params.weight = 1;
    }
}
