/*
 * Schedules, cancels and checks match reminders that go off five minutes before a start time,
 * which arrives as epoch seconds in a string. setMatchRemind registers a wakeup alarm aimed at
 * AlarmReceiver and records the reminder in MatchRemindStore. cancelMatchRemind rebuilds a
 * matching PendingIntent to cancel that alarm and removes the record. Both use the match id,
 * parsed as an int, as the request code, so setting a reminder again for the same match replaces
 * the earlier alarm.
 */
package com.evvenix.module.sns.match.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.evvenix.app.AppManager;
import com.evvenix.db.MatchRemindStore;
import com.evvenix.support.component.util.DateUtil;
import com.evvenix.support.component.util.ToastUtils;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * 赛事提醒管理类
 */
public class AlarmManagerUtils {

    //设置提前5分钟提醒
    private static final int ADVANCE_SECONDS = 5 * 60;

    public static void setMatchRemind(String timestamp, String matchId, String content) {
        Context context = AppManager.getInstance().getContext();
        long startTime = 0;
        try {
            // If parsing fails, startTime stays 0, becomes -300 after the subtraction, and the
            // check below then schedules nothing.
            startTime = Long.parseLong(timestamp);
        } catch (Exception e) {
            Log.e("TAG", "AlarmManagerUtils:setMatchRemind() " + e.getMessage());
        }
        startTime = startTime - ADVANCE_SECONDS;
        long nowTime = System.currentTimeMillis() / 1000;
        // Example: with a start of 10000, the reminder time is 9700. At now 9700 it is still
        // scheduled, but at 9701 nothing happens and no toast is shown.
        if (nowTime <= startTime) {
            Intent intent = new Intent(context, AlarmReceiver.class);
            intent.putExtra("match_id", matchId);
            intent.putExtra("content", content);
            // A non-numeric or out-of-int-range id throws NumberFormatException here, and it is
            // not caught.
            int request_code = Integer.valueOf(matchId);
            PendingIntent sender = PendingIntent.getBroadcast(context, request_code, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            //添加提醒列表中的id
            MatchRemindStore.addRemind(matchId, startTime + "");

            // The reminder time is converted back to milliseconds and split into fields, which are
            // copied into a calendar set to GMT+8. The trigger time therefore comes from those
            // fields read in that zone.
            int[] param = DateUtil.toDateFields(startTime * 1000);

            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(System.currentTimeMillis());
            c.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            c.set(Calendar.YEAR, param[0]);
            c.set(Calendar.MONTH, param[1]);
            c.set(Calendar.DATE, param[2]);
            c.set(Calendar.HOUR_OF_DAY, param[3]);
            c.set(Calendar.MINUTE, param[4]);
            c.set(Calendar.SECOND, param[5]);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // RTC_WAKEUP wakes the device at that wall-clock time.
            am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), sender);
            ToastUtils.showToast(context, "设置提醒成功!");
        }
    }

    public static void cancelMatchRemind(String matchId) {
        Context context = AppManager.getInstance().getContext();
        // This must use the same component and request code as setMatchRemind to match the
        // pending alarm. Extras are not part of that match.
        Intent intent = new Intent(context, AlarmReceiver.class);
        int request_code = Integer.valueOf(matchId);
        // With flags 0, this returns a PendingIntent that matches the one set earlier, which is
        // what cancel needs.
        PendingIntent sender = PendingIntent.getBroadcast(context, request_code, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
        //移除提醒列表中的id
        MatchRemindStore.removeRemind(matchId);
        ToastUtils.showToast(context, "取消提醒成功!");
    }

    public static boolean isExpired(String timestamp) {
        long time = 0;
        try {
            time = Long.parseLong(timestamp);
        } catch (Exception e) {
            Log.e("TAG", "AlarmManagerUtils:isExpire() " + e.getMessage());
        }
        // A time of zero, which includes an unparsable string, counts as not expired.
        if (time == 0) return false;
        long nowTime = System.currentTimeMillis() / 1000;
        // Example: with a start of 1000 and now at 800, 800 > 700, so it returns true because the
        // reminder window has passed.
        if (nowTime > (time - ADVANCE_SECONDS)) {
            return true;
        } else {
            return false;
        }
    }

}
