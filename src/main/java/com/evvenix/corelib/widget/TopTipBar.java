/*
 * Text bar that tracks a sorted set of pending ids, shows itself while any remain, and fades out
 * otherwise. Scrolling calls updateForPosition, which drops every id at or below the position and,
 * in AUTO mode, hides the bar unless the top visible id is pending. The locked flag freezes the
 * set against scrolling and clearing while a message or a load-more result is shown. The count
 * listener hears the set size after bean updates, scrolling and clearing. Hiding goes through
 * scheduleHide, which fades alpha to zero and then sets INVISIBLE. SavedState carries the set,
 * lock, mode and shown state across instance-state saves.
 */
package com.evvenix.corelib.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ListBean;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class TopTipBar extends TextView {
    private OnCountChangeListener countListener;

    /**
     * Notifies at once with the current size, so the listener must not be null.
     */
    public void setCountListener(OnCountChangeListener countListener) {
        this.countListener = countListener;
        this.countListener.onCountChanged(ids.size());
    }

    /**
     * In updateForPosition, ALWAYS skips the top-id visibility check and AUTO applies it.
     */
    public enum Type {ALWAYS, AUTO}

    private TreeSet<Long> ids = null;
    private Runnable hideRunnable;
    /**
     * While true, updateForPosition and clearIds do nothing. showMessage and updateFromBean in
     * more mode set it; setIds clears it.
     */
    private boolean locked = false;
    /**
     * True from showMessage until the next updateVisibility; while it is true, hideMessage leaves
     * the bar showing.
     */
    private boolean messageShown;
    private Type displayType = Type.AUTO;

    public interface OnCountChangeListener {
        void onCountChanged(int count);
    }

    public TopTipBar(Context context, AttributeSet attrs,
                     int defStyle) {
        super(context, attrs, defStyle);
        // Ascending order through LongComparator; updateForPosition depends on it for headSet.
        ids = new TreeSet<Long>(new LongComparator());
    }

    public TopTipBar(Context context) {
        this(context, null);
    }

    public TopTipBar(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public void setDisplayType(Type type) {
        this.displayType = type;
        updateVisibility();
    }

    /**
     * The copy uses natural ordering, and changes to it do not reach the bar.
     */
    public TreeSet<Long> getIds() {
        TreeSet<Long> copy = new TreeSet<Long>();
        copy.addAll(ids);
        return copy;
    }

    /**
     * Replaces the contents and unlocks, but does not notify the count listener.
     */
    public void setIds(Set<Long> ids) {
        this.ids.clear();
        for (Long id : ids) {
            this.ids.add(id);
        }
        locked = false;
        updateVisibility();
    }

    public void updateFromBean(ListBean<?, ?> listBean, boolean morePattern) {
        // In more mode the bar is locked, so scrolling leaves it alone during the three-second
        // hide.
        locked = morePattern;
        for (Iterator iterator = listBean.getItemList().iterator(); iterator.hasNext(); ) {
            BaseBean bean = (BaseBean) iterator.next();
        }
        updateVisibility();
        // updateVisibility runs before the clear, so a bar with ids is shown and then fades after
        // 3000 ms. The listener then receives 0.
        if (morePattern) {
            scheduleHide(3000);
            ids.clear();
        }

        if (countListener != null) {
            countListener.onCountChanged(ids.size());
        }
    }

    /**
     * Returns early if the bar is already hidden. Cancelling the previous runnable means only the
     * latest delay takes effect. If the view is detached and getHandler is null, nothing is
     * posted.
     */
    private void scheduleHide(int delay) {
        if (getVisibility() == INVISIBLE || getVisibility() == GONE) {
            return;
        }
        if (hideRunnable != null) {
            Handler handler = getHandler();
            if (handler != null) {
                handler.removeCallbacks(hideRunnable);
            }
        }
        hideRunnable = new Runnable() {
            @Override
            public void run() {
                animate().alpha(0).setDuration(300)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                setVisibility(INVISIBLE);
                                // Alpha is restored to 1 for the next show. If ids arrived during
                                // the fade, the bar is shown again.
                                animate().alpha(1).setListener(null);
                                if (ids.size() > 0) {
                                    updateVisibility();
                                }
                            }
                        });
            }
        };
        Handler handler = getHandler();
        if (handler != null) {
            handler.postDelayed(hideRunnable, delay);
        }
    }

    private void updateVisibility() {
        messageShown = false;

        // With ids the bar shows at once; otherwise it fades with no delay.
        if (ids.size() > 0) {
            setVisibility(VISIBLE);
        } else {
            scheduleHide(0);
        }
    }

    public void hideMessage() {
        if (!messageShown) {
            setVisibility(INVISIBLE);
        }
    }

    /**
     * Position 0 is ignored. For example, with ids {3, 5, 9} and position 5, the inclusive head
     * {3, 5} is cleared through the headSet view, leaving {9}, and the listener receives 1. A
     * topId of 0 skips the visibility check.
     */
    public void updateForPosition(long position, long topId) {
        if (locked || position == 0) {
            return;
        }
        SortedSet<Long> headSet = ids.headSet(position, true);
        if (headSet.size() > 0) {
            headSet.clear();
            updateVisibility();
            if (countListener != null) {
                countListener.onCountChanged(ids.size());
            }
        }

        if (displayType != Type.ALWAYS && topId != 0) {
            if (ids.contains(topId)) {
                updateVisibility();
            } else {
                setVisibility(INVISIBLE);
            }
        }

    }

    public void clearIds() {
        // Skipped entirely while locked, so a shown message or load-more result keeps its ids.
        if (!locked) {
            ids.clear();
            scheduleHide(0);
            if (countListener != null) {
                countListener.onCountChanged(ids.size());
            }
        }
    }

    /**
     * Locks so scrolling does not change the ids while the message shows. Alpha is reset in case a
     * fade left it at zero. VISIBLE is set before scheduleHide, so the three-second hide is always
     * posted, provided the view has a handler.
     */
    public void showMessage(String message) {
        locked = true;
        messageShown = true;
        setVisibility(VISIBLE);
        animate().alpha(1);
        setText(message);
        scheduleHide(3000);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        // Stores the live set rather than a copy.
        ss.ids = ids;
        ss.locked = locked;
        ss.wasShown = isShown();
        ss.displayType = displayType;
        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        // The bar is made visible only if it was shown; otherwise its visibility is left
        // untouched.
        ids = ss.ids;
        locked = ss.locked;
        displayType = ss.displayType;
        if (ss.wasShown) {
            setVisibility(VISIBLE);
        }
    }

    static class SavedState extends View.BaseSavedState {
        TreeSet<Long> ids;
        boolean locked;
        boolean wasShown;
        Type displayType;

        SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Read order must mirror writeToParcel: the super state, then the bundle with ids and
         * type, then the two flags.
         */
        private SavedState(Parcel in) {
            super(in);
            Bundle bundle = in.readBundle();
            ids = (TreeSet<Long>) bundle.getSerializable("ids");
            displayType = (Type) bundle.getSerializable("type");
            boolean[] flags = new boolean[2];
            in.readBooleanArray(flags);
            locked = flags[0];
            wasShown = flags[1];
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);

            Bundle bundle = new Bundle();
            bundle.putSerializable("ids", ids);
            bundle.putSerializable("type", displayType);
            out.writeBundle(bundle);

            // Flag order is locked and then wasShown, matching the reader.
            boolean[] booleans = new boolean[]{locked, wasShown};
            out.writeBooleanArray(booleans);
        }

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel source) {
                return createSavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return newSavedStateArray(size);
            }

            public SavedState createSavedState(Parcel source) {
                return new SavedState(source);
            }

            public SavedState[] newSavedStateArray(int size) {
                return new SavedState[size];
            }
        };
    }

    /**
     * Serializable, so a TreeSet that holds it can go into the Bundle.
     */
    private static class LongComparator implements Comparator<Long>, Serializable {
        @Override
        public int compare(Long lhs, Long rhs) {
            return compareValues(lhs, rhs);
        }

        /**
         * Returns the sign of the difference; for example, 7 and 3 give 4, so the result is 1.
         */
        public int compareValues(Long t1, Long t2) {
            Long compare = t1 - t2;
            if (compare > 0) {
                return 1;
            } else if (compare < 0) {
                return -1;
            }
            return 0;
        }
    }
}
