/*
 * Hosts the five-tab main screen: a RadioGroup picks which of five fragments is visible in one
 * shared container, and each fragment is built on its first selection and afterwards only hidden
 * or shown. onCreate adds the activity to BaseActivity's list and builds the tabs. It then
 * optionally checks for user-data updates, registers a receiver that toggles the message tip icon,
 * and starts NewsManager when the network is available. The back key must be pressed twice within
 * 2000 ms to exit, and activity results are passed to every added fragment.
 */
package com.evvenix.corelib.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evvenix.FeatureFlags;
import com.evvenix.UmengHelper;
import com.evvenix.app.AppManager;
import com.evvenix.app.ThemeHelper;
import com.evvenix.component.AppContext;
import com.evvenix.corelib.AppResources;
import com.evvenix.corelib.GameApplication;
import com.evvenix.module.sns.news.NewsManager;
import com.evvenix.module.sns.news.NewsTabFragment;
import com.evvenix.module.sns.topic.fragment.MessageFragment;
import com.evvenix.module.sns.topic.fragment.SquareTabFragment;
import com.evvenix.module.user.DataUpdateManager;
import com.evvenix.module.user.ui.fragment.UserFragment;
import com.evvenix.support.component.util.ActionUtil;
import com.evvenix.support.component.util.NetworkUtil;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.ui.BaseActivity;
import com.evvenix.viewtemplet.ui.GameFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.List;

public class MainActivity extends FragmentActivity {

    /**
     * Guards the one-time eager add of MessageFragment in initTabs and is cleared right after that
     * commit.
     */
    private boolean firstLoad = true;
    private RadioGroup tabGroup;

    /**
     * Each tab fragment stays null until its tab is first checked; the listener tests for null to
     * choose between adding a new one and showing the existing one.
     */
    NewsTabFragment newsFragment;
    GameFragment gameFragment;
    SquareTabFragment squareFragment;
    MessageFragment messageFragment;
    UserFragment userFragment;
    private MBroadcastReceiver tipReceiver;
    private ImageView messageTipView;

