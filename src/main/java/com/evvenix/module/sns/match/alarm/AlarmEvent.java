/*
 * Carries one enabled flag, posted on the EventBus after a match reminder fires.
 */
package com.evvenix.module.sns.match.alarm;

/**
 * 赛事提醒触发时的事件,由AlarmReceiver发送
 */
public class AlarmEvent {

    private boolean enabled;

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

}
