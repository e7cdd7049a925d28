/* Stand-in for the ShareSDK class of this name (not served by any registry): a share/sign-in platform that
   completes every share and user lookup at once, reporting onComplete on the calling thread. */
package cn.sharesdk.framework;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

public class Platform {
    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;

    private static final int ACTION_USER_INFO = 8;
    private static final int ACTION_SHARE = 9;

    /** One account store per platform name, shared by every instance of that platform. */
    private static final Map<String, PlatformDb> DBS = new HashMap<>();

    private final String name;
    private PlatformActionListener listener;

    protected Platform(Context context, String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        synchronized (DBS) {
            PlatformDb db = DBS.get(name);
            if (db == null) {
                db = new PlatformDb();
                DBS.put(name, db);
            }
            return db;
        }
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Always true in this stub, whereas ShareSDK reports whether the platform's client app is
     * installed on the device.
     */
    public boolean isClientValid() {
        return true;
    }

    /** Authorised: an account (token) is stored for this platform. */
    public boolean isValid() {
        return getDb().getToken() != null;
    }

    public void removeAccount() {
        getDb().clear();
    }

    /**
     * The params are ignored and onError or onCancel never fire, whereas ShareSDK sends the
     * content to the platform and can report failure or cancellation.
     */
    public void share(ShareParams params) {
        if (listener != null) {
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        }
    }

    /** Signs in a made-up user derived from the platform name and reports its profile. */
    public void showUser(String account) {
        String userId = account != null ? account : name + "-user";
        String nickname = name + " user";
        PlatformDb db = getDb();
        db.put(PlatformDb.KEY_USER_ID, userId);
        db.put(PlatformDb.KEY_TOKEN, name + "-token-" + userId);
        db.put("nickname", nickname);
        HashMap<String, Object> profile = new HashMap<>();
        profile.put("nickname", nickname);
        if (listener != null) {
            listener.onComplete(this, ACTION_USER_INFO, profile);
        }
    }

    /** The content of one share; the values are only kept. */
    public static class ShareParams {
        private final Map<String, Object> values = new HashMap<>();

        public void setText(String text) {
            values.put("text", text);
        }

        public void setTitle(String title) {
            values.put("title", title);
        }

        public void setTitleUrl(String titleUrl) {
            values.put("titleUrl", titleUrl);
        }

        public void setUrl(String url) {
            values.put("url", url);
        }

        public void setImageUrl(String imageUrl) {
            values.put("imageUrl", imageUrl);
        }

        public void setImagePath(String imagePath) {
            values.put("imagePath", imagePath);
        }

        public void setImageData(Bitmap imageData) {
            values.put("imageData", imageData);
        }

        public void setShareType(int shareType) {
            values.put("shareType", shareType);
        }

        public void setSite(String site) {
            values.put("site", site);
        }

        public void setSiteUrl(String siteUrl) {
            values.put("siteUrl", siteUrl);
        }
    }
}
