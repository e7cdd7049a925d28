/*
 * Boots the app: onCreate records the application context and the static instance, then reads the
 * installed version code and initialises AppManager. It then loads appConfig.json to pick the
 * server URL and API key for the active channel, and registers with the push service, tagging it
 * with the version code. Other helpers create storage folders, configure the image loader and
 * decode emoji assets into a bitmap map cached for the process. The static instance must be set
 * before any helper calls getInstance, because until then getInstance builds a separate object of
 * its own.
 */
package com.evvenix.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import com.evvenix.AppConfig;
import com.evvenix.FeatureFlags;
import com.evvenix.app.AppManager;
import com.evvenix.app.AppSettings;
import com.evvenix.support.component.util.AssetReader;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.support.component.util.ScreenUtils;
import com.evvenix.support.lib.chatwidget.EmojiProvider;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.utils.L;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.squareup.leakcanary.RefWatcher;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseApplication extends Application {
	
	public static final String TAG = "BaseApplication";

	public static BaseApplication instance = null;
	
	public static Context appContext;
	
	/**
	 * Returns the instance stored in onCreate; if called earlier, it creates one with new, which
	 * the framework has not attached to a context.
	 */
	public static BaseApplication getInstance() {
		
		if (instance == null) {
			instance = new BaseApplication();
		}
		return instance;
	}
	
	private RefWatcher refWatcher;
    
    public static RefWatcher getRefWatcher(Context context) {
        // The cast works only when the app's Application class is this class or a subclass.
        BaseApplication application = (BaseApplication) context.getApplicationContext();
        return application.refWatcher;
    }

	@Override
	public void onCreate() {
    	initBeforeSuper();

        super.onCreate();

		appContext = getApplicationContext();
		// Assigned before initVersionCode, which reaches the package manager through getInstance.
		instance = this;
		
		initVersionCode();
		
		AppManager.getInstance().init(this);
		loadAppConfig();
		initPush();
        
		MobclickAgent.updateOnlineConfig(this);
	}
	
    private void initBeforeSuper() {
    }
	
	private void initVersionCode()
	{
		PackageManager pm = BaseApplication.getInstance().getPackageManager(); 
		try {
			// Stores the version code in AppConfig.versionCode. If the lookup fails, the field is
			// left unchanged.
			AppConfig.versionCode = pm.getPackageInfo(BaseApplication.getInstance().getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} 
	}
	
	public void loadAppConfig()
	{
		String jsonStr = AssetReader.readConfigFile(this, "appConfig.json");
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			String serverNameTest = jsonObject.optString("server_name_test");
			String serverName = jsonObject.optString("server_name");
			String service_name_publish = jsonObject.optString("server_name_publish");
			
			String ucmTest = jsonObject.optString("ucm_test");
			String ucmPP = jsonObject.optString("ucm_pp");
			String ucmPublish = jsonObject.optString("ucm_publish");
			
			String appPathName = jsonObject.optString("app_path_name");
			String appName = jsonObject.optString("app_name");

			// A missing data_update key counts as "0", so data updates are disabled unless the
			// file says "1".
			String dataUpdate = jsonObject.optString("data_update", "0");
			String serverApiType = jsonObject.optString("server_api_type");
			String theme = jsonObject.optString("font_gradient");

			if(!TextUtils.isEmpty(serverApiType)){
				FeatureFlags.setChannel(serverApiType);
			}
			if(dataUpdate.equals("1")){
				FeatureFlags.setDataUpdateEnabled(true);
			}else{
				FeatureFlags.setDataUpdateEnabled(false);
			}
			//不过怎样都是从设置读数据
			SharedPreferences preferences = getSharedPreferences("API_TYPE", MODE_PRIVATE);
			// A saved api_type, read after the file, overrides the channel from appConfig.json;
			// "haveNoType" marks that nothing is saved.
			String value =  preferences.getString("api_type", "haveNoType");
			if(!"haveNoType".equals(value)){
				FeatureFlags.setChannel(value);
			}
			
			// Channel "0" selects the test server and key, "1" server_name with ucm_pp, and "2"
			// the publish pair; any other channel leaves the base URL and API key as they were.
			// For example, server_api_type "2" in the file and a saved api_type "0" select the
			// test server.
			if ("0".equals(FeatureFlags.getChannel())) {
				AppSettings.setBaseUrl(serverNameTest);
				AppSettings.setApiKey(ucmTest);
			} else if("1".equals(FeatureFlags.getChannel())) {
				AppSettings.setBaseUrl(serverName);
				AppSettings.setApiKey(ucmPP);
			} else if("2".equals(FeatureFlags.getChannel())) {
				AppSettings.setBaseUrl(service_name_publish);
				AppSettings.setApiKey(ucmPublish);
			}
			AppSettings.setAppFolder(appPathName);
			AppSettings.setSdcardPath(appName);
			AppSettings.setThemeFlag(theme);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Nothing happens when the suffix is empty. Otherwise the last storage path under external
	 * storage sets videoStoragePath. A saved download path then takes precedence.
	 */
	protected void initStorageDirs() {
        ArrayList<String> mStoragePaths;

        mStoragePaths = FileUtils.getStoragePaths(appContext);
        String suffix = FileUtils.getStorageSuffix(appContext);
		if (!TextUtils.isEmpty(suffix)) {
			for (int i = 0; i < mStoragePaths.size(); i++) {
				String folderPath = mStoragePaths.get(i) + suffix;
				if (mStoragePaths.get(i).startsWith(Environment.getExternalStorageDirectory().getPath())) {
					AppConfig.videoStoragePath = folderPath;
				}
			}
			String folderpath = AppManager.getInstance().getListener().getPreference(AppConfig.downloadPathKey);
			if (!TextUtils.isEmpty(folderpath)) {
				// A saved path containing "/AnZoLOL/video/" is cut back to the part before it, so
				// "/storage/x/AnZoLOL/video/a" becomes "/storage/x"; that base plus the suffix
				// becomes the storage path, and the base is saved back.
				int len = folderpath.indexOf("/AnZoLOL/video/");
				if (len != -1) {
					folderpath = folderpath.substring(0, len);
				}
				AppConfig.videoStoragePath = folderpath + suffix;
				AppManager.getInstance().getListener().putPreference(AppConfig.downloadPathKey, folderpath);
			}
			// The folder is created only if it is missing; the result of mkdirs is not checked.
			if (!TextUtils.isEmpty(AppConfig.videoStoragePath)) {
				File channel = new File(AppConfig.videoStoragePath);
				if (!channel.exists()) {
					channel.mkdirs();
				}
			}
		}
    }

	/**
	 * Outer key -1 is the only one used here; it holds the emoji map from emoji key to its scaled
	 * bitmap, in asset order.
	 */
	private LinkedHashMap<Integer, LinkedHashMap<String, Bitmap>> bitmapCache = new LinkedHashMap<Integer, LinkedHashMap<String, Bitmap>>();

	public synchronized Map<String, Bitmap> getEmojiBitmaps() {
		// Decoding happens on the first call only; the method is synchronized so two first calls
		// cannot both load.
		if (bitmapCache == null || bitmapCache.size() <= 0) {
			loadEmojiBitmaps();
		}
		return bitmapCache.get(-1);
	}

	private void loadEmojiBitmaps() {
		// Keys of this map are asset file names, and values are the keys under which the decoded
		// bitmaps are stored.
		Map<String, String> assets = EmojiProvider.getInstance().getEmojiMap(this);
		LinkedHashMap<String, Bitmap> bitmapCache = decodeEmojiAssets(assets);
		this.bitmapCache.put(-1, bitmapCache);
	}

	private LinkedHashMap<String, Bitmap> decodeEmojiAssets(Map<String, String> assets) {

		List<String> assetNames = new ArrayList<String>();
		assetNames.addAll(assets.keySet());

		LinkedHashMap<String, Bitmap> bitmapCache = new LinkedHashMap<String, Bitmap>();
		for (String name : assetNames) {

			AssetManager assetManager = BaseApplication.getInstance().getAssets();
			try {
				InputStream is = assetManager.open(name);
				Bitmap bitmap = BitmapFactory.decodeStream(is);
				if (bitmap != null) {
                    // Each emoji is scaled to a 28dp square; createScaledBitmap may return the
                    // same bitmap when no scaling is needed, so the original is recycled only when
                    // a new one was made.
                    Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, ScreenUtils.dpToPx(this, 28.0F), ScreenUtils
                            .dpToPx(this, 28.0F), true);
                    if (bitmap != newBitmap) {
                        bitmap.recycle();
                    }
                    bitmap = newBitmap;
					// When two assets map to the same key, only the later bitmap is kept.
					bitmapCache.put(assets.get(name), bitmap);
				}
			}
			catch (IOException e) {
                // An asset that fails to open is skipped, and one that fails to decode is skipped
                // by the null check.
                continue;
            }
		}
		return bitmapCache;

	}

	protected void initImageLoader()
	{
		File cacheDir = com.nostra13.universalimageloader.utils.StorageUtils.getCacheDirectory(getApplicationContext());
				
		// Three loader threads at priority 4 take tasks first in, first out. The memory cache gets
		// 10 percent of available memory and keeps one size per image. Files are named by hash
		// code in an unlimited disk cache under the app cache directory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).memoryCacheExtraOptions(480, 800)
		.diskCacheExtraOptions(480, 800, null)
		.threadPoolSize(3)// 线程池内加载的数量
		.threadPriority(4).denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator())
		.tasksProcessingOrder(QueueProcessingType.FIFO).memoryCacheSizePercentage(10)
		.diskCache(new UnlimitedDiskCache(cacheDir)) // 缓存自己指定的路径
		.diskCacheSize(50 * 1024 * 1024) // 50 Mb sd卡(本地)缓存的最大值
		.diskCacheFileCount(100).writeDebugLogs().build();

		// Turns off the image loader library's internal logging.
		L.disableLogging();
		ImageLoader.getInstance().init(config);
	}
	
    protected void createAppDirs() {
		// new File throws NullPointerException for a null path; the catch swallows that and any
		// other exception, leaving the remaining folders uncreated.
		try {
			// ROOTPATH
			File file = new File(AppConfig.rootPath);
			if (null == file || !file.exists()) {
				file.mkdirs();
			}
			File cache = new File(AppConfig.cachePathBase);
			if (null == cache || !cache.exists()) {
				cache.mkdirs();
			}
			File imagePath = new File(AppConfig.imagePath);
			if (null == imagePath || !imagePath.exists()) {
				imagePath.mkdirs();
			}

			File versionPath = new File(AppConfig.versionPath);
			if (null == versionPath || !versionPath.exists()) {
				versionPath.mkdirs();
			}

			File talentPath = new File(AppConfig.talentPath);
			if (null == talentPath || !talentPath.exists()) {
				talentPath.mkdirs();
			}

			File audioPath = new File(AppConfig.audioPath);
			if (null == audioPath || !audioPath.exists()) {
				audioPath.mkdirs();
			}

			File downPath = new File(AppConfig.downloadPath);
			if (null == downPath || !downPath.exists()) {
				downPath.mkdirs();
			}

			File cachePath = new File(AppConfig.cacheRoot);
			if (null == cachePath || !cachePath.exists()) {
				cachePath.mkdirs();
			}

		} catch (Exception e) {
		}
	}
    
    /**
     * Held only through the setter below and null until it is called; it is separate from
     * BaseActivity's static list.
     */
    private Activity currentActivity = null;
    
    public Activity getCurrentActivity() {
		return currentActivity;
	}

	public void setCurrentActivity(Activity currentActivity) {
		this.currentActivity = currentActivity;
	}
	
	public static Class classRef = null;
	
	public void initPush() {
		PushManager.getInstance().initialize(this);
		SharedPreferences sp = getSharedPreferences("isSetTag", Context.MODE_PRIVATE);
		// -1 marks that no code has been stored; realvc stays -2 if the lookup fails, and that
		// value is then stored and tagged like any other code.
		int tmpvc = sp.getInt("versionCode", -1);
		int realvc = -2;
		try {
			realvc = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// 第一次启动 或者 版本升级后 重新设置tag
		if (tmpvc == -1 || realvc != tmpvc) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt("versionCode", realvc);
			// commit writes synchronously, so the stored code is saved before the tag request is
			// made.
			editor.commit();
			Tag tag = new Tag();
			tag.setName("" + realvc);
			PushManager.getInstance().setTag(this, new Tag[] { tag});
		}
	}

}
