/*
 * Builds, on each call, an ordered map from every file in the assets emoji folder to a bracketed
 * code taken from its file name; the one shared instance holds no state, so every call lists the
 * assets again.
 */
package com.evvenix.support.lib.chatwidget;

import android.content.Context;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Lists the emoji images shipped under assets/emoji. Each asset path maps to the text that stands
 * for it in a message, e.g. "emoji/smile.png" to "[smile]".
 */
public class EmojiProvider {

    private static final String FOLDER = "emoji";

    private static EmojiProvider instance;

    public static synchronized EmojiProvider getInstance() {
        if (instance == null) {
            instance = new EmojiProvider();
        }
        return instance;
    }

    public Map<String, String> getEmojiMap(Context context) {
        Map<String, String> emojis = new LinkedHashMap<String, String>();
        try {
            for (String name : context.getAssets().list(FOLDER)) {
                // The last dot decides, e.g. "wave.gif" gives key "emoji/wave.gif" and value
                // "[wave]", and "a.b.png" gives "[a.b]".
                emojis.put(FOLDER + "/" + name, "[" + name.substring(0, name.lastIndexOf('.')) + "]");
            }
        } catch (IOException e) {
            // If listing throws, the map comes back empty.
            e.printStackTrace();
        }
        return emojis;
    }
}
