/*
 * Runs a search screen whose result fragment is picked by a view template named in the launch
 * extras. onCreate looks the template up, builds the fragment by reflection from the template's
 * native view class name, adds it, and lays a hidden loading view over the container. The keyboard
 * search action and the search button both call search, which fills the shared searchParams map
 * and sends a type-103 request through ViewTempletDao. This activity is the dao's listener, so
 * onStart, onSuccess and onError switch between the fragment and the loading view. The fragment
 * asks for later pages through onLastIdChanged, which resends the same map with a new lastId so
 * that results are appended.
 */
package com.evvenix.viewtemplet.ui.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ViewTempletListBean;
import com.evvenix.custom.widget.ClearEditText;
import com.evvenix.resource.R;
import com.evvenix.support.component.util.ScreenUtils;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.volley.ResponseListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.reflect.ReflectFactory;
import com.evvenix.viewtemplet.ViewTempletHelper;
import com.evvenix.viewtemplet.ui.BaseViewTemplet;
import com.evvenix.viewtemplet.ui.ViewTempletDao;
import com.evvenix.viewtemplet.ui.fragment.Search_BaseSearchFragment;

import java.util.HashMap;

public class Search_CommonSearchActivity extends BaseViewTemplet implements ResponseListener,
        Search_BaseSearchFragment.SearchCallback {

    private Search_BaseSearchFragment searchFragment;
    /**
     * Paging cursor sent as params[lastId]. "0" asks for the first page. initTemplet and search
     * reset it to "0", and onLastIdChanged replaces it with the fragment's value.
     */
    private String lastId;
    private String keyword;
    /**
     * True only for requests started by onLastIdChanged. While it is set, onStart and onSuccess
     * leave the fragment and the loading view as they are.
     */
    private boolean isLoadMore;
    /**
     * Passed to the fragment's handleResult so it knows whether to append the bean or replace its
     * content. It is set together with isLoadMore.
     */
    private boolean isAppendResult;
    private View loadingView;
    private ViewTempletDao viewTempletDao;
    private ViewTempletListBean.ViewTemplet viewTemplet;
    /**
     * One map is reused for every request, so the api and subId/alias entries from initTemplet
     * persist, while the keyword and lastId entries are overwritten on each search.
     */
    private HashMap<String, String> searchParams = new HashMap<String, String>();

    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        hiddenAcitonBar();
        setContentView(R.layout.activity_search_container);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishActivity(Search_CommonSearchActivity.this);
            }
        });
        final ClearEditText searchEdit = ScreenUtils.findView(this, R.id.search_edittext);
        searchEdit.setHint("搜索");
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is consumed. Other actions return false, so the
                // editor's default handling still applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 搜索框搜索
                    search(v.getText().toString());
                    return true;
                }
                return false;
            }
        });

        ScreenUtils.findView(this, R.id.search).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 按钮搜索
                search(searchEdit.getText().toString());
            }
        });

        viewTempletDao = new ViewTempletDao(this);
        // The listener must be set before any request, because onStart, onSuccess and onError all
        // arrive on this activity.
        viewTempletDao.setListener(this);

        Bundle args = getIntent().getExtras();
        // Without a template name no fragment is built, so searchFragment stays null and search()
        // never sends anything.
        if (args != null && !TextUtils.isEmpty(args.getString("VIEWTEMPLET_PARAM_VIEWTEMPLETNAME"))) {
            initTemplet(args);

            // searchFragment is null when the template lookup or reflection gives nothing. Then
            // the loading view is not added either, and search() sends no request in that same
            // case.
            if (searchFragment != null) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.add(R.id.root_fragment, searchFragment);
                ft.commit();

                addLoadingView();
            }
        }
    }

    private void addLoadingView() {
        FrameLayout container = ScreenUtils.findView(this, R.id.container);
        // Inflated with no parent and then added to the container. It starts GONE, and onStart
        // shows it only for a new search.
        loadingView = getLayoutInflater().inflate(R.layout.global_empty_loading,
                null);
        loadingView.setVisibility(View.GONE);
        ((TextView) ScreenUtils.findView(loadingView,
                R.id.hint)).setText("努力搜索中...");
        container.addView(loadingView);
    }

    /**
     * Flag "1" sends subId from the extras, flag "2" sends alias, and any other flag sends
     * neither. The whole extras bundle also becomes the fragment's arguments.
     */
    private void initTemplet(Bundle args) {
        String viewTempletName = args.getString("VIEWTEMPLET_PARAM_VIEWTEMPLETNAME");
        lastId = "0";
        viewTemplet = ViewTempletHelper.getTempletByName(this,
                viewTempletName);
        if (viewTemplet != null) {
            searchParams.put("api", viewTemplet.getApi());
            searchFragment = createFragment(viewTemplet.getNativeView());
            if ("1".equals(viewTemplet.getFlag())) {
                searchParams.put("params[subId]",
                        args.getString("subId"));
            } else if ("2".equals(viewTemplet.getFlag())) {
                searchParams.put("params[alias]",
                        args.getString("alias"));
            }

            if (searchFragment != null) {
                // Arguments are set here, before onCreate adds the fragment in its transaction.
                searchFragment.setArguments(args);
                searchFragment.setCallback(this);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                finishActivity(Search_CommonSearchActivity.this);
                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
            // The back key finishes with the same fade transition as the back view and the home
            // item, instead of the default back handling.
            case KeyEvent.KEYCODE_BACK:
                finishActivity(this);
                handled = true;
                break;

            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }
        return handled;
    }

    /**
     * A new search is never a load-more, so the result replaces what the fragment shows. It
     * restarts paging from lastId "0".
     */
    public void search(String keyword) {
        if (searchFragment != null) {
            isLoadMore = false;
            isAppendResult = false;
            this.keyword = keyword;
            // The keyword key depends on the flag: "1" uses params[keywords] and "2" uses
            // params[keyword]. For other flags no keyword entry is sent, though doSearch still
            // checks this.keyword.
            if ("1".equals(viewTemplet.getFlag())) {
                searchParams.put("params[keywords]", keyword);
            } else if ("2".equals(viewTemplet.getFlag())) {
                searchParams.put("params[keyword]", keyword);
            }
            lastId = "0";
            // The map entry must be reset too, or a new search would continue from the previous
            // search's last page.
            searchParams.put("params[lastId]", lastId);
            doSearch();
        }
    }

    private void doSearch() {
        // The keyboard is hidden even when the keyword is empty. A null or empty keyword shows a
        // toast and sends no request, so no callback fires.
        hideSoftInput();
        if (TextUtils.isEmpty(keyword)) {
            ToastUtils.show(this, "请输入关键字");
            return;
        }
        viewTempletDao.getAListViewThreeBean(searchParams,
                103, false);
    }

    private Search_BaseSearchFragment createFragment(String nativeView) {
        // The cast requires nativeView to name a Search_BaseSearchFragment subclass that can be
        // built with the no-argument constructor.
        return (Search_BaseSearchFragment) ReflectFactory
                .forName(nativeView).constructor().newInstance();
    }

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    private void finishActivity(Activity activity) {
        activity.finish();
        // Called right after finish so the fade animations replace the default exit transition.
        overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out);
    }

    @Override
    public void onAttached(Search_BaseSearchFragment fragment) {

    }

    /**
     * Example: the fragment reports "57". Then params[lastId] becomes "57", both flags are set,
     * and doSearch resends the last keyword, which is still in the map.
     */
    @Override
    public void onLastIdChanged(String lastId) {
        this.lastId = lastId;
        isLoadMore = true;
        isAppendResult = true;
        searchParams.put("params[lastId]", this.lastId);
        doSearch();
    }

    @Override
    public void onSuccess(int requestType, BaseBean bean) {
        // For a new search, the fragment hidden in onStart is shown again. commitAllowingStateLoss
        // lets the commit go through even if the response arrives after the activity state was
        // saved.
        if (!isLoadMore) { // 不是加载更多，是第一次搜索
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.show(searchFragment);
            ft.commitAllowingStateLoss();
            loadingView.setVisibility(View.GONE);
        }
        searchFragment.handleResult(bean, isAppendResult);
    }

    @Override
    public void onStart(int requestType) {
        // A new search hides the old results behind the loading view. A load-more keeps the list
        // visible.
        if (!isLoadMore) { // 不是加载更多，是第一次搜索
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.hide(searchFragment);
            ft.commitAllowingStateLoss();
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onError(VolleyError error, int requestType) {
        // New searches and load-more requests share this toast. The loading view is hidden in both
        // cases.
        ToastUtils.show(this, "搜索失败，请稍后重试~");
        loadingView.setVisibility(View.GONE);
    }
}
