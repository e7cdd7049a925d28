/*
 * Base for the app's login session: subclasses supply the stored user and the login state, and
 * this class adds null-tolerant accessors, privilege checks, a preference store and routing of
 * integer codes to Activity classes. The user accessors read through getUserMaster(), so their
 * answers follow whatever the subclass currently returns. The alias methods near the end, isLogin,
 * getToken, saveUserMaster and getUserInfo, just forward to the abstract ones.
 */
package com.evvenix.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.evvenix.bean.UserBean;
import com.evvenix.support.component.util.ActivityUtils;

import java.util.HashMap;

abstract public class UserSessionBase {

    protected Context context;

    /**
     * Maps a route code to an Activity class; it starts empty and is filled only through
     * addRoutes.
     */
    private HashMap<Integer, Class> routeMap;

    public static final int ROUTE_FIRST = 0;
    public static final int ROUTE_SECOND = 1;
    public static final int ROUTE_THIRD = 2;

    public static String INSTALL_TIME_KEY = "MESSAGE_INSTALL_TIME";

    public UserSessionBase(Context context){
        this.context = context;
        routeMap = new HashMap<>();
    }

    /**
     * putAll merges, so a code that is already present gets the new class and earlier codes stay.
     */
    public void addRoutes(HashMap<Integer, Class> map){
        routeMap.putAll(map);
    }

    /**
     * A code with no registered class is ignored: nothing starts and no error is raised.
     */
    public void startRoute(Activity activity, int route, Bundle bundle){
        Class cls = routeMap.get(route);
        if (cls != null){
            ActivityUtils.startActivity(activity, cls, bundle);
        }
    }

    public void startRouteForResult(Activity activity, int route, Bundle bundle, int requestCode){
        Class cls = routeMap.get(route);
        if (cls != null){
            ActivityUtils.startActivityForResult(activity, cls, bundle, requestCode);
        }
    }

    abstract public boolean isLoggedIn();

    public String getUserId(){
        // Empty string both when no user is stored and when the stored id is null; a fresh
        // UserMasterBean already holds an empty id.
        return getUserMaster() == null ? "" : getUserMaster().getUser_id() == null ? "" : getUserMaster().getUser_id();
    }

    public String getUserIdOrDefault(){
        // Same lookup as getUserId but falls back to "0", e.g. no user gives "0" and id "42" gives
        // "42".
        return getUserMaster() == null ? "0" : getUserMaster().getUser_id() == null ? "0" : getUserMaster().getUser_id();
    }

    public String getUserToken(){
        // Gives "" when no user is stored; otherwise the second test is already true, so the
        // stored token is returned as it is, null included.
        return getUserMaster() == null ? "" : getUserMaster() != null ? getUserMaster().getToken() : getUserMaster().getToken() == null ? "" : null;
    }

    public abstract UserBean.UserMasterBean getUserMaster();

    public abstract void setUserMaster(UserBean.UserMasterBean userMaster);

    public abstract void logout();

    public abstract boolean isFollowing(String userId);

    public abstract long getDaysSinceCreated();

    public String getPreference(String key){
        return getPreferences().getString(key, null);
    }

    public String getPreferenceOrDefault(String key, String def){
        // A missing key and an empty stored value both fall back to def, e.g. a stored "" with def
        // "x" returns "x".
        String value = getPreferences().getString(key, null);
        return value == null || "".equals(value) ? def : value;
    }

    public boolean putPreference(String key, String value){
        // commit writes synchronously and returns whether the write succeeded.
        return getPreferences().edit().putString(key, value).commit();
    }

    public boolean removePreference(String key){
        return getPreferences().edit().remove(key).commit();
    }

    abstract public boolean isThirdPartyBound();

    abstract public boolean isAutoLoginEnabled();

    protected SharedPreferences getPreferences(){
        // Fetched by name on each call; every preference method here shares the private USER_TAG
        // file.
        return context.getSharedPreferences("USER_TAG", Context.MODE_PRIVATE);
    }

    public boolean isLogin() {
        return isLoggedIn();
    }

    public String getToken() {
        return getUserToken();
    }

    public void saveUserMaster(UserBean.UserMasterBean userMaster) {
        setUserMaster(userMaster);
    }

    public UserBean.UserMasterBean getUserInfo() {
        return getUserMaster();
    }

    public boolean hasUserInfo() {
        return getUserMaster() != null;
    }

    /**
     * True when the saved user's privilege is exactly flag, e.g. "100".
     */
    public boolean hasPrivilege(String privilege) {
        // A null argument throws, and a null stored privilege yields false. A fresh UserMasterBean
        // has privilege "0", so it passes hasPrivilege("0") but not isAdmin().
        return hasUserInfo() && privilege.equals(getUserMaster().getPrivilege());
    }

    /**
     * Privilege "1" marks an administrator.
     */
    public boolean isAdmin() {
        return hasPrivilege("1");
    }

    public boolean canDeleteAllComments() {
        return isAdmin();
    }

    public boolean canDeleteOwnComments() {
        // Depends only on login state, not on the privilege value.
        return isLoggedIn();
    }

    /**
     * Whole days since the account was created.
     */
    public long getUseDays() {
        return getDaysSinceCreated();
    }

    /**
     * The saved user's emoji field; null when nobody is logged in.
     */
    public String getEmojiCache() {
        return hasUserInfo() ? getUserMaster().getEmoji() : null;
    }

}
