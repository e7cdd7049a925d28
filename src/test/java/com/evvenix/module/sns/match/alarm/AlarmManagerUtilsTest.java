/*
 * Covers AlarmManagerUtils end to end. Setting a reminder records it in MatchRemindStore and
 * schedules an RTC_WAKEUP alarm. The test fires that alarm by handing the intent saved in its
 * PendingIntent straight to AlarmReceiver. The test instance is registered on the default EventBus
 * only around that call, collecting each AlarmEvent so exactly one post can be counted. Start
 * times are passed as strings of seconds since the epoch.
 */
package com.evvenix.module.sns.match.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.evvenix.db.MatchRemindStore;
import com.evvenix.module.sns.match.MatchDetailActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

/** Job 18: a match reminder is scheduled 5 minutes early, fires a notification and is cleared. */
@RunWith(RobolectricTestRunner.class)
public class AlarmManagerUtilsTest {

    /**
     * Filled by onEvent while this instance is registered. JUnit makes a new instance per test, so
     * the list starts empty.
     */
    private final List<AlarmEvent> events = new ArrayList<AlarmEvent>();

    @Subscribe
    public void onEvent(AlarmEvent event) {
        events.add(event);
    }

    /**
     * Seconds, not milliseconds, matching the start strings passed to AlarmManagerUtils.
     */
    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    @Test
    public void reminderFiresNotificationOpeningTheMatch() {
        Application app = RuntimeEnvironment.getApplication();
        // Starting an hour out keeps the reminder clear of the five-minute window, so it is
        // scheduled.
        long start = now() + 3600;
        AlarmManagerUtils.setMatchRemind(String.valueOf(start), "602", "A VS B将于五分钟后开始");
        assertTrue(MatchRemindStore.isRemind("602"));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // The trigger is 300 seconds before the start, in milliseconds. For a start of 10000 s
        // that is 9700000 ms, and the 999 ms delta allows for sub-second differences.
        assertEquals((start - 300) * 1000, alarm.triggerAtTime, 999);

        // Registering only around onReceive, with unregister in finally, keeps this instance off
        // the shared bus even if the receiver throws.
        EventBus.getDefault().register(this);
        try {
            // The receiver is called directly with the intent the alarm would deliver.
            new AlarmReceiver().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // Firing clears the stored reminder for that match.
        assertFalse(MatchRemindStore.isRemind("602"));
        assertEquals(1, events.size());
        // The receiver's notification is expected under id 0.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals("A VS B将于五分钟后开始", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MatchDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("602", open.getStringExtra("match_id"));
    }

    @Test
    public void remindRules() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // within five minutes of the start is expired and sets nothing
        assertTrue(AlarmManagerUtils.isExpired(String.valueOf(now() + 200)));
        assertFalse(AlarmManagerUtils.isExpired(String.valueOf(now() + 400)));
        assertFalse(AlarmManagerUtils.isExpired(""));
        // An expired start leaves both the store and the scheduled alarms empty.
        AlarmManagerUtils.setMatchRemind(String.valueOf(now() + 200), "603", "x");
        assertFalse(MatchRemindStore.isRemind("603"));
        assertEquals(0, alarms.getScheduledAlarms().size());

        // one reminder per match; cancelling removes the alarm and the record
        assertTrue(MatchRemindStore.addRemind("604", "1"));
        assertFalse(MatchRemindStore.addRemind("604", "2"));
        AlarmManagerUtils.setMatchRemind(String.valueOf(now() + 3600), "605", "x");
        // Cancelling removes both the scheduled alarm and the stored record for that id.
        AlarmManagerUtils.cancelMatchRemind("605");
        assertFalse(MatchRemindStore.isRemind("605"));
        assertEquals(0, alarms.getScheduledAlarms().size());
    }
}
