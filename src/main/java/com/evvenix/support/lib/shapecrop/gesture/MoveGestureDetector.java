/*
 * Keeps the focus point from the previous event. On each ACTION_MOVE it stores the change in
 * focusDelta and calls the listener. Every other event resets the reference point without
 * reporting. focusDelta is one object overwritten on each move, so callers should read it inside
 * onMove.
 */
package com.evvenix.support.lib.shapecrop.gesture;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Reports how far the focus point (mean of all pointers) moved since the previous move event.
 */
public class MoveGestureDetector {

    public static class OnMoveGestureListener {
        public boolean onMove(MoveGestureDetector detector) {
            return false;
        }
    }

    private final OnMoveGestureListener listener;
    private final PointF focusDelta = new PointF();
    /**
     * Null between gestures; a move that comes while it is null is not reported and only sets a
     * reference.
     */
    private PointF lastFocus;

    public MoveGestureDetector(Context context, OnMoveGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // A pointer going down or up shifts the focus, so tracking restarts there.
        if (action == MotionEvent.ACTION_MOVE && lastFocus != null) {
            PointF focus = focusOf(event);
            focusDelta.set(focus.x - lastFocus.x, focus.y - lastFocus.y);
            lastFocus = focus;
            // The listener's answer becomes the return value.
            return listener.onMove(this);
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            lastFocus = null;
        } else {
            // DOWN, POINTER_DOWN and POINTER_UP set a fresh reference, so lifting one of two
            // fingers jumps the mean without a reported move.
            lastFocus = focusOf(event);
        }
        return true;
    }

    public PointF getFocusDelta() {
        return focusDelta;
    }

    private static PointF focusOf(MotionEvent event) {
        int count = event.getPointerCount();
        // On POINTER_UP the lifting pointer is still in the event, so it is left out and the focus
        // matches the fingers that remain.
        int skip = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float x = 0, y = 0;
        int n = 0;
        for (int i = 0; i < count; i++) {
            if (i != skip) {
                x += event.getX(i);
                y += event.getY(i);
                n++;
            }
        }
        // With no pointers counted the focus is the origin rather than a division by zero.
        return n == 0 ? new PointF() : new PointF(x / n, y / n);
    }
}
