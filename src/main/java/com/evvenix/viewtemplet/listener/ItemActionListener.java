package com.evvenix.viewtemplet.listener;

/**
 * Interface to listen for events relating to list items.
 */
public interface ItemActionListener {


    /**
     * Sets the item at the given position as the call ringtone.
     */
    void onSetCallRingtone(int position);

    void onSetAlarmRingtone(int position);

    void onSetNotificationRingtone(int position);

    void onToggleOptions(int position);

    void onPlayClick(int position);
}
