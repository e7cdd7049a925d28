/*
 * Base class for panels shown in a PopupWindow over the player. The constructor calls the
 * subclass's setupLayoutName and then initPopup. attachContent inflates the named layout into this
 * view, sets it as the window's content and calls bindViews. show then displays the window. The
 * required order is construct, then attachContent, then show. The showing flag guards show and
 * dismiss, so the show and dismiss listeners each fire once per display cycle.
 */
package com.evvenix.anzoplayer.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * define the base common method for all the panel used on the player
 * e.g. quality setting, error report
 *
 */
public abstract class PopupPanel extends FrameLayout {
    public static final String TAG = PopupPanel.class.getName();

    protected Context context;

    protected String layoutName = "";
    protected PopupWindow popupWindow;
    protected View anchorView;
    protected View contentView;

    protected int animationStyle;

    public interface ShowListener {
        void onShow();
    }
    protected ShowListener showListener;

    public interface DismissListener {
        void onDismiss2();
    }
    protected DismissListener dismissListener;

    protected boolean showing = false;

    public abstract void setupLayoutName();
    public abstract void bindViews(View container);

    public PopupPanel(Context context) {
        super(context);

        this.context = context;
        // This runs inside the superclass constructor, before any subclass field initializers or
        // constructor body. Overrides must therefore only set layoutName and must not read
        // subclass fields.
        setupLayoutName();
        initPopup();
    }

    public void initPopup() {

        popupWindow = new PopupWindow(context);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        // Dismissals made by the platform arrive here and are routed to dismiss(), so the showing
        // flag and the dismiss listener stay in step.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                PopupPanel.this.dismiss();
            }
        });

        animationStyle = android.R.style.Animation;
    }

    public void attachContent(View v, int width, int height) {
        this.anchorView = v;
        // Clears earlier content so that calling attachContent again does not stack a second copy
        // of the layout.
        this.removeAllViews();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is looked up by name at runtime. Because it is inflated with this panel as
        // root and attached, the returned contentView is this panel itself.
        contentView = inflater.inflate(getResources().getIdentifier(layoutName, "layout", context.getPackageName()),this);

        popupWindow.setContentView(contentView);
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);

        bindViews(contentView);
    }


    public void setAnimationStyle(int animationStyle) {
        this.animationStyle = animationStyle;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is handled only when this view receives the key event. The event is still
        // passed to the superclass afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Show the popupWindow at the given location on the anchor view
     */
    public void show(int gravity, int x, int y) {

        // Does nothing when the panel is already showing, when attachContent has not set an
        // anchor, or when the anchor has no window token yet.
        if (!showing && anchorView != null && anchorView.getWindowToken() != null) {

            popupWindow.setAnimationStyle(animationStyle);

            // setupTransition has an empty body, so only the animation style set above takes
            // effect.
            setupTransition();

            popupWindow.showAtLocation(anchorView, gravity, x, y);

            showing = true;

            if (showListener != null) {
                showListener.onShow();
            }
        }
    }

    /**
     * Close it on the anchor view
     */
    public void dismiss() {
        // Only acts while showing, so the listener fires once per show even though this runs twice
        // on a user dismissal: showing is cleared before the platform callback comes back here.
        if (anchorView != null && showing) {
            showing = false;
            popupWindow.dismiss();

            if (dismissListener != null) {
                dismissListener.onDismiss2();
            }
        }
    }

    /**
     * Hook for the transition of the popupWindow; does nothing yet
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setupTransition() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
        }
    }

    /**
     * Reports this class's own flag, not popupWindow.isShowing().
     */
    public boolean isShowing() {
        return showing;
    }

    public void setOnShowListener(PopupPanel.ShowListener listen) {
        this.showListener = listen;
    }

    public void setOnDismissListener(PopupPanel.DismissListener listen) {
        this.dismissListener = listen;
    }
}
