/*
 * Lets the user pick a server. onCreate asks ServerChooseDao for the list under request code 100,
 * and onSuccess then builds two ServerListFragment pages, QQ and WeChat, inside a ViewPager. The
 * android and ios buttons swap both pages' contents in place through bindServers instead of
 * rebuilding them, and platform records the side shown. A tap in a page returns the chosen server
 * through the fragment's setResult. If the request fails or returns no data, no pages are ever
 * built.
 */
package com.evvenix.corelib.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ServerBean;
import com.evvenix.corelib.AppResources;
import com.evvenix.corelib.dao.ServerChooseDao;
import com.evvenix.custom.widget.TabFragmentPagerAdapter;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.volley.ResponseListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.viewpagerindicator.TabPageIndicator;
import com.evvenix.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 选择服务器页面，服务器分为android和ios两种，每一个里面分qq和wechat两个渠道，每个渠道对应一个tab
 */
public class ServerChooseActivity extends BaseActivity implements View.OnClickListener, ResponseListener {

    /**
     * Order matches the fragments list, QQ then WeChat, and the length also sets the pager's
     * offscreen limit.
     */
    private static final String[] tabTitles = new String[]{"QQ", "WeChat"};
    private ServerListFragment qqFragment, wechatFragment;
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private ServerChooseDao chooseDao;

    private ServerBean.ServerListBean serverList;
    /**
     * Starts as "android" to match setupTabs, which fills both pages from the android list and
     * marks android_plat selected.
     */
    private String platform = "android";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No fragment is restored: setupTabs builds the pages anew once the list has loaded.
        super.onCreate(null);
        setContentView(AppResources.layout.activity_server_choose);
        chooseDao = new ServerChooseDao(this);
        chooseDao.setListener(this);
        findViewById(AppResources.id.title).setOnClickListener(this);
        loadServerList();
    }

    private void loadServerList() {
        HashMap<String, String> params = new HashMap<String, String>();
        // 100 is the request code that onSuccess matches; no parameters are sent.
        chooseDao.getServerList(100, params);
    }

    /**
     * Called only from onSuccess with a non-null serverList, and the platform buttons are wired
     * here, so bindServers can only run once both fragments and serverList exist.
     */
    private void setupTabs() {
        findViewById(AppResources.id.android_plat).setOnClickListener(this);
        findViewById(AppResources.id.ios_plat).setOnClickListener(this);
        findViewById(AppResources.id.android_plat).setSelected(true);
        findViewById(AppResources.id.indicator).setVisibility(View.VISIBLE);

        // 创建ListView, 并设置adapter
        qqFragment = new ServerListFragment();
        Bundle args = new Bundle();
        ArrayList<ServerBean.ServerListBean.ServerMasterBean> qqServers = new ArrayList<ServerBean.ServerListBean.ServerMasterBean>();
        // The QQ servers are copied into a fresh ArrayList for the Bundle; the first pages always
        // show the android side.
        qqServers.addAll(serverList.getAndroid_list().getQq());
        args.putParcelableArrayList("server_list", qqServers);
        args.putString("plat", platform);
        args.putString("channel", "qq");
        qqFragment.setArguments(args);

        wechatFragment = new ServerListFragment();
        Bundle args2 = new Bundle();
        ArrayList<ServerBean.ServerListBean.ServerMasterBean> wechatServers = new ArrayList<ServerBean.ServerListBean.ServerMasterBean>();
        wechatServers.addAll(serverList.getAndroid_list().getWechat());
        args2.putParcelableArrayList("server_list", wechatServers);
        args2.putString("plat", platform);
        args2.putString("channel", "wechat");
        wechatFragment.setArguments(args2);

        fragments.add(qqFragment);
        fragments.add(wechatFragment);
        final TabFragmentPagerAdapter adapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), fragments, tabTitles);
        ViewPager pager = (ViewPager) findViewById(AppResources.id.pager);
        // Keeps both pages' views created, so bindServers can also update the page that is off
        // screen, whose adapter exists only once its view has been made.
        pager.setOffscreenPageLimit(tabTitles.length);
        pager.setAdapter(adapter);
        final TabPageIndicator indicator = (TabPageIndicator) findViewById(AppResources.id.indicator);
        indicator.setViewPager(pager);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == AppResources.id.android_plat) {
            // Clicking the side that is already selected does nothing.
            if (platform.equals("ios")) {
                platform = "android";
                findViewById(AppResources.id.android_plat).setSelected(true);
                findViewById(AppResources.id.ios_plat).setSelected(false);
                bindServers(serverList.getAndroid_list());
            }
        } else if (id == AppResources.id.ios_plat) {
            if (platform.equals("android")) {
                platform = "ios";
                findViewById(AppResources.id.android_plat).setSelected(false);
                findViewById(AppResources.id.ios_plat).setSelected(true);
                bindServers(serverList.getIos_list());
            }
        } else if (id == AppResources.id.title) {
            ActivityUtils.finishActivity(this);
        }
    }

    private void bindServers(ServerBean.ServerListBean.PlatServerListBean serverListBean) {
        // The current platform is passed on so the plat returned with a chosen server matches the
        // side shown; each fragment keeps its channel.
        qqFragment.updateServers(serverListBean.getQq(), platform);
        wechatFragment.updateServers(serverListBean.getWechat(), platform);
    }

    @Override
    public void onStart(int requestCode) {

    }

    @Override
    public void onSuccess(int requestCode, BaseBean bean) {
        if (null != bean) {
            switch (requestCode) {
                // Other request codes are ignored; a null bean or null data leaves the screen
                // without tabs.
                case 100:
                    serverList = ((ServerBean) bean).getData();
                    if (null != serverList) {
                        setupTabs();
                    }
                    break;
            }
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {

    }
}
