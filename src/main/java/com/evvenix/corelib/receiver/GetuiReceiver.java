/*
 * Handles broadcasts whose extras carry an integer action code, and for the payload action turns a
 * JSON message into an app-internal broadcast. The payload bytes are parsed as JSON and its type
 * field is read. Only types "0" and "1" lead to a new broadcast, sent with the app's package name
 * as its action and the extras isUpData=false and getui=true.
 */
package com.evvenix.corelib.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.evvenix.support.component.util.ActionUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetuiReceiver extends BroadcastReceiver {
    public static final String CLICK_TIPS = "click_tips";
    public static Notification notification;
    public static NotificationManager notificationManager;
    private String payloadType;
    private String defaultType = "1";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();

        // getInt returns 0 when the action key is missing, which falls to the default branch and
        // does nothing.
        switch (bundle.getInt("action")) {
        case 10001: // 获取透传数据
            byte[] payload = bundle.getByteArray("payload");
            if (payload != null) {
                // new String(byte[]) decodes the payload with the platform's default charset.
                String data = new String(payload);
                try {
                    JSONObject obj = new JSONObject(data);
                    // If parsing fails or the type key is absent, payloadType keeps its earlier
                    // value, null unless set before on this instance. In that case the type check
                    // decides on that earlier value.
                    this.payloadType = obj.getString("type");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (("0".equals(payloadType) || "1".equals(payloadType))) {
                    Intent localIntent = new Intent();
                    localIntent.setAction(ActionUtil.getPackageName(context));// 设置你这个广播的action，只有和这个action一样的接受者才能接收广播
                    localIntent.putExtra("isUpData", false);// 这块设置是否需要更新
                    localIntent.putExtra("getui", true);
                    Log.e("data", data);
                    context.sendBroadcast(localIntent); // 发送广播
                }

            }
            break;
        case 10002:
            bundle.getString("clientid");
            break;

        default:
            break;
        }
    }

}