    /**
     * Time of the previous back press; null until the first press.
     */
    private Date lastBackPressTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // No fragment is restored: the tabs add their screens anew.
        super.onCreate(null);
        BaseActivity.sAllActivitys.add(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(AppResources.layout.activity_main_tabhost);
        // If any step throws, the catch swallows it and the remaining steps are skipped, so the
        // activity stays up with only what was set up so far.
        try{
            initTabs();
            if(FeatureFlags.isDataUpdateEnabled()){
                //更新用户数据
                DataUpdateManager.checkUpdate(MainActivity.this);
            }
            registerTipReceiver();
            GameApplication.getInstance().setCurrentActivity(MainActivity.this);
            // Has its own try so a failure here does not skip the news init and AppContext setup
            // that follow.
            try {
                UmengHelper.checkUpdateAuto(MainActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (NetworkUtil.isNetworkAvailable(getApplicationContext())){
                // onCreate runs on the UI thread, so runOnUiThread runs this at once instead of
                // posting it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NewsManager.getInstance().init(getApplicationContext());
                    }
                });
            }
            AppContext.setAppContext(MainActivity.this);
        }catch (Throwable e){
            ;
        }

    }

    private void initTabs() {
        tabGroup = (RadioGroup) findViewById(AppResources.id.radio_group);

        final String recommendTitle = getString(AppResources.string.main_tab_recommend);
        final String messageTitle = getString(AppResources.string.main_tab_message);
        final String gameTitle = getString(AppResources.string.main_tab_game);
        final String squareTitle = getString(AppResources.string.main_tab_square);
        final String personalTitle = getString(AppResources.string.main_tab_personal);

        messageTipView = (ImageView) findViewById(AppResources.id.msg_tips);

        // MessageFragment is added before any tab is checked, so when select3 is later checked it
        // is found non-null and only shown; the initial select0 check hides it again in the same
        // pass.
        if (firstLoad) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            messageFragment = new MessageFragment();
            ft.add(AppResources.id.realcontent, messageFragment, messageTitle);
            ft.commit();
            firstLoad = false;
        }

        // The listener is set before select0 is checked at the end of this method, so that first
        // check runs it and shows the news tab.
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // One transaction per change: hide every fragment that exists, reset all five
                // buttons to style 3, then add the chosen fragment if needed, show it and give its
                // button style 4.
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

                if (newsFragment != null) {
                    ft.hide(newsFragment);
                }
                if (gameFragment != null) {
                    ft.hide(gameFragment);
                }
                if (squareFragment != null) {
                    ft.hide(squareFragment);
                }
                if (null != messageFragment) {
                    ft.hide(messageFragment);
                }
                if (null != userFragment) {
                    ft.hide(userFragment);
                }

                // 取消特定模式颜色状态
                ThemeHelper.applyRadioGradient((RadioButton) tabGroup.findViewById(AppResources.id.select0), 3);
                ThemeHelper.applyRadioGradient((RadioButton) tabGroup.findViewById(AppResources.id.select1), 3);
                ThemeHelper.applyRadioGradient((RadioButton) tabGroup.findViewById(AppResources.id.select2), 3);
                ThemeHelper.applyRadioGradient((RadioButton) tabGroup.findViewById(AppResources.id.select3), 3);
                ThemeHelper.applyRadioGradient((RadioButton) tabGroup.findViewById(AppResources.id.select4), 3);

                if (checkedId == AppResources.id.select0) {
                    MobclickAgent.onEvent(MainActivity.this, "recommend");
                    if (newsFragment == null) {
                        newsFragment = new NewsTabFragment();
                        ft.add(AppResources.id.realcontent, newsFragment, recommendTitle);
                    }
                    ft.show(newsFragment);
                    ThemeHelper.applyRadioGradient((RadioButton) tabGroup.findViewById(checkedId), 4);
                } else if (checkedId == AppResources.id.select1) {
                    MobclickAgent.onEvent(MainActivity.this, "strategy");
                    if (gameFragment == null) {
                        gameFragment = new GameFragment();
                        ft.add(AppResources.id.realcontent, gameFragment, gameTitle);
                    }
                    // Runs on every selection of this tab, including right after construction,
                    // before the add has been committed.
                    gameFragment.scrollToTop();
                    ft.show(gameFragment);
                    ThemeHelper.applyRadioGradient((RadioButton) tabGroup.findViewById(checkedId), 4);
                } else if (checkedId == AppResources.id.select2) {
                    MobclickAgent.onEvent(MainActivity.this, "square");
                    if (squareFragment == null) {
                        squareFragment = new SquareTabFragment();
                        ft.add(AppResources.id.realcontent, squareFragment, squareTitle);
                    }
                    ft.show(squareFragment);
                    ThemeHelper.applyRadioGradient((RadioButton) tabGroup.findViewById(checkedId), 4);
                } else if (checkedId == AppResources.id.select3) {
                    MobclickAgent.onEvent(MainActivity.this, "message");
                    if (messageFragment == null) {
                        messageFragment = new MessageFragment();
                        ft.add(AppResources.id.realcontent, messageFragment, messageTitle);
                    }
                    ft.show(messageFragment);
                    ThemeHelper.applyRadioGradient((RadioButton) tabGroup.findViewById(checkedId), 4);
                } else if (checkedId == AppResources.id.select4) {
                    MobclickAgent.onEvent(MainActivity.this, "userCenter");
                    if (userFragment == null) {
                        userFragment = new UserFragment();

                        Bundle args = new Bundle();
                        // The user id is read only when the fragment is first created; later
                        // selections reuse it with these arguments and call reloadIfPersonal
                        // instead.
                        args.putString("user_id", AppManager.getInstance().getListener().getUserId());
                        args.putBoolean("is_personal_center", true);
                        userFragment.setArguments(args);

                        ft.add(AppResources.id.realcontent, userFragment, personalTitle);
                    }
                    userFragment.reloadIfPersonal();
                    ft.show(userFragment);
                    ThemeHelper.applyRadioGradient((RadioButton) tabGroup.findViewById(checkedId), 4);
                }
                // Allows the switch to commit even after state has been saved; such a change may
                // be lost if the activity is restored.
                ft.commitAllowingStateLoss();
            }
        });
        ((RadioButton) tabGroup.findViewById(AppResources.id.select0)).setChecked(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 将结果转发给所有已添加的Fragment（请求码取低16位）
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment.isAdded()) {
                    // Only the low 16 bits are kept because the support library packs the fragment
                    // index above them, e.g. 0x10064 becomes 0x64 (100). The result goes to every
                    // added fragment, not only the one that started the request.
                    fragment.onActivityResult(requestCode & 0xFFFF, resultCode, data);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            Date curDateTime = new Date();
            // 当连续按两次后退键时
            // 判断两次间隔是否小于2s
            // 小于则认为是要退出程序
            // 大于则认为要继续保持程序的运行
            if (null != lastBackPressTime && curDateTime.getTime() - lastBackPressTime.getTime() < 2000) {
            	exitApp();
            } else {
                ToastUtils.showToast(getApplicationContext(), "再按一次退出程序");
            }
            lastBackPressTime = new Date();
            // Consuming the back key means the default back handling never finishes this activity;
            // leaving goes only through exitApp.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    // 退出APP
    private void exitApp() {
        try{
            // The news manager is released before this activity and the others tracked by
            // BaseActivity are closed.
            NewsManager.getInstance().release();
            finish();
            BaseActivity.exit();
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
    	super.onDestroy();
    	// tipReceiver stays null if onCreate threw before registerTipReceiver ran, so the
    	// unregister is skipped.
    	if(tipReceiver!=null){
    		unregisterReceiver(tipReceiver);
    	}
    }

    /**
     * A broadcast without the "isUpData" extra counts as false and hides the tip. The tip is shown
     * only from INVISIBLE and hidden only from VISIBLE, so a GONE view is left as it is.
     */
    public class MBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean showTip = intent.getBooleanExtra("isUpData", false);
            if ((showTip) && (MainActivity.this.messageTipView != null) && (MainActivity.this.messageTipView.getVisibility() == View.INVISIBLE)) {
            	MainActivity.this.messageTipView.setVisibility(View.VISIBLE);
            }else if ((!showTip) && (MainActivity.this.messageTipView.getVisibility() == View.VISIBLE)) {
            	MainActivity.this.messageTipView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Called from onCreate and paired with the unregister in onDestroy; the action string comes
     * from ActionUtil for this context.
     */
    public void registerTipReceiver(){
    	 tipReceiver = new MBroadcastReceiver();
         IntentFilter filter = new IntentFilter();
         filter.addAction(ActionUtil.getMessageTipAction(this));
         registerReceiver(tipReceiver, filter);
    }
}
