package com.b.animator;

import android.view.animation.Interpolator;

import java.util.ArrayList;

/**
 * Base class for all the Animator implementations. It keeps the set of listeners
 * and provides empty default implementations that subclasses may override.
 */
public abstract class Animator implements Cloneable {

    /**
     * Null whenever there are no listeners. It is created on the first addListener and reset to
     * null when it becomes empty.
     */
    ArrayList<AnimatorListener> listeners = null;

    /**
     * Starts this animation. Does nothing by default.
     */
    public void start() {
    }

    /**
     * Sets up the starting values for the animation. Does nothing by default.
     */
    public void setupStartValues() {
    }

    /**
     * Sets up the ending values for the animation. Does nothing by default.
     */
    public void setupEndValues() {
    }

    /**
     * Sets the target object whose property will be animated by this animation.
     * Does nothing by default.
     *
     * @param target The object being animated
     */
    public void setTarget(Object target) {
    }
    
    /**
     * Sets the length of the animation.
     *
     * @param duration The length of the animation, in milliseconds.
     */
    public abstract void setDuration(long duration);

    /**
     * The amount of time, in milliseconds, to delay before starting the animation.
     *
     * @param startDelay The amount of the delay, in milliseconds
     */
    public abstract Animator setStartDelay(long startDelay);

    /**
     * Gets the length of the animation.
     *
     * @return The length of the animation, in milliseconds.
     */
    public abstract long getDuration();

    /**
     * Gets the total duration of the animation.
     *
     * @return Total duration of this animation.
     */
    public abstract long getTotalDuration();

    /**
     * The time interpolator used in calculating the elapsed fraction of the animation.
     *
     * @param factory the interpolator to be used by this animation
     */
    public abstract void setInterpolator(Interpolator factory);

    /**
     * Returns whether the animator is currently running.
     *
     * @return Whether the animator is currently running.
     */
    public abstract boolean isRunning();

    /**
     * Returns whether the animator has been started and the animation has not yet ended.
     *
     * @return Whether the animation has been started and the animation has not yet ended.
     */
    public boolean isStarted() {
        // Default method returns value for isRunning().
        return isRunning();
    }

    /**
     * Adds a listener to the set of listeners that are sent events through the life of an animation.
     *
     * @param listener The listener to be added to the current set of listeners for this animation.
     */
    public void addListener(AnimatorListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<AnimatorListener>();
        }
        listeners.add(listener);
    }
    
    /**
     * Removes a listener from the set listening to this animation.
     *
     * @param listener The listener to be removed from the current set of listeners for this animation.
     */
    public void removeListener(AnimatorListener listener) {
        if (listeners == null) {
            return;
        }
        listeners.remove(listener);
        // Dropping the emptied list keeps getListeners returning null, rather than an empty list,
        // when nobody is listening.
        if (listeners.size() == 0) {
            listeners = null;
        }
    }

    /**
     * Gets the set of {@link AnimatorListener} objects that are currently listening
     * for events on this <code>Animator</code> object.
     *
     * @return ArrayList<AnimatorListener> The set of listeners, or null if there are none.
     */
    public ArrayList<AnimatorListener> getListeners() {
        return listeners;
    }

    /**
     * Removes all listeners from the set listening to this animation.
     */
    public void removeAllListeners() {
        if (listeners != null) {
            // Clearing first also empties any list a caller obtained earlier from getListeners,
            // since that is this same object.
            listeners.clear();
            listeners = null;
        }
    }

    /**
     * <p>An animation listener receives notifications from an animation. Notifications indicate
     * animation related events, such as the end or the repetition of the animation.</p>
     */
    public static interface AnimatorListener {

        /**
         * <p>Notifies the start of the animation.</p>
         * 
         * @param animation The started animation.
         */
        void onAnimationStart(Animator animation);

        /**
         * <p>Notifies the end of the animation.</p>
         * 
         * @param animation The animation which reached its end.
         */
        void onAnimationEnd(Animator animation);

        /**
         * <p>Notifies the cancellation of the animation.</p>
         * 
         * @param animation The animation which was canceled.
         */
        void onAnimationCancel(Animator animation);

        /**
         * <p>Notifies the repetition of the animation.</p>
         * 
         * @param animation The animation which was repeated.
         */
        void onAnimationRepeat(Animator animation);
        
    }

    /**
     * <p>Creates and returns a copy of this <code>Animator</code> with its own copy of the
     * listener list.</p>
     *
     * @return The cloned Animator object.
     */
    public Animator cloneAnimator() {
        Animator anim = null;
        try {
            // super.clone copies fields shallowly, so the clone would share this listener list. A
            // new list is built so that adding to or removing from one animator does not change
            // the other. The listener objects themselves are shared.
            anim = (Animator) super.clone();
            if (this.listeners != null) {
                ArrayList<AnimatorListener> oldListeners = this.listeners;
                anim.listeners = new ArrayList<AnimatorListener>();
                int numListeners = oldListeners.size();
                for (int i = 0; i < numListeners; ++i) {
                    anim.listeners.add(oldListeners.get(i));
                }
            }
        } catch (CloneNotSupportedException e) {
            // Animator implements Cloneable, so super.clone cannot throw this exception. Reaching
            // this line means an impossible state.
            throw new AssertionError();
        }
        return anim;
    }
    
    /**
     * <p>Creates and returns a copy of this <code>Animator</code>.</p>
     *
     * @return The cloned Animator object.
     */
    public Object clone() throws CloneNotSupportedException {
        // Routing through cloneAnimator gives clone() the same separate listener list.
        return cloneAnimator();
    }
    
    /**
     * Ends the animation. Does nothing by default.
     */
    public void end() {
        
    }
    
    /**
     * Cancels the animation. Does nothing by default.
     */
    public void cancel() {
        
    }
}
