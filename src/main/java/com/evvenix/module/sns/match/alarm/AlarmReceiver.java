/*
 * Handles a fired reminder alarm. It shows a notification that opens MatchDetailActivity for the
 * match, drops the match from MatchRemindStore, and posts an AlarmEvent with enabled set to true
 * on the default EventBus so screens can update their reminder state. The steps run in that order
 * inside one try block, so a failure in one skips the ones after it.
 */
package com.evvenix.module.sns.match.alarm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evvenix.app.AppManager;
import com.evvenix.db.MatchRemindStore;
import com.evvenix.module.sns.SnsResources;
import com.evvenix.module.sns.match.MatchDetailActivity;
import org.greenrobot.eventbus.EventBus;

/**
 * 赛事提醒广播
 */
public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Both fields hold the last manager and notification built, and each alarm overwrites them.
     */
    public static NotificationManager notificationManager;
    public static Notification notification;

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent != null) {
            try {
                // The extras come from the intent built in AlarmManagerUtils.setMatchRemind.
                String matchId = intent.getStringExtra("match_id");
                String content = intent.getStringExtra("content");
                showNotification(content, matchId);
                //移除提醒列表中的id
                MatchRemindStore.removeRemind(matchId);
                //通知UI改变reminder
                AlarmEvent alarmEvent = new AlarmEvent();
                alarmEvent.setEnabled(true);
                EventBus.getDefault().post(alarmEvent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 通知
    private void showNotification(String mes, String matchId) {
        Context context = AppManager.getInstance().getContext();
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Legacy fields are filled first. recoverBuilder then turns them into a Builder, which
        // adds the title, text and tap intent.
        notification = new Notification();
        notification.icon = SnsResources.DrawableRes.ic_launcher;
        notification.tickerText = "乐玩盒赛事提醒";
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.when = System.currentTimeMillis();

        Intent notificationIntent = new Intent(context, MatchDetailActivity.class);
        notificationIntent.putExtra("match_id", matchId);
        // With request code 0 and FLAG_CANCEL_CURRENT, each new notification cancels the previous
        // PendingIntent, so only the newest one carries a live match id.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        notification = Notification.Builder.recoverBuilder(context, notification).setContentTitle("乐玩盒赛事提醒").setContentText(mes).setContentIntent(contentIntent).build();
        // The fixed id 0 makes each reminder replace the one shown before instead of stacking.
        notificationManager.notify(0, notification);
    }

}
