/*
 * Wraps Android's CountDownTimer so one shared instance forwards its tick and finish callbacks to
 * a single listener. Callers get the timer through getInstance, register a listener with
 * setListener and then start it. From then on, onTick and onFinish pass each event to whatever
 * listener is stored at that moment.
 */
package com.evvenix.module.user.account.countdown;

import android.os.CountDownTimer;

/**
 * 倒计时管理类
 */
public class CountDownManager extends CountDownTimer {

    /**
     * Created by the first getInstance call; every later call returns this same timer and ignores
     * its arguments.
     */
    private static CountDownManager instance;
    
    /**
     * Static, so all instances share it and the most recent setListener call wins.
     */
    private static CountDownListener listener;

    public CountDownManager(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public static CountDownManager getInstance(int millisInFuture, int countDownInterval) {
        if (instance == null) {
            instance = new CountDownManager(millisInFuture, countDownInterval);
        }
        return instance;
    }
    
    public static CountDownListener getListener() {
        return listener;
    }
    
    /**
     * 倒计时结束时执行方法
     */
    @Override
    public void onFinish() {
        if (listener != null) {
            listener.onCountDownFinish();
        }

    }

    /**
     * 倒计时计数过程中执行方法
     * @param millisUntilFinished 剩余的计数时间，单位为ms。
     */
    @Override
    public void onTick(long millisUntilFinished) {
        if (listener != null) {
            listener.onCountDownTick(millisUntilFinished);
        }

    }

    /**
     * 设置倒计时动作的监听者
     * @param listener
     */
    public void setListener(CountDownListener listener) {
        CountDownManager.listener = listener;
    }
    
    /**
     * 倒计时进行中的监听
     */
    public interface CountDownListener {
        public void onCountDownFinish();
        public void onCountDownTick(long millisUntilFinished);
    }
}
