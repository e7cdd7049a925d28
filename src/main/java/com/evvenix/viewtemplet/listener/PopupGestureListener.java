/*
 * Fed by a GestureDetector, this listener dismisses the wrapped popup on a single tap and reports
 * the tap as handled. Every other callback does nothing and reports the event as not consumed.
 */
package com.evvenix.viewtemplet.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.PopupWindow;

public class PopupGestureListener implements GestureDetector.OnGestureListener {
    private PopupWindow popupWindow;
    public PopupGestureListener(PopupWindow window) {
        this.popupWindow = window;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Reports the down event as not consumed, so the press itself is left to other handlers.
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // With no window, the tap is reported as not handled and can be handled elsewhere.
        if (popupWindow != null) {
            popupWindow.dismiss();
            return true;
        }
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
