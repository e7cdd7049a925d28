/*
 * onCreate builds an empty pager and its tab indicator plus a hot search grid, then asks VideoDao
 * for the header tags (100) and the hot searches (101) with this activity as listener. onSuccess
 * fills the pages from the tags and the grid from the hot words. Both the search button and a tap
 * on a hot word go through search. search adds a result fragment over the pages, or reuses it
 * while it is still attached. Errors and request starts are ignored, so a failed request leaves
 * the tabs or the grid as they were.
 */
package com.evvenix.video.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;

import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.volley.ResponseListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.viewpagerindicator.TabPageIndicator;
import com.evvenix.ui.BaseActivity;
import com.evvenix.video.R;
import com.evvenix.video.adapter.FragmentPagerAdapter;
import com.evvenix.video.bean.VideoHotSearchBean;
import com.evvenix.video.bean.VideoTagBean;
import com.evvenix.video.bean.VideoTagDataBean;
import com.evvenix.video.dao.VideoDao;
import com.evvenix.video.fragment.CollectionVideoFragment;
import com.evvenix.video.fragment.SingleVideoFragment;
import com.evvenix.video.fragment.VideoSearchResultFragment;

import java.util.ArrayList;

/**
 * The video home: the header tags of the video section as pages (a tag of collections in a
 * CollectionVideoFragment, a tag of videos in a SingleVideoFragment, VIEWTEMPLET_PARAM_ID = tag id),
 * and a search (field or hot search) whose results a VideoSearchResultFragment lays over the pages.
 * Request ids: 100 header tags, 101 hot searches.
 */
public class VideoHomeActivity extends BaseActivity implements ResponseListener {

    /**
     * Passed to every dao call together with the request id.
     */
    private String tag = "VideoHomeActivity";
    /**
     * Replaced by each tags answer. getPageTitle reads this field at call time, so titles follow
     * the newest list, in the same order as the fragments.
     */
    private ArrayList<VideoTagBean> mTags = new ArrayList<VideoTagBean>();
    /**
     * The ArrayAdapter keeps this list, so words added to it show after notifyDataSetChanged.
     */
    private ArrayList<String> mHotWords = new ArrayList<String>();
    private FragmentPagerAdapter mPagerAdapter;
    private TabPageIndicator mIndicator;
    private ArrayAdapter<String> mHotAdapter;
    private EditText mSearchEdit;
    private VideoSearchResultFragment mSearchFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_home);

        setActionBar();
        getSupportActionBar().setTitle(getIntent().getStringExtra("VIEWTEMPLET_PARAM_TITLE"));

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // Starts with no pages; the fragments arrive in onSuccess for request 100.
        mPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager(), new ArrayList<Fragment>()) {
            @Override
            public CharSequence getPageTitle(int position) {
                return mTags.get(position).getName();
            }
        };
        pager.setAdapter(mPagerAdapter);
        mIndicator = (TabPageIndicator) findViewById(R.id.indicator);
        // The indicator now has zero tabs; it is rebuilt after the tags arrive.
        mIndicator.setViewPager(pager);

        mSearchEdit = (EditText) findViewById(R.id.search_edittext);
        findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so a field holding only spaces starts no search.
                search(mSearchEdit.getText().toString().trim());
            }
        });
        GridView hotSearch = (GridView) findViewById(R.id.video_hot_search);
        mHotAdapter = new ArrayAdapter<String>(this, R.layout.video_hot_search_item, mHotWords);
        hotSearch.setAdapter(mHotAdapter);
        hotSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                search(mHotWords.get(position));
            }
        });

        VideoDao dao = new VideoDao(this);
        dao.setListener(this);
        // Both answers come back through onSuccess, told apart by request id.
        dao.getVideoHeadertag(100, tag, false);
        dao.getVideoHotSearch(101, tag, false);
    }

    /**
     * The first search adds the result fragment (Back takes it away again); while it is shown, a
     * new keyword searches in it.
     */
    private void search(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // Puts a tapped hot word into the field so it shows what was searched.
        mSearchEdit.setText(keyword);
        // After Back pops the result fragment it is no longer added, so the next search creates a
        // fresh one.
        if (mSearchFragment != null && mSearchFragment.isAdded()) {
            mSearchFragment.searchWithKeyword(keyword);
        } else {
            mSearchFragment = new VideoSearchResultFragment();
            Bundle args = new Bundle();
            // The keyword travels as VIEWTEMPLET_PARAM_TITLE.
            args.putString("VIEWTEMPLET_PARAM_TITLE", keyword);
            mSearchFragment.setArguments(args);
            // Being on the back stack lets Back remove the results and show the pages again.
            getSupportFragmentManager().beginTransaction().add(R.id.video_search_container, mSearchFragment)
                    .addToBackStack(null).commit();
        }
    }

    @Override
    public void onSuccess(int requestCode, BaseBean bean) {
        if (bean == null) {
            return;
        }
        if (requestCode == 100) {
            mTags = ((VideoTagDataBean) bean).getData();
            ArrayList<Fragment> fragments = new ArrayList<Fragment>();
            for (VideoTagBean videoTag : mTags) {
                // Type "1" makes a collections page and any other type a videos page. Each page
                // gets its tag id as VIEWTEMPLET_PARAM_ID.
                Fragment fragment = "1".equals(videoTag.getType()) ? new CollectionVideoFragment() : new SingleVideoFragment();
                Bundle args = new Bundle();
                args.putString("VIEWTEMPLET_PARAM_ID", videoTag.getId());
                fragment.setArguments(args);
                fragments.add(fragment);
            }
            // The pager gets its pages before the indicator rebuilds, so the indicator reads the
            // new count and titles.
            mPagerAdapter.setFragments(fragments);
            mIndicator.notifyDataSetChanged();
        } else if (requestCode == 101 && ((VideoHotSearchBean) bean).getData() != null) {
            for (VideoHotSearchBean.HotSearch hot : ((VideoHotSearchBean) bean).getData()) {
                // Words are appended, never cleared, so a second answer would add to the first.
                mHotWords.add(hot.getKeyword());
            }
            mHotAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStart(int requestCode) {
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            ActivityUtils.finishActivity(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
