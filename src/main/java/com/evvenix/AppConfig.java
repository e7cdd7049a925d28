/*
 * Holds process-wide settings in static fields: paging and layout sizes, preference and extra
 * keys, image-loading option sets for Universal Image Loader, and storage path strings. Most
 * fields are constants. The two rounded-corner option sets are built lazily on first request from
 * a Context. The path strings are computed once when the class initializes, and each later field
 * reads the values of the ones declared above it.
 */
package com.evvenix;

import android.content.Context;
import android.os.Environment;

import com.evvenix.support.component.R;
import com.evvenix.support.component.util.ScreenUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class AppConfig {

    public static final int PAGE_SIZE = 20;
    public static final String USER_TAG_KEY = "USER_TAG";
    public static final String DEVICE_ID_KEY = "DEVICE_ID";

    /**
     * Mutable, unlike its constant neighbours; starts at 0 and is the one value seen by every
     * reader of the class.
     */
    public static int retryCount = 0;
    public static final int SCREEN_WIDTH_FULL = 1080;
    public static final int LAYOUT_WIDTH_LARGE = 900;
    public static final int LAYOUT_WIDTH_MEDIUM = 560;
    public static final int LAYOUT_WIDTH_SMALL = 320;
    public static final int THUMB_WIDTH = 200;
    public static final int MAX_ITEMS_PER_ROW = 8;
    public static final int NO_LIMIT = 0;
    public static final String DEFAULT_PAGE_ID = "100";
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final String VIEW_TEMPLET_KEY = "VIEWTEMPLET";
    public static final String VIEW_TEMPLET_DATA_LIST_KEY = "VIEWTEMPLET_DATA_LIST";
    public static final String VIEW_TEMPLET_PARAM_ID_KEY = "VIEWTEMPLET_PARAM_ID";
    public static final String VIEW_TEMPLET_PARAM_TITLE_KEY = "VIEWTEMPLET_PARAM_TITLE";
    public static final String VIEW_TEMPLET_PARAM_PIC_KEY = "VIEWTEMPLET_PARAM_PIC";
    public static final String VIEW_TEMPLET_PARAM_WEBURL_KEY = "VIEWTEMPLET_PARAM_WEBURL";
    public static final String VIEW_TEMPLET_PARAM_NAME_KEY = "VIEWTEMPLET_PARAM_VIEWTEMPLETNAME";
    /**
     * Ends with a dot, so a simple class name can be appended directly to form a full class name.
     */
    public static final String VIEW_TEMPLET_ACTIVITY_PACKAGE = "com.evvenix.viewtemplet.ui.activity.";
    public static final String AD_GAME_SWITCH_KEY = "g_ad_game_switch";

    public static final String CONFIG_GAME_NAME_KEY = "f_confi_game_name";
    public static final String CONFIG_GAME_URL_KEY = "f_confi_game_url";
    public static final int BUFFER_SIZE = 1024;
    public static final String APP_DATA_VERSION_KEY = "APP_LOCAL_DATA_VERSION";

    /**
     * On failure or an empty URI the global avatar drawable is shown, but no placeholder is set
     * while loading; avatarOptionsWithError below also uses that drawable as the loading image.
     */
    public static final DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).showImageOnFail(R.drawable.global_avatar).showImageForEmptyUri(R.drawable.global_avatar)
            .build();

    public static final DisplayImageOptions avatarOptionsWithError = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).showImageOnFail(R.drawable.global_avatar)
            .showImageOnLoading(R.drawable.global_avatar).showImageForEmptyUri(R.drawable.global_avatar).build();

    /**
     * Caches in memory and on disk and sets no placeholder images for loading, failure or empty
     * URIs.
     */
    public static final DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true)
            .build();

    public static final DisplayImageOptions plainOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true)
            .build();

    public static final DisplayImageOptions cachedOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).build();

    public static final DisplayImageOptions noCacheOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).build();

    public static final DisplayImageOptions defaultDisplayOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).build();
    /**
     * Uses one drawable for the loading, failure and empty-URI states alike.
     */
    public static final DisplayImageOptions videoDefaultOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).showImageOnFail(R.drawable.bg_video_defalut_d)
            .showImageForEmptyUri(R.drawable.bg_video_defalut_d).showImageOnLoading(R.drawable.bg_video_defalut_d).build();
    public static final DisplayImageOptions failedImageOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).showImageOnFail(R.drawable.small_global_default_failed)
            .showImageOnLoading(R.drawable.small_global_default_failed).showImageForEmptyUri(R.drawable.small_global_default_failed).build();

    /**
     * Null until getCornerSmallOptions first runs; it is public and non-final, so setting it back
     * to null makes the next call rebuild it.
     */
    public static DisplayImageOptions cornerSmallOptions = null;
    public static DisplayImageOptions cornerLargeOptions = null;

    /**
     * Builds the options only on the first call, converting a 2 dp corner radius to pixels with
     * the given context. Later calls return that same instance and ignore their context, so the
     * radius keeps the screen density of the first caller.
     */
    public static DisplayImageOptions getCornerSmallOptions(Context context) {
        if (cornerSmallOptions == null) {
            cornerSmallOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).displayer(new RoundedBitmapDisplayer(ScreenUtils.dipToPx(context, 2.0F))).build();
        }
        return cornerSmallOptions;
    }

    /**
     * Same lazy pattern with a 5 dp radius, cached in cornerLargeOptions.
     */
    public static DisplayImageOptions getCornerLargeOptions(Context context) {
        if (cornerLargeOptions == null) {
            cornerLargeOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).displayer(new RoundedBitmapDisplayer(ScreenUtils.dipToPx(context, 5.0F))).build();
        }
        return cornerLargeOptions;
    }

    public static int versionCode = 1;

    public static String databasePath;

    public static String videoStoragePath;

    public static String versionName;

    public static String appFolder = "";

    public static String rootPath = "";

    public static String sdcardPath = "";

    /**
     * Derived paths are fixed when the class initializes: with rootPath at its initial value,
     * imagePath is just "image/". Later assignments to rootPath do not update this field or any
     * other field built from it.
     */
    public static String imagePath = rootPath + "image/";

    public static String cachePathBase = rootPath + "cache/";

    public static String tempPath = rootPath + ".temp/";

    public static String audioPath = rootPath + "audio/";
    public static String talentPath = rootPath + "talent/";
    public static String downloadPath = rootPath + "download/";

    /**
     * Built from cachePathBase, so it resolves to "cache/photo.tmp" at initialization; cachePath
     * below holds the same text as cachePathBase.
     */
    public static String photoTempPath = cachePathBase + "photo.tmp";
    public static String cachePath = rootPath + "cache/";
    /**
     * Private data folder (beside files/) where data packages are unpacked; set by setAppFolder.
     */
    public static String cacheRoot = "";
    /**
     * Root of the shared storage, for files other apps (the camera) must write.
     */
    public static final String PHONE_PATH = Environment.getExternalStorageDirectory().getPath() + "/";

    public static String topicTipCacheKey = "TOPIC_TIP_CACHE_KEY";

    public static String downloadPathKey = "DOWNLOAD_PATH";

    public static String emojiPathA = "emoji/1/emoji";

    public static String emojiPathB = "emoji/sp/emoji";

    public static int defaultPageLimit = 30;

    public static int maxInputLength = 2000;
    public static int maxWeiboLength = 140;
    public static int maxPostLength = 300;


    public static String secretKeyA = "YOUR_SECRET_KEY_A";

    public static String secretKeyB = "YOUR_SECRET_KEY_B";

    /**
     * Private, and reached only through getPendingValue and setPendingValue, which return and
     * store it without any checks.
     */
    private static String pendingValue = "";
    /**
     * Built from imagePath at initialization, so it holds "image/version/".
     */
    public static String versionPath = imagePath + "version/";
    public static String jsonPath = rootPath + "json/";

    public static String fontGradientFlag = "hide";

    public static String getPendingValue() {
        return pendingValue;
    }

    public static void setPendingValue(String v) {
        pendingValue = v;
    }
}
