/* Stand-in for the ShareSDK class of this name (not served by any registry): the account values of one platform, kept in memory. */
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class PlatformDb {
    static final String KEY_USER_ID = "userID";
    static final String KEY_TOKEN = "token";

    private final Map<String, String> values = new HashMap<>();

    PlatformDb() {
    }

    public synchronized String get(String key) {
        return values.get(key);
    }

    public String getUserId() {
        return get(KEY_USER_ID);
    }

    public String getToken() {
        return get(KEY_TOKEN);
    }

    synchronized void put(String key, String value) {
        values.put(key, value);
    }

    synchronized void clear() {
        values.clear();
    }
}
