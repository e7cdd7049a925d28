/*
 * Stores the signed-in user's profile in SharedPreferences, one entry per field, and mirrors it in
 * a single in-memory UserMasterBean. The constructor rebuilds the bean through loadUser().
 * setUserMaster() replaces it, and saveUser() writes every field back with commit(). logout()
 * removes the profile and bind entries, drops the bean and broadcasts a user-change intent. A bean
 * lacking either user id or token counts as logged out and triggers that cleanup.
 */
package com.evvenix.corelib.user;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evvenix.app.UserSessionBase;
import com.evvenix.bean.UserBean;
import com.evvenix.corelib.GameApplication;
import com.evvenix.support.component.util.ActionUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class UserSession extends UserSessionBase {

	private static final String PREF_PHOTOS = "photos";
	private static final String PREF_NOTIFY_TYPE = "notify_type";
	private static final String PREF_EMAIL = "email";
	private static final String PREF_EMOJI = "emoji";
	private static final String PREF_PHONE = "phone";
	// 用户话题
	private static final String PREF_USER_TOPIC = "user_topic";
	// 用户回复
	private static final String PREF_USER_REPLY = "user_reply";
	// 用户收藏
	private static final String PREF_USER_FAV = "user_fav";
	// 用户游戏信息
	private static final String PREF_USER_GAME_INFO = "user_game_info";
	// 用户游戏关注列表
	private static final String PREF_USER_VER = "user_ver";
	/**
	 * logout() removes all nine of these bind keys together with the profile.
	 */
	private static final String PREF_BIND_SUMMONER_NAME = "BIND_SUMMONER_NAME_1";
	private static final String PREF_BIND_SN = "BIND_SN_1";
	private static final String PREF_BIND_ZDL = "BIND_ZDL_1";
	private static final String PREF_BIND_RANK = "BIND_RANK_1";
	private static final String PREF_BIND_ICON = "BIND_ICON_1";
	private static final String PREF_BIND_FIELD = "BIND_FIELD";
	private static final String PREF_BIND_ENABLE_VOICE = "BIND_ENABLE_VOICE";
	private static final String PREF_BIND_HERO = "BIND_HERO";
	private static final String PREF_BIND_TIER = "BIND_TIER";

	/**
	 * Public, unlike the other keys, and logout() does not remove these two.
	 */
	public static final String PREF_BIND_SINA = "BIND_SINA";
	public static final String PREF_BIND_TX = "BIND_tx";

	private static final String PREF_USER_ID = "userid";
	private static final String PREF_TOKEN = "token";
	private static final String PREF_NICKNAME = "nickname";
	private static final String PREF_AVATAR = "avatar";
	private static final String PREF_AVATAR_SMALL = "avatar";
	private static final String PREF_SMAX = "cmax";
	private static final String PREF_PRIVILEGE = "privilege";
	private static final String PREF_STRANGER_SETTING = "stranger_setting";

	private static final String PREF_THIRD_LOGIN = "third_login";
	private static final String PREF_CREATE_TIME = "create_time";
	private static final String PREF_SEX = "sex";
	private static final String PREF_QQ = "qq";
	private static final String PREF_BIRTH_DAY = "birth_day";
	private static final String PREF_CITY = "city";
	private static final String PREF_GPS = "gps";
	private static final String PREF_SIGNATURE = "signature";
	private static final String PREF_PUBLISH = "publish";
	private static final String PREF_ATTENTIONS = "attentions";
	private static final String PREF_FANS = "fans";
	/**
	 * Null means logged out. It is set by loadUser(), setUserMaster() and logout().
	 */
	private UserBean.UserMasterBean currentUser = null;

	public UserSession(Context context) {
		super(context);
		loadUser();
	}

	/**
	 * A user is restored only when both user id and token are stored. Otherwise logout() wipes the
	 * keys and broadcasts, even on a fresh install. Missing string fields become null, and sex
	 * defaults to 0.
	 */
	public void loadUser() {
		String userid = getPreferences().getString(PREF_USER_ID, null);
		String token = getPreferences().getString(PREF_TOKEN, null);

		if (userid != null && token != null) {
			currentUser = new UserBean.UserMasterBean();
			currentUser.setUser_id(userid);
			currentUser.setToken(token);
			currentUser.setNickName(getPreferences().getString(PREF_NICKNAME, null));
			currentUser.setAvatar(getPreferences().getString(PREF_AVATAR, null));
			currentUser.setAvatar_small(getPreferences().getString(PREF_AVATAR_SMALL, null));

			currentUser.setCreated(getPreferences().getString(PREF_CREATE_TIME, null));
			currentUser.setSex(getPreferences().getInt(PREF_SEX, 0));
			currentUser.setQq(getPreferences().getString(PREF_QQ, null));
			currentUser.setBirth(getPreferences().getString(PREF_BIRTH_DAY, null));
			currentUser.setCity(getPreferences().getString(PREF_CITY, null));
			currentUser.setGps(getPreferences().getString(PREF_GPS, null));
			currentUser.setSignature(getPreferences().getString(PREF_SIGNATURE, null));
			currentUser.setPublishes(getPreferences().getString(PREF_PUBLISH, null));
			currentUser.setAttentions(getPreferences().getString(PREF_ATTENTIONS, null));

			currentUser.setFans(getPreferences().getString(PREF_FANS, null));
			currentUser.setPhotos(getPreferences().getString(PREF_PHOTOS, null));

			currentUser.setPrivilege(getPreferences().getString(PREF_PRIVILEGE, null));
			currentUser.setNotify_type(getPreferences().getString(PREF_NOTIFY_TYPE, null));
			currentUser.setSmax(getPreferences().getString(PREF_SMAX, null));
			currentUser.setReject_stranger_msg(getPreferences().getString(PREF_STRANGER_SETTING, null));
			currentUser.setThird_part_user(getPreferences().getBoolean(PREF_THIRD_LOGIN, false));
			currentUser.setEmail(getPreferences().getString(PREF_EMAIL, null));
			currentUser.setEmoji(getPreferences().getString(PREF_EMOJI, null));
			currentUser.setPhone(getPreferences().getString(PREF_PHONE, null));

			currentUser.setUser_reply(getPreferences().getString(PREF_USER_REPLY, null));
			currentUser.setUser_topic(getPreferences().getString(PREF_USER_TOPIC, null));
			currentUser.setUser_fav(getPreferences().getString(PREF_USER_FAV, null));
			currentUser.setGameinfo(getPreferences().getString(PREF_USER_GAME_INFO, null));
			currentUser.setUser_ver(getPreferences().getString(PREF_USER_VER, null));
		} else {

			logout();
		}
	}

	@Override
	public UserBean.UserMasterBean getUserMaster() {
		return currentUser;
	}

	@Override
	public boolean isLoggedIn() {

		// A bean without user id or token makes this check call logout(), which clears storage and
		// broadcasts, and then return false. So a plain query can have side effects.
		if (currentUser != null) {
			if (currentUser.getUser_id() == null || currentUser.getToken() == null)
				logout();
			else
				return true;
		}

		return false;
	}

	@Override
	public boolean isThirdPartyBound() {

		if (currentUser != null) {
            // Calling equals on the literal "1" means a null privilege gives false without a
            // separate check.
            return "1".equals(currentUser.getPrivilege());
		}

		return false;
	}

	@Override
	public boolean isAutoLoginEnabled() {
		// 无论权限为何值都返回false
		if (currentUser == null || "0".equals(currentUser.getPrivilege()) || !"100".equals(currentUser.getPrivilege())) {
		}
		return false;
	}

	@Override
	public void setUserMaster(UserBean.UserMasterBean user) {

		// A user with a null or empty token inherits the one from getUserToken(), so a profile
		// refresh without a token keeps the session. Passing null clears only the in-memory user,
		// because saveUser() then writes nothing and the stored entries stay until logout().
		if (user != null && (TextUtils.isEmpty(user.getToken())))
			user.setToken(getUserToken());
		currentUser = user;
		saveUser();
	}

	public void saveUser() {
		if (currentUser != null) {
			SharedPreferences.Editor editor = getPreferences().edit();

			editor.putString(PREF_USER_ID, currentUser.getUser_id());
			editor.putString(PREF_TOKEN, currentUser.getToken());
			editor.putString(PREF_NICKNAME, currentUser.getNickName());
			editor.putString(PREF_AVATAR, currentUser.getAvatar());
			editor.putString(PREF_AVATAR_SMALL, currentUser.getAvatar_small());

			editor.putString(PREF_CREATE_TIME, currentUser.getCreated());
			editor.putInt(PREF_SEX, currentUser.getSex());
			editor.putString(PREF_QQ, currentUser.getQq());
			editor.putString(PREF_BIRTH_DAY, currentUser.getBirth());
			editor.putString(PREF_CITY, currentUser.getCity());
			editor.putString(PREF_GPS, currentUser.getGps());
			editor.putString(PREF_SIGNATURE, currentUser.getSignature());
			editor.putString(PREF_PUBLISH, currentUser.getPublishes());
			editor.putString(PREF_ATTENTIONS, currentUser.getAttentions());

			editor.putString(PREF_FANS, currentUser.getFans());
			editor.putString(PREF_PHOTOS, currentUser.getPhotos());

			editor.putString(PREF_PRIVILEGE, currentUser.getPrivilege());
			editor.putString(PREF_NOTIFY_TYPE, currentUser.getNotify_type());
			editor.putString(PREF_SMAX, currentUser.getSmax());
			editor.putString(PREF_STRANGER_SETTING, currentUser.getReject_stranger_msg());
			editor.putString(PREF_THIRD_LOGIN, currentUser.getThirdPlatformUser());
			editor.putBoolean(PREF_THIRD_LOGIN, currentUser.isThird_part_user());
			editor.putString(PREF_EMAIL, currentUser.getEmail());
			editor.putString(PREF_EMOJI, currentUser.getEmoji());
			editor.putString(PREF_PHONE, currentUser.getPhone());

			editor.putString(PREF_USER_REPLY, currentUser.getUser_reply());
			editor.putString(PREF_USER_TOPIC, currentUser.getUser_topic());
			editor.putString(PREF_USER_FAV, currentUser.getUser_fav());
			editor.putString(PREF_USER_GAME_INFO, currentUser.getGameinfo());
			editor.putString(PREF_USER_VER, currentUser.getUser_ver());

			// commit() writes synchronously on the calling thread.
			editor.commit();
		}
	}

	@Override
	public void logout() {
		SharedPreferences.Editor editor = getPreferences().edit();

		// INSTALL_TIME_KEY is defined by the base class and is removed along with the profile.
		editor.remove(PREF_USER_ID).remove(PREF_TOKEN).remove(PREF_NICKNAME).remove(PREF_AVATAR).remove(PREF_AVATAR_SMALL).remove(PREF_CREATE_TIME).remove(PREF_SEX).remove(PREF_QQ).remove(PREF_BIRTH_DAY).remove(PREF_CITY).remove(PREF_GPS).remove(PREF_SIGNATURE).remove(PREF_PUBLISH).remove(PREF_ATTENTIONS).remove(PREF_FANS).remove(PREF_PHOTOS).remove(PREF_PRIVILEGE).remove(PREF_NOTIFY_TYPE).remove(PREF_SMAX).remove(PREF_STRANGER_SETTING).remove(PREF_THIRD_LOGIN).remove(PREF_EMAIL).remove(PREF_BIND_FIELD).remove(PREF_BIND_ENABLE_VOICE).remove(PREF_BIND_HERO).remove(PREF_BIND_SN).remove(PREF_BIND_SUMMONER_NAME).remove(PREF_BIND_ZDL).remove(PREF_BIND_TIER).remove(PREF_BIND_RANK).remove(PREF_BIND_ICON).remove(PREF_EMOJI).remove(PREF_PHONE).remove(PREF_USER_FAV).remove(PREF_USER_TOPIC).remove(PREF_USER_REPLY).remove(PREF_USER_GAME_INFO).remove(PREF_USER_VER).remove(INSTALL_TIME_KEY);

		editor.commit();
		currentUser = null;
		// Sent even when nothing was stored, so receivers can get a change broadcast at start-up.
		notifyUserChanged();
	}

	/**
	 * Every broadcast carries isUpData=false and getui=true. The action is derived from the
	 * application instance.
	 */
	public void notifyUserChanged() {
		Intent intent = new Intent();
		intent.setAction(ActionUtil.getUserChangeAction(GameApplication.instance));
		intent.putExtra("isUpData", false);
		intent.putExtra("getui", true);
		GameApplication.instance.sendBroadcast(intent);
	}

	/**
	 * Counts whole days from the stored creation time to now, truncated. For example, 47 hours is
	 * 169,200,000 ms, which divided by 86,400,000 gives 1. Returns 0 when logged out, when no
	 * creation time is stored or when it fails to parse. A future creation time gives a negative
	 * count.
	 */
	@Override
	public long getDaysSinceCreated() {
		long dayLoginNum = 0;
		if (!isLoggedIn())
			return 0;
		else {

			// Now is formatted and parsed back with the same pattern, so both times lose
			// milliseconds and use the same default time zone.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String now = sdf.format(new Date());
			String created = getUserMaster().getCreated();
			System.out.println("creat" + created);
			Date begin = null;
			if (TextUtils.isEmpty(created))
				return 0;
			try {
				// If the creation time is not in "yyyy-MM-dd HH:mm:ss" form, 0 is returned.
				begin = sdf.parse(created);
			} catch (ParseException e) {
				e.printStackTrace();
				return 0;
			}
			Date end = null;
			try {
				end = sdf.parse(now);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			Calendar beginCalendar = new GregorianCalendar();
			Calendar endCalendar = new GregorianCalendar();
			beginCalendar.setTime(begin);
			endCalendar.setTime(end);
			long elapsedMillis = endCalendar.getTimeInMillis() - beginCalendar.getTimeInMillis();
			dayLoginNum = elapsedMillis / (24 * 60 * 60 * 1000);
		}
		return dayLoginNum;
	}

	/**
	 * Plain substring search in the stored user_ver string. An empty id, no user or an empty
	 * user_ver each give false.
	 */
	@Override public boolean isFollowing(String following_id) {
		return !TextUtils.isEmpty(following_id) && currentUser != null && !TextUtils.isEmpty(currentUser.getUser_ver()) && currentUser.getUser_ver().contains(following_id);
	}
}
