/*
 * Launches Activity classes that are looked up by integer key through ActivityUtils. The class
 * keeps two maps. startActivity, with its wrappers navigate and openPage, reads routesByType.
 * startActivityFromRoute and startActivityForResult, with their wrappers startPage and
 * gotoPageForResult, read routesByActivity. Routes must be registered before anything is launched;
 * a key with no class is silently ignored, so nothing opens and no error is raised.
 */
package com.evvenix.app;

import android.app.Activity;
import android.os.Bundle;

import com.evvenix.support.component.util.ActivityUtils;

import java.util.HashMap;

public class ActivityRouter {

    public static final int ROUTE_TYPE_0 = 0;
    public static final int ROUTE_TYPE_1 = 1;
    public static final int ROUTE_TYPE_2 = 2;

    public static final int ACTIVITY_0 = 0;
    public static final int ACTIVITY_1 = 1;
    public static final int ACTIVITY_2 = 2;
    public static final int ACTIVITY_3 = 3;

    private HashMap<Integer, Class> routesByType = new HashMap<>();
    private HashMap<Integer, Class> routesByActivity = new HashMap<>();

    /**
     * Merges into the existing maps: a key passed again replaces its class, other keys stay, and a
     * null argument makes putAll throw NullPointerException.
     */
    public void registerRoutes(HashMap<Integer, Class> routesByType, HashMap<Integer, Class> routesByActivity) {
        this.routesByType.putAll(routesByType);
        this.routesByActivity.putAll(routesByActivity);
    }

    public void startActivity(Activity activity, int type, Bundle bundle) {
        Class clazz = routesByType.get(type);
        if (clazz != null) {
            ActivityUtils.startActivity(activity, clazz, bundle);
        }
    }

    public void startActivityFromRoute(Activity activity, int resId, Bundle bundle) {
        Class clazz = routesByActivity.get(resId);
        if (clazz != null) {
            ActivityUtils.startActivity(activity, clazz, bundle);
        }
    }

    public void startActivityForResult(Activity activity, int type, Bundle bundle, int requestCode) {
        // Reads routesByActivity, the same map as startActivityFromRoute, so the key must be one
        // registered through the second map of registerRoutes.
        Class clazz = routesByActivity.get(type);
        if (clazz != null) {
            ActivityUtils.startActivityForResult(activity, clazz, bundle, requestCode);
        }
    }

    /**
     * First map: sns pages (0 topic, 1 user topics, 2 user comments, 3 news); second map: user
     * pages (0 login, 1 user home, 2 web play).
     */
    public void addRoutes(HashMap<Integer, Class> snsRoutes, HashMap<Integer, Class> userRoutes) {
        registerRoutes(snsRoutes, userRoutes);
    }

    /** Opens an sns page. */
    public void navigate(Activity activity, int type, Bundle bundle) {
        startActivity(activity, type, bundle);
    }

    /** Opens an sns page. */
    public void openPage(Activity activity, int type, Bundle bundle) {
        startActivity(activity, type, bundle);
    }

    /** Opens a user page. */
    public void startPage(Activity activity, int route, Bundle bundle) {
        startActivityFromRoute(activity, route, bundle);
    }

    /** Opens a user page for a result. */
    public void gotoPageForResult(Activity activity, int route, Bundle bundle, int requestCode) {
        startActivityForResult(activity, route, bundle, requestCode);
    }

    /**
     * Needs AppManager.setListener to have been called first; otherwise getListener returns null
     * and this line throws NullPointerException.
     */
    public String getUserId() {
        return AppManager.getInstance().getListener().getUserId();
    }
}
