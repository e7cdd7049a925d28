/*
 * Holds string switches from two sources: defaults registered in code and values fetched on a
 * worker thread. getConfig prefers a fetched value over the default. Both maps are
 * ConcurrentHashMaps because load writes from the "ucm" thread while the UI thread reads. Being
 * ConcurrentHashMaps, a null key, or a null default value, throws NullPointerException.
 */
package com.evvenix.support.lib.ucm;

import android.content.Context;

import com.evvenix.app.ApiNames;
import com.evvenix.support.component.util.AnzoTool;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Remote switches (UCM): key/value strings fetched once per start from ApiNames.apiKey, answer
 * {"data": {key: value, ...}} (a bare object works too). Until they arrive, or when the address
 * cannot be reached, the defaults given by addDefaultMap apply.
 */
public class UcmManager {

    /**
     * Created eagerly with the class, so getInstance needs no locking.
     */
    private static final UcmManager INSTANCE = new UcmManager();

    private final Map<String, String> defaults = new ConcurrentHashMap<String, String>();
    private final Map<String, String> remote = new ConcurrentHashMap<String, String>();

    private UcmManager() {
    }

    public static UcmManager getInstance() {
        return INSTANCE;
    }

    /** Fetches the switches on a worker thread. */
    public void init(Context context) {
        // Each call starts another thread, and every fetch merges into the same remote map.
        final String url = ApiNames.apiKey;
        new Thread(new Runnable() {
            @Override
            public void run() {
                load(AnzoTool.fetchText(url));
            }
        }, "ucm").start();
    }

    private void load(String text) {
        // A null text leaves the fetched values as they were, so the defaults keep applying.
        if (text == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(text);
            JSONObject data = json.optJSONObject("data");
            if (data == null) {
                data = json;
            }
            // Keys are put one by one and never removed, so a parse failure part way keeps the
            // keys already read.
            for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                String key = keys.next();
                remote.put(key, data.optString(key));
            }
        } catch (Exception e) {
            // Any JSON error is only printed; getConfig then falls back to the defaults.
            e.printStackTrace();
        }
    }

    public void addDefaultMap(String key, String value) {
        defaults.put(key, value);
    }

    /** The fetched value, else the default, else null. */
    public String getConfig(String key) {
        String value = remote.get(key);
        return value != null ? value : defaults.get(key);
    }
}
