/*
 * Lazily decodes emoji images from the app's assets and caches them as bitmaps scaled to 28dp
 * squares. The first getEmojis call asks EmojiProvider for a map from asset path to a value. It
 * then decodes each asset and stores the bitmaps, keyed by that value, in a single group. Later
 * calls return the cached map.
 */
package com.evvenix.app;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evvenix.support.component.util.ScreenUtils;
import com.evvenix.support.lib.chatwidget.EmojiProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EmojiCache {

    public Context context;
    private LinkedHashMap<Integer, LinkedHashMap<String, Bitmap>> emojiGroups;

    public EmojiCache(Context mContext) {
        this.context = mContext;
        this.emojiGroups = new LinkedHashMap<>();
    }

    public synchronized Map<String, Bitmap> getEmojis() {
        // After loadEmojis stores the group, the size stays 1 even if no image decoded, so a
        // failed load is not retried. synchronized stops concurrent first calls from loading
        // twice.
        if (emojiGroups == null || emojiGroups.size() <= 0) {
            loadEmojis();
        }
        return emojiGroups.get(-1);
    }

    public Map<String, Bitmap> getEmojiMap() {
        return getEmojis();
    }

    // all emojis are kept in a single group under the key -1
    private void loadEmojis() {
        Map<String, String> emojiMap = EmojiProvider.getInstance().getEmojiMap(context);
        emojiGroups.put(-1, buildBitmaps(emojiMap));
    }

    private LinkedHashMap<String, Bitmap> buildBitmaps(Map<String, String> emojiMap) {
        List<String> emojiKeys = new ArrayList<>();
        emojiKeys.addAll(emojiMap.keySet());

        LinkedHashMap<String, Bitmap> bitmaps = new LinkedHashMap<>();
        for (String key : emojiKeys) {
            AssetManager assetManager = context.getAssets();
            try {
                // An asset that fails to open is skipped by the empty catch, and one that fails to
                // decode is skipped by the null check.
                Bitmap bmp = BitmapFactory.decodeStream(assetManager.open(key));
                if (bmp != null) {
                    Bitmap bmp2 = Bitmap.createScaledBitmap(bmp, ScreenUtils.dip2px(context, 28), ScreenUtils.dip2px(context, 28), true);
                    // createScaledBitmap can return the same bitmap when no scaling is needed;
                    // recycling it in that case would destroy the image being kept.
                    if (bmp != bmp2) {
                        bmp.recycle();
                        bmp = bmp2;
                    }
                    // If two assets map to the same value, only the later bitmap is kept.
                    bitmaps.put(emojiMap.get(key), bmp);
                }
            } catch (IOException e) {
            }
        }
        return bitmaps;
    }

}
