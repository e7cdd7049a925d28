/*
 * Lists the videos of one sub-tag, whose id comes from the VIEWTEMPLET_PARAM_ID argument, in the
 * refresh grid and pages through them by the id of the last item held. Request ids 100 (first load
 * or empty-area tap) and 102 (pull to refresh) both ask from lastId "0" and replace the list. Id
 * 101 (pull at the foot) sends mLastId and appends the page. Each non-empty response moves mLastId
 * to its last item, so the next page starts after it. All three callbacks do nothing once the
 * activity is finishing, and a tap opens the router's screen with the item id under "topic_id".
 */
package com.evvenix.video.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.evvenix.app.ActivityRouter;
import com.evvenix.app.AppManager;
import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.ResponseListener;
import com.evvenix.video.R;
import com.evvenix.video.adapter.SingleVideoAdapter;
import com.evvenix.video.bean.VideoListBean;
import com.evvenix.video.bean.VideoListDataBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SingleVideoFragment extends VideoRefreshFragment implements ResponseListener {

    private SingleVideoAdapter mVideoAdapter;
    private List<VideoListBean> mVideoList;
    private String mTag ="SingleVideoFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, so the fragment has to be created with an
        // arguments bundle.
        mTagId=getArguments().getString("VIEWTEMPLET_PARAM_ID");
        mVdao.setListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mEmptyViewRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(100);
            }
        });
        loadData(100);
    }

    @Override
    protected void setRefreshGridViewAdapter() {
        mVideoAdapter = new SingleVideoAdapter(getActivity());
        mRefreshGridView.setAdapter(mVideoAdapter);
    }

    @Override
    protected void getVideoDatas() {
        loadData(102);
    }

    private void loadData(int loadDataWhich) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[subId]", mTagId);
        // lastId "0" requests the first page; loads 100 and 102 both use it.
        params.put("params[lastId]", "0");
        mVdao.getVideoList(loadDataWhich, params,mTag, false);

    }

    private void loadMoreData(){
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[subId]", mTagId);
        // mLastId is the id of the last item received; if the current list ends with an item of id
        // "57", this asks for the page after 57.
        params.put("params[lastId]", mLastId);
        mVdao.getVideoList(101, params,mTag, false);
    }

    @Override
    protected void setRefreshGridViewItemClick(AdapterView<?> parent, View view, int position, long id) {
        ActivityRouter router = AppManager.getInstance().getRouter();
        Bundle bundle = new Bundle();
        // position indexes mVideoList, which is the list last handed to the adapter.
        bundle.putString("topic_id", mVideoList.get(position).getId());
        router.startActivity(mActivity, 0, bundle);
    }

    @Override
    public void onSuccess(int which, BaseBean bean) {
        if (!mActivity.isFinishing()) {
            // The empty area is hidden for every success id, even when the bean is null or its
            // list is empty.
            mEmptyViewRl.setVisibility(View.GONE);
            switch (which) {
                case 100:
                    if (bean != null) {
                        mVideoList = ((VideoListDataBean) bean).getData();
                        // An empty or null list leaves the adapter and mLastId unchanged, though
                        // mVideoList now holds that list.
                        if (null != mVideoList && 0 != mVideoList.size()) {
                            mLastId = mVideoList.get(mVideoList.size() - 1).getId();
                            mVideoAdapter.setVideoList(mVideoList);
                            mVideoAdapter.notifyDataSetChanged();
                        }

                    }
                    break;
                case 101:
                    if (bean != null) {
                        VideoListDataBean page = ((VideoListDataBean) bean);
                        List<VideoListBean> beans = page.getData();
                        if (beans != null && beans.size() != 0 || mActivity == null) {
                            mLastId = beans.get(beans.size() - 1).getId();
                            // mVideoList is null if no first page has been stored yet, so it is
                            // created before the append.
                            if (mVideoList == null) {
                                mVideoList = new ArrayList<VideoListBean>();
                            }
                            mVideoList.addAll(beans);
                            // The adapter receives the whole list with the appended items; the
                            // adapter's content decides what is shown.
                            mVideoAdapter.setVideoList(mVideoList);
                            mVideoAdapter.notifyDataSetChanged();
                        } else {
                            // An empty page and a null bean both end in the same no-more-videos
                            // toast, and mLastId stays put, so the next pull asks again from the
                            // same point.
                            ToastUtils.showToast(mActivity, getResources().getString(R.string.video_no_more));

                        }
                    } else {
                        ToastUtils.showToast(mActivity, getResources().getString(R.string.video_no_more));

                    }

                    break;
                case 102:
                    // The indicator is stopped before the bean is checked, so it ends even on a
                    // null bean.
                    mRefreshGridView.onRefreshComplete();
                    if (bean != null) {
                        mVideoList = ((VideoListDataBean) bean).getData();
                        if (null != mVideoList && 0 != mVideoList.size()) {
                            mLastId = mVideoList.get(mVideoList.size() - 1).getId();
                            mVideoAdapter.setVideoList(mVideoList);
                            mVideoAdapter.notifyDataSetChanged();
                        }

                    }
                    break;

            }
        }

    }

    @Override
    public void onStart(int which) {
        if (!mActivity.isFinishing()) {
            switch (which) {
                case 100:
                    mEmptyViewRl.setVisibility(View.VISIBLE);
                    mEmptyViewRl.removeAllViews();
                    mEmptyViewRl.addView(mLoadingView);
                    break;
            }
        }

    }

    @Override
    public void onError(VolleyError e, int which) {
        if (!mActivity.isFinishing()) {
            switch (which) {
                case 100:
                    mEmptyViewRl.setVisibility(View.VISIBLE);
                    mEmptyViewRl.removeAllViews();
                    mEmptyViewRl.addView(mRetryView);
                    break;
                // Load-more failures (101) change nothing visible.
                case 102:
                    mRefreshGridView.onRefreshComplete();
                    break;

            }
        }

    }

    @Override
    protected void pullToFoot() {
        // Pulling at the foot fetches the page after mLastId.
        loadMoreData();
    }
}
