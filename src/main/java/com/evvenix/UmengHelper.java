/*
 * Wraps the Umeng analytics, update and feedback agents behind static calls, and fetches remote
 * text through a cache. Page tracking comes in start and end calls named after the caller's
 * runtime class, so each onResumePage or onFragmentStart needs its matching onPausePage or
 * onFragmentEnd. The two update checks differ in auto-popup and in how each status is reported.
 * getTextWithCache checks the network first, then asks CacheStore, and fetches and stores the text
 * only on a miss.
 */
package com.evvenix;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.evvenix.db.CacheStore;
import com.evvenix.support.component.util.AnzoTool;
import com.evvenix.support.component.util.NetworkUtil;
import com.evvenix.support.component.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class UmengHelper {

	public static void updateOnlineConfig(Context activity) {
		MobclickAgent.updateOnlineConfig(activity);
	}

	/**
	 * The page name is the concrete class's simple name, so two classes with the same simple name
	 * in different packages are reported as one page.
	 */
	public static void onResumePage(Context context) {
		MobclickAgent.onPageStart(context.getClass().getSimpleName());
		MobclickAgent.onResume(context);
	}

	public static void onPausePage(Context context) {
		MobclickAgent.onPageEnd(context.getClass().getSimpleName());
		MobclickAgent.onPause(context);
	}

	public static void onFragmentStart(Fragment fragment){
		MobclickAgent.onPageStart(fragment.getClass().getSimpleName());
	}
	public static void onFragmentEnd(Fragment fragment){
		MobclickAgent.onPageEnd(fragment.getClass().getSimpleName());
	}
	/**
	 * Calls update first, then turns Wi-Fi-only off and auto-popup on. The listener it installs
	 * shows the update dialog only for status 0 and ignores every other status without feedback.
	 */
	public static void checkUpdateAuto (final Context context){
		UmengUpdateAgent.update(context);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateAutoPopup(true);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				switch (updateStatus) {
					case 0:
						UmengUpdateAgent.showUpdateDialog(context, updateInfo);
						break;
					default:
						break;
				}
			}
		});
	}

	/**
	 * Turns auto-popup off so that this listener decides each response. Statuses 0 and 2 show the
	 * update dialog, 1 shows an "already up to date" toast, 3 shows a network-error toast, and any
	 * other status does nothing. The Wi-Fi-only setting is left as it was last set.
	 */
	public static void checkUpdateManual(final Context context){

		UmengUpdateAgent.update(context);
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				switch (updateStatus) {
					case 0:
						UmengUpdateAgent.showUpdateDialog(context, updateInfo);
						break;
					case 1:
						ToastUtils.showToast(context, "已经是最新的了");
						break;
					case 2:
						UmengUpdateAgent.showUpdateDialog(context, updateInfo);
						break;
					case 3:
						ToastUtils.showToast(context, "网络连接错误");
						break;
					default:
						break;
				}
			}
		});
	}


	public static void startFeedback(Context context) {
		FeedbackAgent agent = new FeedbackAgent(context);
		agent.startFeedbackActivity();
	}



	public static String getTextWithCache(String baseUrl, int second,
										  Context act) {

		String data = null;
		// With no network the method returns null at once and does not consult the cache, even
		// when it holds text for this URL.
		if (!NetworkUtil.isNetworkAvailable(act))
			return data;
		// The URL itself is the cache key; if baseUrl is null, this call throws
		// NullPointerException once the network check has passed.
		String key = baseUrl.toString();
		data = CacheStore.getCacheIfFresh(key, second, act);

		// A null or empty cache result counts as a miss and triggers a fetch. A null fetch result
		// is returned without being stored; any other result is cached under the key and then
		// returned.
		if (TextUtils.isEmpty(data)) {
			data = AnzoTool.fetchText(baseUrl);
			if (data == null)
				return data;
			CacheStore.putCache(key, data, act);
		}

		return data;

	}
}
