/*
 * Holds process-wide state in a lazily created singleton: the Application, an ActivityRouter, an
 * EmojiCache and the user session. Until init runs, getContext, getRouter and getEmojiCache return
 * null, and getPackageName and getDeviceId throw. setListener supplies the session that
 * getListener and getUserHelper return.
 */
package com.evvenix.app;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

public class AppManager {
    private static AppManager instance = null;

    private Application application;
    private ActivityRouter router;
    private UserSessionBase userSession;
    private EmojiCache emojiCache;

    public synchronized static AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    private AppManager() {
    }

    /**
     * Calling init again replaces the router and the emoji cache, which drops registered routes
     * and decoded emojis.
     */
    public void init(Application application) {
        this.application = application;
        router = new ActivityRouter();
        emojiCache = new EmojiCache(application);
    }

    public void setListener(UserSessionBase userSession) {
        this.userSession = userSession;
    }

    public Context getContext(){
        return application;
    }

    public String getPackageName(){
        return application.getPackageName();
    }

    public String getDeviceId() {
        // getDeviceId can throw SecurityException when the app lacks the phone-state permission.
        TelephonyManager mTelephonyManager = (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
        return mTelephonyManager.getDeviceId();
    }

    public ActivityRouter getRouter(){
        return this.router;
    }

    public UserSessionBase getListener() {
        return userSession;
    }

    /**
     * The user session, same as getListener.
     */
    public UserSessionBase getUserHelper() {
        return userSession;
    }

    public EmojiCache getEmojiCache(){
        return emojiCache;
    }
}
