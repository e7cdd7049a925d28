/*
 * Comment input bar that inflates its layout into itself and exposes the text field and buttons
 * for the owning screen to wire up. setEditEnable switches between an editable look and a closed
 * look, and the hint set through setEditHint is remembered so re-enabling restores it.
 */
package com.evvenix.module.sns.topic.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.module.sns.SnsResources.ColorRes;
import com.evvenix.module.sns.SnsResources.DrawableRes;
import com.evvenix.module.sns.SnsResources.IdRes;
import com.evvenix.module.sns.SnsResources.LayoutRes;
import com.evvenix.module.sns.SnsResources.StringRes;
import com.evvenix.module.sns.SnsResources.StyleableRes;

public class EditBar extends RelativeLayout {
    private EditText mEditText;
    private Button mFaceMoreBtn;
    private Button mSendBtn;
    private String mEditHint;
    private TextView mClosedIcon;

    public EditBar(Context context) {
        super(context);
        init();
    }

    public EditBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Both constructors end here; the default hint is loaded before inflation so
     * setEditEnable(true) has a hint to restore even if setEditHint was never called, though it is
     * not applied to the field here.
     */
    private void init() {
        mEditHint = getContext().getString(StringRes.comments_hint);
        LayoutInflater.from(getContext()).inflate(LayoutRes.widget_editbar, this);

        mEditText = (EditText) findViewById(IdRes.comment_edittext);
        mFaceMoreBtn = (Button) findViewById(IdRes.face_more);
        mSendBtn = (Button) findViewById(IdRes.comments_send);
        mClosedIcon = (TextView) findViewById(IdRes.closed_icon);
    }

    public Button getFaceMoreBtn() {
        return mFaceMoreBtn;
    }

    public Button getSendBtn() {
        return mSendBtn;
    }

    public EditText getEditText() {
        return mEditText;
    }

    /**
     * Stores the hint as well as showing it, since disabling clears the field's hint and enabling
     * puts back whatever mEditHint holds.
     */
    public void setEditHint(int id) {
        mEditHint = getContext().getString(id);
        mEditText.setHint(mEditHint);
    }

    /**
     * Disabled hides mFaceMoreBtn, shows the closed icon, clears the hint and uses the
     * edittext_bg_d and global_comments_send_p backgrounds on a b_5 bar; enabled reverses each of
     * these with a b_2 bar. The styled array must be recycled after either branch.
     */
    public void setEditEnable(boolean enable) {
        mEditText.setEnabled(enable);
        mSendBtn.setEnabled(enable);

        TypedArray array = getContext().obtainStyledAttributes(null, StyleableRes.EvvenixTheme);

        if (enable) {
            mFaceMoreBtn.setVisibility(VISIBLE);
            mClosedIcon.setVisibility(GONE);
            mEditText.setHint(mEditHint);
            mEditText.setBackgroundResource(DrawableRes.edittext_bg);
            mSendBtn.setBackgroundResource(DrawableRes.global_comments_send_selector);
            setBackgroundColor(array.getColor(StyleableRes.EvvenixTheme_b_2, ColorRes.b_2));
        } else {
            mFaceMoreBtn.setVisibility(GONE);
            mClosedIcon.setVisibility(VISIBLE);
            mEditText.setHint("");
            mEditText.setBackgroundResource(DrawableRes.edittext_bg_d);
            mSendBtn.setBackgroundResource(DrawableRes.global_comments_send_p);
            setBackgroundColor(array.getColor(StyleableRes.EvvenixTheme_b_5, ColorRes.b_5));
        }

        array.recycle();
    }
}
