/*
 * Starts the application by registering integer-keyed activity maps with the AppManager router and
 * with a new UserSession, which becomes the AppManager listener. It then runs the remaining
 * initialisation calls, installs the crash handler and sets a UcmManager default.
 */
package com.evvenix.corelib;

import com.evvenix.app.AppManager;
import com.evvenix.corelib.ui.AboutUsActivity;
import com.evvenix.corelib.ui.ChangeEnvironmentActivity;
import com.evvenix.corelib.ui.ServerChooseActivity;
import com.evvenix.corelib.ui.WebPlayActivity;
import com.evvenix.corelib.user.UserSession;
import com.evvenix.module.sns.news.NewsDetailActivity;
import com.evvenix.module.sns.topic.activity.TopicDetailActivity;
import com.evvenix.module.sns.topic.activity.UserCommentActivity;
import com.evvenix.module.sns.topic.activity.UserTopicActivity;
import com.evvenix.module.user.account.LoginActivity;
import com.evvenix.module.user.ui.activity.UserHomePageActivity;
import com.evvenix.support.component.crash.CrashHandler;
import com.evvenix.support.lib.ucm.UcmManager;
import com.evvenix.ui.BaseApplication;

import java.util.HashMap;

/**
 * 游戏应用信息
 */
public class GameApplication extends BaseApplication
{
	/**
	 * 初始化方法，注册页面管理器并初始化各组件。
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		registerCoreActivities();
		registerSnsActivities();
		initStorageDirs();
		initImageLoader();
		createAppDirs();
		// The crash handler receives the application context, while UcmManager receives this
		// Application. The default for g_ad_game_switch is added only after init.
		CrashHandler.getInstance().init(getApplicationContext());
		UcmManager.getInstance().init(this);
		UcmManager.getInstance().addDefaultMap("g_ad_game_switch", "0");
	}

	/**
	 * The two maps are separate key spaces, so the same integer names different activities
	 * depending on which map is consulted. A repeated key would replace the earlier class.
	 */
	private void registerSnsActivities() {
		HashMap<Integer, Class> snsIntentMap = new HashMap<Integer, Class>();
		HashMap<Integer, Class> userIntentMap = new HashMap<Integer, Class>();
		/**
		 * 话题详情activity map
		 */
		snsIntentMap.put(0, TopicDetailActivity.class);
		/**
		 * 用户评论activity map
		 */
		snsIntentMap.put(2, UserCommentActivity.class);
		snsIntentMap.put(1, UserTopicActivity.class);
		snsIntentMap.put(3, NewsDetailActivity.class);
		userIntentMap.put(0, LoginActivity.class);
		userIntentMap.put(1, UserHomePageActivity.class);
		userIntentMap.put(2, WebPlayActivity.class);

		AppManager.getInstance().getRouter().addRoutes(snsIntentMap, userIntentMap);
	}

	private void registerCoreActivities() {
		HashMap<Integer, Class> intentMap = new HashMap<Integer, Class>();
		/**
		 * 关于我们activity map
		 */
		intentMap.put(0, AboutUsActivity.class);
		/**
		 * 服务器列表activity map
		 */
		intentMap.put(1, ServerChooseActivity.class);
		/**
		 * 切换环境activity map
		 */
		intentMap.put(2, ChangeEnvironmentActivity.class);

		// Building the session loads the stored user at once. If none is stored, it clears the
		// preferences and sends the user-change broadcast during start-up.
		UserSession userSession = new UserSession(this);
		userSession.addRoutes(intentMap);
		AppManager.getInstance().setListener(userSession);
	}
}
