/*
 * Watches the SMS content provider. On each change it reads the newest message from the last ten
 * minutes and hands the first six-character alphanumeric run in its body to a CodeListener. The
 * owner registers the observer with a ContentResolver and sets the listener. The Handler passed to
 * the constructor decides which thread onChange runs on.
 */
package com.evvenix.module.user;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsCodeObserver extends ContentObserver {
    public static Uri smsUri = Uri.parse("content://sms/");
    private Context context;
    private CodeListener listener;

    public void setListener(CodeListener listener) {
        this.listener = listener;
    }

    public SmsCodeObserver(Context context, Handler handler) {
        super(handler);
        this.context = context;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        readLatestSms();
    }

    public void readLatestSms() {
        ContentResolver cr = this.context.getContentResolver();
        String[] projection = {"body", "address", "person"};
        // Only messages from the last 10 * 60 * 1000 = 600000 ms are queried. They are sorted
        // newest first, and only the first row is read.
        String where = " date >  " + (System.currentTimeMillis() - 10 * 60 * 1000);
        Cursor cur = cr.query(smsUri, projection, where, null, "date desc");
        if (null == cur) {
            return;
        }
        try {
        if (cur.moveToNext()) {
            String number = cur.getString(cur.getColumnIndex("address"));
            String name = cur.getString(cur.getColumnIndex("person"));
            String body = cur.getString(cur.getColumnIndex("body"));
           System.out.println(">>>>>>>>>>>>>>>>手机号：" + number);
           System.out.println(">>>>>>>>>>>>>>>>联系人姓名列表：" + name);
            // The first six-character alphanumeric run is taken as the verification code.
            Pattern pattern = Pattern.compile("[a-zA-Z0-9]{6}");
            Matcher matcher = pattern.matcher(body);
            // The pattern matches any six consecutive letters or digits, even inside a longer
            // word. In "Your code is 48A1C9" the match is 48A1C9, but in "Verify 123456" it is
            // "Verify".
            if (matcher.find()) {
                String res = matcher.group().substring(0, 6);
                // With no listener set, the extracted code is discarded.
                if (listener != null) {
                    listener.onCodeReceived(res);
                }
            }

        }
        } finally {
            // The cursor is closed in finally so it is released even if reading a column throws.
            cur.close();
        }

    }

    public interface CodeListener {
        void onCodeReceived(String res);
    }
}
