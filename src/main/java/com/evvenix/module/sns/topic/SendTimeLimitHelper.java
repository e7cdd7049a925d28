/*
 * Throttles sending a topic, a comment or a second-level comment. countdownLimitTime clears the
 * flag for one action and posts a delayed Handler message of the same type, and handleMessage sets
 * that flag back to true when the message arrives. The delay in milliseconds is read through
 * UcmManager on each countdown; a missing or non-numeric value becomes 0, which re-enables the
 * action on the next message-loop pass. The is...Enable getters expose the current flags.
 */
package com.evvenix.module.sns.topic;

import android.os.Handler;
import android.os.Message;

import com.evvenix.support.lib.ucm.UcmManager;

public class SendTimeLimitHelper {

    /**
     * These constants also serve as the Handler message what values, so they must stay distinct.
     */
    public static final int SEND_TOPIC_TIME_LIMIT = 0;
    public static final int TOPIC_COMMENT_TIME_LIMIT = 1;
    public static final int TOPIC_2ND_COMMENT_TIME_LIMIT = 2;

    private static SendTimeLimitHelper sSelf = null;

    private boolean mSendTopicEnable = true;
    private boolean mTopicCommentEnable = true;
    private boolean mTopic2ndCommentEnable = true;

    /**
     * The no-argument Handler constructor binds it to the Looper of the thread that first calls
     * getInstance, so that thread must have one. The flags are read and written without locking,
     * and handleMessage writes them on that Looper's thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SEND_TOPIC_TIME_LIMIT:
                    mSendTopicEnable = true;
                    break;
                case TOPIC_COMMENT_TIME_LIMIT:
                    mTopicCommentEnable = true;
                    break;
                case TOPIC_2ND_COMMENT_TIME_LIMIT:
                    mTopic2ndCommentEnable = true;
                    break;
                default:
                    break;
            }
        }
    };

    private SendTimeLimitHelper() {
    }

    /**
     * Lazily creates the single shared instance; synchronized so that two threads cannot each
     * create one.
     */
    public synchronized static SendTimeLimitHelper getInstance() {
        if (sSelf == null) {
            sSelf = new SendTimeLimitHelper();
        }
        return sSelf;
    }

    public boolean isSendTopicEnable() {
        return mSendTopicEnable;
    }

    public boolean isTopicCommentEnable() {
        return mTopicCommentEnable;
    }

    public boolean isTopic2ndCommentEnable() {
        return mTopic2ndCommentEnable;
    }

    public void countdownLimitTime(int type) {
        switch (type) {
            case SEND_TOPIC_TIME_LIMIT:
                mSendTopicEnable = false;
                break;
            case TOPIC_COMMENT_TIME_LIMIT:
                mTopicCommentEnable = false;
                break;
            case TOPIC_2ND_COMMENT_TIME_LIMIT:
                mTopic2ndCommentEnable = false;
                break;
            default:
                // An unknown type returns before posting, so no message is queued for it.
                return;
        }
        mHandler.sendEmptyMessageDelayed(type, getLimitTime(type));
    }

    /**
     * Re-enables the action immediately without removing a pending message; when that message
     * arrives it only sets the flag true again.
     */
    public void resetLimitTime(int type) {
        switch (type) {
            case SEND_TOPIC_TIME_LIMIT:
                mSendTopicEnable = true;
                break;
            case TOPIC_COMMENT_TIME_LIMIT:
                mTopicCommentEnable = true;
                break;
            case TOPIC_2ND_COMMENT_TIME_LIMIT:
                mTopic2ndCommentEnable = true;
                break;
            default:
                break;
        }
    }

    private int getLimitTime(int type) {
        int time = 0;
        switch (type) {
            case SEND_TOPIC_TIME_LIMIT:
                time = getLimitTime("f_send_topic_time_limit");
                break;
            case TOPIC_COMMENT_TIME_LIMIT:
                time = getLimitTime("f_topic_comment_time_limit");
                break;
            case TOPIC_2ND_COMMENT_TIME_LIMIT:
                time = getLimitTime("f_topic_2nd_comment_time_limit");
                break;
        }
        return time;
    }

    private int getLimitTime(String key) {
        String strTime = UcmManager.getInstance().getConfig(key);
        int time = 0;
        try {
            // Integer.parseInt throws NumberFormatException for null as well as for non-numeric
            // text, so both fall back to 0.
            time = Integer.parseInt(strTime);
        } catch (NumberFormatException e) {
        }
        return time;
    }
}
