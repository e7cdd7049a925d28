/*
 * Loads the sub-tags for mTagId, sent as params[parentId], into a three-column grid and opens
 * VideoDetailActivity for the tapped one. The request id chooses the UI path. Id 100, used for the
 * first load and for a tap on the empty area, swaps the empty area between the loading view, the
 * retry view and the grid. Id 102, used for a refresh, only ends the pull indicator and replaces
 * the list. The fragment registers itself as listener of the inherited mVdao in onCreate, so
 * responses for both ids come back to its own callbacks.
 */
package com.evvenix.video.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.ResponseListener;
import com.evvenix.video.R;
import com.evvenix.video.activity.VideoDetailActivity;
import com.evvenix.video.adapter.CollectionVideoAdapter;
import com.evvenix.video.bean.VideoSubTagBean;
import com.evvenix.video.bean.VideoSubTagDataBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CollectionVideoFragment extends VideoRefreshFragment implements ResponseListener {
    private CollectionVideoAdapter mAdapter;
    private List<VideoSubTagBean> mSubTagList;
    private String tag = "CollectionVideoFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before onViewCreated issues the first load, so the first onStart and its
        // response reach this fragment.
        mVdao.setListener(this);
        mSubTagList = new ArrayList<VideoSubTagBean>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mRefreshGridView.setNumColumns(3);
        mRefreshGridView.setColumnSpacing(getResources().getDimensionPixelOffset(R.dimen.video_grid_spacing));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After a failure the empty area holds the retry view; tapping it repeats load 100, which
        // shows the loading view again.
        mEmptyViewRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(100);
            }
        });
        loadData(100);
    }

    /**
     * 加载数据
     */
    private void loadData(int loadDataWhich) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[parentId]", mTagId);
        mVdao.getVideoSubtag(loadDataWhich, params, tag, false);

    }

    @Override
    public void onSuccess(int which, final BaseBean bean) {
        switch (which) {
        case 100:
            if (bean != null) {
                mEmptyViewRl.setVisibility(View.GONE);
                mRefreshGridView.setVisibility(View.VISIBLE);
                // The list reference itself is kept, so a click's position indexes the same list
                // the adapter shows.
                mSubTagList = ((VideoSubTagDataBean) bean).getData();
                mAdapter.setVideoList(mSubTagList);
            } else {
                mEmptyViewRl.setVisibility(View.VISIBLE);
                mRefreshGridView.setVisibility(View.GONE);
                mEmptyViewRl.removeAllViews();
                mEmptyViewRl.addView(mRetryView);
            }
            break;
        // A refresh leaves the grid visible; a null bean keeps the current list.
        case 102:
            mRefreshGridView.onRefreshComplete();
            if (bean != null) {
                mSubTagList = ((VideoSubTagDataBean) bean).getData();
                mAdapter.setVideoList(mSubTagList);
            }
            break;

        }
    }

    /**
     * Only the first load shows the loading view; a refresh shows nothing here at start.
     */
    @Override
    public void onStart(int which) {
        switch (which) {
        case 100:
            mEmptyViewRl.setVisibility(View.VISIBLE);
            mRefreshGridView.setVisibility(View.GONE);
            mEmptyViewRl.removeAllViews();
            mEmptyViewRl.addView(mLoadingView);
            break;
        }
    }

    @Override
    public void onError(VolleyError e, int which) {
        switch (which) {
        case 100:
            mEmptyViewRl.setVisibility(View.VISIBLE);
            mRefreshGridView.setVisibility(View.GONE);
            mEmptyViewRl.removeAllViews();
            mEmptyViewRl.addView(mRetryView);
            break;
        // A failed refresh only stops the indicator and keeps the items already shown.
        case 102:
            mRefreshGridView.onRefreshComplete();
            break;
        }
    }

    @Override
    protected void setRefreshGridViewAdapter() {
        mAdapter = new CollectionVideoAdapter(mActivity);
        mRefreshGridView.setAdapter(mAdapter);
    }

    @Override
    protected void pullToFoot() {

    }

    @Override
    protected void setRefreshGridViewItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Before any data arrives, mSubTagList is the empty list created in onCreate.
        VideoSubTagBean bean = mSubTagList.get(position);
        String subId = bean.getId();
        String title = bean.getName();
        Intent intent = new Intent();
        intent.setClass(mActivity, VideoDetailActivity.class);
        intent.putExtra("VIEWTEMPLET_PARAM_ID", subId);
        intent.putExtra("VIEWTEMPLET_PARAM_TITLE", title);
        ActivityUtils.startActivity(mActivity, intent);
    }

    @Override
    protected void getVideoDatas() {
        // Requests with id 102 so the response takes the refresh branch.
        loadData(102);
    }

}
