/*
 * Shows a user profile screen in one of two modes set by the fragment arguments: the logged-in
 * user's own personal center, or another user's profile with a follow button. Lifecycle callbacks
 * choose the animator page and send requests through a UserInfoDao, whose replies come back to
 * onSuccess keyed by request code (100 other user, 103 own info, 102 follow, 101 unfollow). The
 * shared userMaster field holds the last loaded profile; fillUserInfo renders it and the click
 * handlers read counts and follow state from it. mView must be inflated before onActivityCreated,
 * because initListeners and refresh both read it, and the isFirstLoad flag makes the first refresh
 * skip loading so that the reload happens from onResume.
 */
package com.evvenix.module.user.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.evvenix.AppConfig;
import com.evvenix.app.AppManager;
import com.evvenix.app.ThemeHelper;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.UserBean;
import com.evvenix.component.AppContext;
import com.evvenix.component.download.DownloadManager;
import com.evvenix.component.ui.activity.VideoDownloadManagerFolderActivity;
import com.evvenix.module.user.ResourceIds;
import com.evvenix.module.user.account.LoginActivity;
import com.evvenix.module.user.account.RegisterActivity;
import com.evvenix.module.user.dao.UserInfoDao;
import com.evvenix.module.user.ui.activity.SettingActivity;
import com.evvenix.module.user.ui.activity.UserFanAndAttentionActivity;
import com.evvenix.module.user.ui.activity.UserGameInfoBindActivity;
import com.evvenix.module.user.ui.activity.UserInfoActivity;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.AssetReader;
import com.evvenix.support.component.util.NetworkUtil;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.volley.ResponseListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseFragment;
import com.evvenix.ui.FadeInImageListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserFragment extends BaseFragment implements View.OnClickListener, ResponseListener {
    private ImageView avatarView;
    private TextView nicknameView;
    private TextView signatureView;
    private TextView fansView;
    private TextView attentionView;
    private TextView ageView;
    private ImageView sexView;

    private TextView userTopicView;
    private TextView userReplyView;
    private TextView userReplyCountView;
    private TextView userTopicCountView;
    private TextView favCountView;
    private TextView downloadCountView;

    private ActionBar actionBar;
    /**
     * Owner of the shown profile, read from the "user_id" argument. It is replaced by the
     * logged-in id after a login result and in reloadIfPersonal, and it is sent as touserid in the
     * other-user, follow and unfollow requests.
     */
    private String userId;

    private ViewAnimator animatorContainer;
    /**
     * Created in onActivityCreated with this fragment as its listener, so the load and follow
     * helpers must not run before that callback.
     */
    private UserInfoDao userApi;

    /**
     * Last loaded profile, taken from a response or from the listener's cached copy. fillUserInfo
     * and onClick read it, and follow results update its attented_user flag to "1" or "0".
     */
    private UserBean.UserMasterBean userMaster;
    private TextView attentionOperateView;
    /**
     * Starts true and is set to false only in fillUserInfo, when userId matches the logged-in id.
     * No code sets it back to true.
     */
    private boolean isOtherUser = true;
    private boolean isPersonalCenter = false;
    public static final String TAG = "UserFragment";
    private WebView gameInfoWebView;
    private LinearLayout sexWrap;
    /**
     * The first refresh call clears this flag and loads nothing. Later calls in personal center
     * mode reload the profile.
     */
    private boolean isFirstLoad = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(ResourceIds.LayoutRes.fragment_user, container, false);
        animatorContainer = (ViewAnimator) mView.findViewById(ResourceIds.IdRes.animator_container);
        attentionOperateView = (TextView) mView.findViewById(ResourceIds.IdRes.attention_operate);
        TextView bannerTitle = (TextView) mView.findViewById(ResourceIds.IdRes.banner_title);
        ThemeHelper.applyTextGradient(bannerTitle,0);
        // Personal center mode hides the back arrow and wires the settings button. Another user's
        // profile hides settings, icon and title and wires the back arrow instead.
        if (isPersonalCenter) {
            mView.findViewById(ResourceIds.IdRes.banner_back).setVisibility(View.GONE);
            mView.findViewById(ResourceIds.IdRes.setting).setOnClickListener(this);
        } else {
            mView.findViewById(ResourceIds.IdRes.setting).setVisibility(View.GONE);
            mView.findViewById(ResourceIds.IdRes.icon).setVisibility(View.GONE);
            mView.findViewById(ResourceIds.IdRes.banner_title).setVisibility(View.GONE);
            mView.findViewById(ResourceIds.IdRes.banner_back).setOnClickListener(this);
        }
        return mView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The DAO and its listener have to exist before initListeners, which may send the first
        // request.
        userApi = new UserInfoDao();
        userApi.setListener(this);
        AppContext.setAppContext(getActivity());
        initListeners();
        // On this first call, refresh only clears isFirstLoad and enables the topic and favorite
        // rows. The actual reload comes later from onResume through reloadIfPersonal.
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a fragment that is currently shown reloads on resume, so a hidden instance sends no
        // request.
        if(isVisible()){
        reloadIfPersonal();
    }
    }

    private void initListeners() {
        mView.findViewById(ResourceIds.IdRes.login).setOnClickListener(this);
        mView.findViewById(ResourceIds.IdRes.register).setOnClickListener(this);
        // With a known id, the profile page (page 0) is shown and data is requested. A stranger's
        // profile hides the favorite and download rows and requests code 100.
        if (!TextUtils.isEmpty(userId)) {
            showPage(0);
            if (!isPersonalCenter) {
                mView.findViewById(ResourceIds.IdRes.my_fav).setVisibility(View.GONE);
                mView.findViewById(ResourceIds.IdRes.my_download).setVisibility(View.GONE);
                mView.findViewById(ResourceIds.IdRes.my_down_line).setVisibility(View.GONE);
                //进入他人的个人中心
                loadOtherUserInfo();
            } else {
                // Without network, the listener's cached master is rendered instead. If no user is
                // logged in, nothing is filled.
                if (NetworkUtil.isNetworkAvailable(getActivity())) {
                    loadUserInfo();
                } else {
                    if (AppManager.getInstance().getListener().isLogin()) {
                        userMaster = AppManager.getInstance().getListener().getUserMaster();
                        fillUserInfo();
                    }
                }
            }
        } else {
            // Personal center mode with no id and no login shows page 1 and hides the follow
            // button. An empty id while logged in does nothing here; reloadIfPersonal fills in the
            // id on resume.
            if (isPersonalCenter && !AppManager.getInstance().getListener().isLogin()) {
                attentionOperateView.setVisibility(View.GONE);
                showPage(1);
            }
        }
    }

    private void showPage(int position) {
        // Index 0 is the profile view and index 1 the page shown to logged-out users.
        animatorContainer.setDisplayedChild(position);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, userId stays null and isPersonalCenter stays false, so initListeners
        // sends no request.
        Bundle arguments = getArguments();
        if (arguments != null) {
            userId = arguments.getString("user_id");
            isPersonalCenter = arguments.getBoolean("is_personal_center");
        }
    }

    private void fillUserInfo() {
        // The body calls getString and getActivity, so a response that arrives after the fragment
        // is detached is ignored here.
        if(isAdded()){
            // Marks the profile as the user's own when the ids match. The check requires a login,
            // so a logged-out viewer always sees the other-user layout.
            if (!TextUtils.isEmpty(userId) && AppManager.getInstance().getListener().isLogin() && AppManager.getInstance().getListener().getUserId().equals(userId)) {
                isOtherUser = false;
            }
            mView.findViewById(ResourceIds.IdRes.homepage_fan_layout).setOnClickListener(this);
            mView.findViewById(ResourceIds.IdRes.homepage_attention_layout).setOnClickListener(this);
            mView.findViewById(ResourceIds.IdRes.user_topic).setOnClickListener(this);
            mView.findViewById(ResourceIds.IdRes.user_reply).setOnClickListener(this);
            mView.findViewById(ResourceIds.IdRes.my_fav).setOnClickListener(this);
            mView.findViewById(ResourceIds.IdRes.my_download).setOnClickListener(this);
            attentionOperateView.setOnClickListener(this);
            avatarView = (ImageView) mView.findViewById(ResourceIds.IdRes.avatar);
            sexView = (ImageView) mView.findViewById(ResourceIds.IdRes.sex);
            nicknameView = (TextView) mView.findViewById(ResourceIds.IdRes.nickname);
            ageView = (TextView) mView.findViewById(ResourceIds.IdRes.age);
            signatureView = (TextView) mView.findViewById(ResourceIds.IdRes.signature);
            fansView = (TextView) mView.findViewById(ResourceIds.IdRes.fans);
            attentionView = (TextView) mView.findViewById(ResourceIds.IdRes.attention);
            sexWrap = (LinearLayout) mView.findViewById(ResourceIds.IdRes.sex_wrap);

            userTopicView = (TextView) mView.findViewById(ResourceIds.IdRes.user_topic_tv);
            userReplyView = (TextView) mView.findViewById(ResourceIds.IdRes.user_reply_tv);
            userReplyCountView = (TextView) mView.findViewById(ResourceIds.IdRes.user_reply_count_tv);
            userTopicCountView = (TextView) mView.findViewById(ResourceIds.IdRes.user_topic_count_tv);
            favCountView = (TextView) mView.findViewById(ResourceIds.IdRes.fav_count_tv);
            downloadCountView = (TextView) mView.findViewById(ResourceIds.IdRes.download_count_tv);
            // Only the user's own profile shows the download row, filled with the number of
            // running downloads from DownloadManager.
            if (isOtherUser) {
                mView.findViewById(ResourceIds.IdRes.my_download).setVisibility(View.GONE);
                mView.findViewById(ResourceIds.IdRes.my_down_line).setVisibility(View.GONE);
            } else {
                mView.findViewById(ResourceIds.IdRes.my_download).setVisibility(View.VISIBLE);
                mView.findViewById(ResourceIds.IdRes.my_down_line).setVisibility(View.VISIBLE);
                int downloadCount = DownloadManager.FACADE.getRunningCount();
                downloadCountView.setText(String.valueOf(downloadCount));
            }
            gameInfoWebView = (WebView) mView.findViewById(ResourceIds.IdRes.user_game_info);
            // The "user_game_info" key in appConfig.json set to "hide" makes the game card
            // invisible, though it keeps its space in the layout. A parse error is only printed
            // and leaves the web view visible.
            String appConfig = AssetReader.readConfigFile(getActivity(), "appConfig.json");
            try {
                JSONObject jsonObject = new JSONObject(appConfig);
                String userGameInfo = jsonObject.optString("user_game_info");
                if ("hide".equals(userGameInfo)) {
                    gameInfoWebView.setVisibility(View.INVISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            WebSettings webSettings = gameInfoWebView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            gameInfoWebView.setWebChromeClient(new WebChromeClient());
            // Pages loaded here can call android.bindGameInfo(), which is handled by the inner
            // JavaScriptInterface.
            gameInfoWebView.addJavascriptInterface(new JavaScriptInterface(getActivity()), "android");
            // Returning true for ACTION_MOVE consumes drag events, so the game card cannot be
            // scrolled. Taps still reach the page.
            gameInfoWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        return true;
                    }
                return false;
            }
        });
            // The game card URL comes from the profile, and an empty value leaves the web view
            // without a page.
            if (!TextUtils.isEmpty(userMaster.getGamecard())) {
            gameInfoWebView.loadUrl(userMaster.getGamecard());
        }

            ImageLoader.getInstance().displayImage(userMaster.getAvatar(), avatarView, AppConfig.avatarOptions, new FadeInImageListener());
        avatarView.setOnClickListener(this);

            nicknameView.setText(userMaster.getNickName());

            // Signatures of 20 characters or more are cut to their first 20. For example, a
            // 25-character signature shows characters 0 to 19, and a 20-character one is shown
            // unchanged.
            if (userMaster.getSignature() != null && userMaster.getSignature().length() >= 20) {
                signatureView.setText(userMaster.getSignature().subSequence(0, 20));
        } else {
                signatureView.setText(userMaster.getSignature());
        }

            fansView.setText(userMaster.getFans());
            attentionView.setText(userMaster.getAttentions());

            userReplyCountView.setText(userMaster.getUser_reply());
            userTopicCountView.setText(userMaster.getUser_topic());

        if (!TextUtils.isEmpty(userMaster.getUser_fav())) {
                favCountView.setText(userMaster.getUser_fav());
        }

            // Sex code 1 shows the male icon and background, code 2 the female ones, and any other
            // value hides the badge.
            if (userMaster.getSex() == 1) {
            sexWrap.setVisibility(View.VISIBLE);
            sexView.setVisibility(View.VISIBLE);
            sexView.setImageResource(ResourceIds.DrawableRes.male_white);
            sexWrap.setBackgroundResource(ResourceIds.DrawableRes.fan_sex_bg_m);
            } else if (userMaster.getSex() == 2) {
            sexWrap.setVisibility(View.VISIBLE);

            sexView.setVisibility(View.VISIBLE);
            sexView.setImageResource(ResourceIds.DrawableRes.female_white);
            sexWrap.setBackgroundResource(ResourceIds.DrawableRes.fan_sex_bg_w);
            } else {
            sexView.setVisibility(View.GONE);
            sexWrap.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(userMaster.getBirth())) {
            try {
                // Age is the difference of calendar years from Date.getYear, with month and day
                // ignored. A birthday later this year still counts, so a birth year 30 years back
                // gives 30.
                Date date = new SimpleDateFormat("yyyy-MM-dd").parse(userMaster.getBirth());
                Date curDate = new Date();
                int age = curDate.getYear() - date.getYear();
                // A birth date in the future gives a negative age, which leaves the previous text.
                // A parse error also leaves the text unchanged.
                if (age >= 0) {
                    ageView.setText(String.valueOf(age));
                }
            } catch (ParseException e) {
            }
        } else {
            ageView.setText("");
        }
            // Styling of the follow button for another user's profile. Followed ("1") means
            // unfollow text, t_1 text color and bt_4 background; otherwise it shows follow text,
            // t_4 text color and bt_1 background.
            if (isOtherUser) {
                TypedArray followButtonColors = null;
                TypedArray themeArray = null;
            if (getActivity() != null) {
                    themeArray = getActivity().obtainStyledAttributes(null, ResourceIds.StyleableRes.EvvenixTheme);
                followButtonColors = getActivity().obtainStyledAttributes(new  int[] {
                        ResourceIds.AttrRes.bt_1,
                        ResourceIds.AttrRes.bt_4});
            }
                if (userMaster.getAttented_user() != null && userMaster.getAttented_user().equals("1")) {
                    attentionOperateView.setText("取消关注");
                    if (themeArray != null) {
                        // Takes t_1 from the theme, falling back to the t_1 color resource when
                        // the theme does not define it.
                        int color = themeArray.getColor(ResourceIds.StyleableRes.EvvenixTheme_t_1,getActivity().getResources().getColor(ResourceIds.ColorRes.t_1));
                        attentionOperateView.setTextColor(color);
                    }
                    attentionOperateView.setBackgroundColor(followButtonColors.getColor(1,ResourceIds.ColorRes.bt_4));
            } else {
                    attentionOperateView.setText("关注TA");
                    if (themeArray != null) {
                        int color = themeArray.getColor(ResourceIds.StyleableRes.EvvenixTheme_t_4,getActivity().getResources().getColor(ResourceIds.ColorRes.t_4));
                        attentionOperateView.setTextColor(color);
                    }
                    attentionOperateView.setBackgroundColor(followButtonColors.getColor(0,ResourceIds.ColorRes.bt_1));
            }
            // Both typed arrays are recycled once the colors are read, because they come from
            // obtainStyledAttributes.
            if (themeArray != null) {
                themeArray.recycle();}
            if (followButtonColors != null) {
                followButtonColors.recycle();
            }
                // Other users' profiles use the topic and reply labels from string resources in
                // place of the layout's labels.
                userTopicView.setText(getString(ResourceIds.StringRes.user_topic));
                userReplyView.setText(getString(ResourceIds.StringRes.user_reply));
        }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result RESULT_LOGIN adopts the newly logged-in user and refetches. Result 200 returns
        // to the login page, and result 300 only refetches.
        if (resultCode == LoginActivity.RESULT_LOGIN) {
            userId = AppManager.getInstance().getListener().getUserId();
            userMaster = AppManager.getInstance().getListener().getUserMaster();
            showPage(0);
            loadUserInfo();
        }
        if (resultCode == 200) {
            showPage(1);
        }
        if (resultCode == 300) {
            loadUserInfo();
        }
    }

    @Override
    public void onClick(View v) {
        // A new bundle is built for each click, so extras never carry over between targets.
        Bundle bundle = new Bundle();
        int id = v.getId();
        if (id == ResourceIds.IdRes.login) {
                MobclickAgent.onEvent(getActivity(), "userCenter_login");
                Intent loginIntent = new Intent();
                loginIntent.setClass(getActivity(), LoginActivity.class);
                // Login and register both use request code 101 and are started on the host
                // activity.
                loginIntent.putExtra("from", 100);
                ActivityUtils.startActivityForResult(getActivity(), loginIntent, 101);
        } else if (id == ResourceIds.IdRes.register) {
                MobclickAgent.onEvent(getActivity(), "userCenter_register");
                Intent registerIntent = new Intent();
                registerIntent.setClass(getActivity(), RegisterActivity.class);
                ActivityUtils.startActivityForResult(getActivity(), registerIntent, 101);
        } else if (id == ResourceIds.IdRes.homepage_fan_layout) {
                MobclickAgent.onEvent(getActivity(), "userCenter_fans");
                // Fans and attentions open the same activity; isMyFans picks the list, and count
                // passes the displayed string along.
                bundle.putString("user_id", userId);
                bundle.putBoolean("isMyFans", true);
                bundle.putString("count", userMaster.getFans());
                ActivityUtils.startActivity(getActivity(), UserFanAndAttentionActivity.class, bundle);
        } else if (id == ResourceIds.IdRes.homepage_attention_layout) {
                MobclickAgent.onEvent(getActivity(), "userCenter_attention");
                bundle.putString("user_id", userId);
                bundle.putBoolean("isMyFans", false);
                bundle.putString("count", userMaster.getAttentions());
                ActivityUtils.startActivity(getActivity(), UserFanAndAttentionActivity.class, bundle);
        } else if (id == ResourceIds.IdRes.attention_operate) {
                // Following needs a login. A logged-in tap on one's own profile does nothing, and
                // otherwise the current attented_user value picks follow or unfollow.
                if (!AppManager.getInstance().getListener().isLogin()) {
                    ActivityUtils.startActivity(getActivity(), LoginActivity.class);
                } else {
                    if (isOtherUser) {
                        if (userMaster.getAttented_user() != null && userMaster.getAttented_user().equals("1")) {
                            unfollowUser();
                        } else {
                            followUser();
                        }
                    }
                }
        } else if (id == ResourceIds.IdRes.user_topic) {
                MobclickAgent.onEvent(getActivity(), "userCenter_topic");
                bundle.putString("user_id", userId);
                // Topics and favorites share router page 1, and replies use page 2. The type
                // string tells the page whose list to show.
                if (isOtherUser) {
                    bundle.putString("type", "other_topic");
                } else {
                    bundle.putString("type", "my_topic");
                }
                bundle.putString("count", userMaster.getUser_topic());
                AppManager.getInstance().getRouter().openPage(getActivity(), 1, bundle);
        } else if (id == ResourceIds.IdRes.user_reply) {
                MobclickAgent.onEvent(getActivity(), "userCenter_reply");
                bundle.putString("user_id", userId);
                if (isOtherUser) {
                    bundle.putString("type", "user_reply");
                } else {
                    bundle.putString("type", "my_reply");
                }
                bundle.putString("count", userMaster.getUser_reply());
                AppManager.getInstance().getRouter().openPage(getActivity(), 2, bundle);
        } else if (id == ResourceIds.IdRes.my_fav) {
                MobclickAgent.onEvent(getActivity(), "userCenter_fav");
                // Favorites need a login; logged-out users are sent to LoginActivity.
                if (!AppManager.getInstance().getListener().isLogin()) {
                    ActivityUtils.startActivity(getActivity(), LoginActivity.class);
                } else {
                    bundle.putString("type", "fav");
                    bundle.putString("user_id", userId);
                    bundle.putString("count", userMaster.getUser_fav());
                    AppManager.getInstance().getRouter().openPage(getActivity(), 1, bundle);
                }
        } else if (id == ResourceIds.IdRes.my_download) {
                ActivityUtils.startActivity(getActivity(), VideoDownloadManagerFolderActivity.class);
        } else if (id == ResourceIds.IdRes.avatar) {
                // The avatar opens the profile editor only on the user's own profile while logged
                // in.
                if (!isOtherUser && AppManager.getInstance().getListener().isLogin()) {
                    ActivityUtils.startActivity(getActivity(), UserInfoActivity.class);
                }
        } else if (id == ResourceIds.IdRes.banner_back) {
                ActivityUtils.finishActivity(getActivity());
        } else if (id == ResourceIds.IdRes.setting) {
                MobclickAgent.onEvent(getActivity(), "setting");
                Intent settingIntent = new Intent();
                settingIntent.setClass(getActivity(), SettingActivity.class);
                // Settings are started for result with request code 103 on the host activity.
                ActivityUtils.startActivityForResult(getActivity(), settingIntent, 103);
        }
    }

    private void followUser() {
        // Sends request 102, which onSuccess handles by switching the button to the followed
        // state. The isOtherUser guard keeps users from following themselves.
        if (isOtherUser) {
            Map<String, String> params = new HashMap<>();
            params.put("params[touserid]", userId);
            params.put("api", "user.setuserattention");
            userApi.updateUserStatus(102, params);
        }
    }

    private void unfollowUser() {
        // Sends request 101, the mirror of followUser, which onSuccess handles by restoring the
        // follow state.
        if (isOtherUser) {
            Map<String, String> params = new HashMap<>();
            params.put("params[touserid]", userId);
            params.put("api", "user.canceluserattention");
            userApi.updateUserStatus(101, params);
        }
    }

    public void loadOtherUserInfo() {
        // Request 100 fetches another user's profile by touserid. The result is rendered but not
        // cached.
        Map<String, String> params = new HashMap<>();
        params.put("params[touserid]", userId);
        params.put("api", "user.getotheruserinfo");
        userApi.getUserDetail(100, params);
    }

    private void loadUserInfo() {
        // Request 103 carries no touserid, and its result is stored as the logged-in user's cached
        // master.
        Map<String, String> params = new HashMap<>();
        params.put("api", "user.getuserinfo");
        userApi.getUserInfo(103, params);
    }

    @Override
    public void onStart(int requestCode) {
    }

    @Override
    public void onSuccess(int requestCode, BaseBean object) {
        TypedArray themeArray = null;
        TypedArray followButtonColors = null;
        if (getActivity() != null) {
            themeArray = getActivity().obtainStyledAttributes(null, ResourceIds.StyleableRes.EvvenixTheme);
            followButtonColors = getActivity().obtainStyledAttributes(new  int[] {
                    ResourceIds.AttrRes.bt_1,
                    ResourceIds.AttrRes.bt_4});
        }
        if (object != null) {
            switch (requestCode) {
                case 103:
                    // The own profile is saved to the listener, so offline loads and
                    // reloadIfPersonal can use it later.
                    userMaster = ((UserBean) object).getData();
                    AppManager.getInstance().getListener().saveUserMaster(userMaster);
                    fillUserInfo();
                    break;
                case 100:
                    // Another user's profile is not saved, so it never replaces the cached own
                    // profile.
                    userMaster = ((UserBean) object).getData();
                    fillUserInfo();
                    break;
                case 102:
                    // With no activity, only the flag is updated, so the next tap sends an
                    // unfollow even though the button was not restyled.
                    if (followButtonColors == null) {
                        userMaster.setAttented_user("1");
                        break;
                    }
                    if (themeArray != null) {
                        int color = themeArray.getColor(ResourceIds.StyleableRes.EvvenixTheme_t_1,getActivity().getResources().getColor(ResourceIds.ColorRes.t_1));
                        attentionOperateView.setTextColor(color);
                    }
                    // Index 1 of followButtonColors is bt_4 and index 0 is bt_1, following the
                    // order of the attribute array built above.
                    attentionOperateView.setBackgroundColor(followButtonColors.getColor(1,ResourceIds.ColorRes.bt_4));
                    attentionOperateView.setText(getString(ResourceIds.StringRes.cancel_attention));
                    ToastUtils.showToast(getActivity(), getString(ResourceIds.StringRes.attention_success));
                    userMaster.setAttented_user("1");
                    if (themeArray != null) {
                        themeArray.recycle();
                    }
                    if (followButtonColors != null) {
                        followButtonColors.recycle();
                    }
                    break;
                case 101:
                    // Mirror of the follow case: without an activity, only the flag goes back to
                    // "0".
                    if (followButtonColors == null) {
                        userMaster.setAttented_user("0");
                        break;
                    }
                    if (themeArray != null) {
                        int color = themeArray.getColor(ResourceIds.StyleableRes.EvvenixTheme_t_4,getActivity().getResources().getColor(ResourceIds.ColorRes.t_4));
                        attentionOperateView.setTextColor(color);
                    }
                    attentionOperateView.setBackgroundColor(followButtonColors.getColor(0,ResourceIds.ColorRes.bt_1));
                    attentionOperateView.setText(getString(ResourceIds.StringRes.attention));
                    userMaster.setAttented_user("0");
                    ToastUtils.showToast(getActivity(), getString(ResourceIds.StringRes.cancel_attention_success));
                    if (themeArray != null) {
                        themeArray.recycle();
                    }
                    if (followButtonColors != null) {
                        followButtonColors.recycle();
                    }
                    break;
            }
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {

    }

    /**
     * Bridge exposed to the game card page under the name "android". Its context is the host
     * activity passed in fillUserInfo.
     */
    public class JavaScriptInterface {

        private Context context;

        public JavaScriptInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void bindGameInfo() {
            // Opens the game binding screen only when the shown profile belongs to the logged-in
            // user. It does nothing before a profile has loaded.
            if (userMaster != null && AppManager.getInstance().getListener().isLogin() && userMaster.getUser_id().equals(AppManager.getInstance().getListener().getUserId())) {
                ActivityUtils.startActivity((Activity) context, UserGameInfoBindActivity.class);
            }
        }
    }

    public void reloadIfPersonal(){
        // In personal center mode with a login, adopts the logged-in id and cached master, shows
        // the profile page and reloads. This is how an empty starting id gets filled in.
        if (isPersonalCenter && AppManager.getInstance().getListener().isLogin()) {
            userId = AppManager.getInstance().getListener().getUserId();
            userMaster = AppManager.getInstance().getListener().getUserMaster();
            showPage(0);
            refresh();
        }
    }

    public void refresh(){
        //首次调用只清除首次标记，之后才重新加载
        if (isPersonalCenter && !isFirstLoad && AppManager.getInstance().getListener().isLogin()) {
            // Any exception from reading the cache or finding the avatar is swallowed, and
            // userMaster keeps its previous value.
            try {
                userMaster = AppManager.getInstance().getListener().getUserMaster();
                avatarView = (ImageView) mView.findViewById(ResourceIds.IdRes.avatar);
            } catch (Exception e) {}
            // With network, a fresh request 103 is sent. Otherwise the cached master is drawn
            // straight away.
            if (NetworkUtil.isNetworkAvailable(getActivity())) {
                loadUserInfo();
            } else {
                if (AppManager.getInstance().getListener().isLogin()) {
                    userMaster = AppManager.getInstance().getListener().getUserMaster();
                    fillUserInfo();
                }
            }
        }
        if (isPersonalCenter && isFirstLoad) {
            isFirstLoad = false;
        }
        // Runs on every call, including the first, and enables the topic and favorite rows.
        mView.findViewById(ResourceIds.IdRes.user_topic).setEnabled(true);
        mView.findViewById(ResourceIds.IdRes.my_fav).setEnabled(true);
    }
}
