/*
 * Tracks the angle of the line from pointer 1 to pointer 0 while exactly two pointers are down.
 * lastAngle holds the previous angle, with NaN meaning there is none. Each ACTION_MOVE with a
 * reference sets delta and calls the listener; other events only set or clear the reference.
 */
package com.evvenix.support.lib.shapecrop.gesture;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Reports, while two pointers are down, how many degrees the line between them turned since the
 * previous move event.
 */
public class RotateGestureDetector {

    public static class OnRotateGestureListener {
        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }
    }

    private final OnRotateGestureListener listener;
    private float lastAngle = Float.NaN;
    private float delta;

    public RotateGestureDetector(Context context, OnRotateGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // A POINTER_UP with two pointers means one is leaving, so it counts as not two down.
        boolean twoDown = event.getPointerCount() == 2 && action != MotionEvent.ACTION_POINTER_UP;
        // One, three or more pointers clear the reference, so the next two-finger move is not
        // reported.
        if (!twoDown || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            lastAngle = Float.NaN;
            return true;
        }
        // atan2 gives -180..180 degrees.
        float angle = (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1)));
        if (action == MotionEvent.ACTION_MOVE && !Float.isNaN(lastAngle)) {
            // Positive when the angle decreases; e.g. 170 then -170 gives 340, brought to -20
            // below.
            delta = lastAngle - angle;
            // Keep the step within -180..180 when the angle wraps around.
            if (delta > 180) {
                delta -= 360;
            } else if (delta < -180) {
                delta += 360;
            }
            lastAngle = angle;
            return listener.onRotate(this);
        }
        // Events other than a move set the reference without calling the listener.
        lastAngle = angle;
        return true;
    }

    public float getRotationDegreesDelta() {
        return delta;
    }
}
