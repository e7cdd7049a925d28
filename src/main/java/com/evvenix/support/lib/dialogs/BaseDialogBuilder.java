/*
 * Collects dialog settings in a Bundle and a few fields; build() creates the concrete fragment
 * through newDialog() and hands it the arguments, the cancelable flag, the target fragment and the
 * params. The type parameter lets the shared setters return the subclass, so calls chain across
 * base and subclass setters. Texts and the request code go into the arguments, while the target
 * and params are set as plain fields on the fragment. show() builds and shows in one step; the
 * other show overload lets callers change the dialog between build and show.
 */
package com.evvenix.support.lib.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.evvenix.bean.Params;

/**
 * Settings shared by the dialog builders; each setter returns the concrete builder.
 */
public abstract class BaseDialogBuilder<T extends BaseDialogBuilder<T>> {

    protected final Context mContext;
    private final FragmentManager mFragmentManager;
    /**
     * Subclass setters add their own keys here; build() passes this bundle to the dialog as its
     * arguments.
     */
    protected final Bundle mArgs = new Bundle();
    /**
     * Every dialog shown without setTag uses this same tag.
     */
    private String mTag = "dialog";
    private boolean mCancelable = true;
    private Fragment mTarget;
    private Params mParams;

    protected BaseDialogBuilder(Context context, FragmentManager fragmentManager) {
        mContext = context;
        mFragmentManager = fragmentManager;
    }

    protected abstract T self();

    /** A new dialog of the builder's kind, before its arguments are set. */
    protected abstract BaseDialogFragment newDialog();

    public T setTitle(int titleResId) {
        // Resource ids are resolved to text at call time with the builder's context.
        return setTitle(mContext.getText(titleResId));
    }

    public T setTitle(CharSequence title) {
        mArgs.putCharSequence(BaseDialogFragment.ARG_TITLE, title);
        return self();
    }

    public T setPositiveButtonText(int textResId) {
        return setPositiveButtonText(mContext.getText(textResId));
    }

    public T setPositiveButtonText(CharSequence text) {
        mArgs.putCharSequence(BaseDialogFragment.ARG_POSITIVE, text);
        return self();
    }

    public T setNegativeButtonText(int textResId) {
        return setNegativeButtonText(mContext.getText(textResId));
    }

    public T setNegativeButtonText(CharSequence text) {
        mArgs.putCharSequence(BaseDialogFragment.ARG_NEGATIVE, text);
        return self();
    }

    public T setNeutralButtonText(CharSequence text) {
        mArgs.putCharSequence(BaseDialogFragment.ARG_NEUTRAL, text);
        return self();
    }

    public T setRequestCode(int requestCode) {
        // The dialog reads 0 when no request code was set.
        mArgs.putInt(BaseDialogFragment.ARG_REQUEST_CODE, requestCode);
        return self();
    }

    /** Button taps go to this fragment, with the given request code. */
    public T setTargetFragment(Fragment fragment, int requestCode) {
        mTarget = fragment;
        return setRequestCode(requestCode);
    }

    public T setTag(String tag) {
        mTag = tag;
        return self();
    }

    public T setCancelable(boolean cancelable) {
        mCancelable = cancelable;
        return self();
    }

    /** Handed back unchanged with the button taps. */
    public T setParams(Params params) {
        mParams = params;
        return self();
    }

    public BaseDialogFragment build() {
        BaseDialogFragment dialog = newDialog();
        dialog.setArguments(mArgs);
        dialog.setCancelable(mCancelable);
        dialog.mTarget = mTarget;
        dialog.mParams = mParams;
        return dialog;
    }

    public DialogFragment show() {
        return show(build());
    }

    /** Shows a dialog made by {@link #build()}, after callers have set its listener. */
    public DialogFragment show(DialogFragment dialog) {
        dialog.show(mFragmentManager, mTag);
        return dialog;
    }
}
