/*
 * Abstract base for a fragment that shows videos in a pull-to-refresh grid and leaves the data
 * work to subclasses. onCreate reads the channel ID argument and builds the VideoDao. onCreateView
 * inflates the layout, creates the listeners, registers them on the grid and then asks the
 * subclass to attach its adapter. A pull from the top calls getVideoDatas, reaching the last item
 * calls pullToFoot, and a tapped cell is handed to setRefreshGridViewItemClick, while the
 * pull-event listener only rewrites the header texts for each pull state.
 */
package com.evvenix.video.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshGridView;
import com.evvenix.ui.BaseFragment;
import com.evvenix.video.R;
import com.evvenix.video.dao.VideoDao;

/**
 * 下拉刷新、滑到底部加载更多的Fragment基类
 */
public abstract class VideoRefreshFragment extends BaseFragment {

    public static String       TAG            = "VideoRefreshFragment";

    /**
     * Cached in onCreate from getActivity(), so it is null before onCreate runs.
     */
    protected Activity         mActivity      = null;

    /** 内容刷新VIEW */
    protected PullToRefreshGridView mRefreshGridView;
    /** 正在载入VIEW */
    protected View             mLoadingView   = null;
    /** 载入失败VIEW */
    protected View             mRetryView     = null;
    /** 列表为空VIEW */
    protected RelativeLayout   mEmptyViewRl   = null;
    
    /** 视频数据访问对象 */
    protected VideoDao        mVdao;

    /** 频道ID */
    protected String           mTagId         = "0";
    /** 最后一条数据ID */
    protected String           mLastId        = "0";

    /** 刷新数据的监听器 */
    private PullToRefreshBase.OnRefreshListener<GridView> mRefreshListener;
    /** Item点击监听器 */
    private AdapterView.OnItemClickListener             mItemClickListener;
    /** GridView滑到底端监听器 */
    private PullToRefreshBase.OnLastItemVisibleListener                   mLastItemListener;
    /** 上拉下拉监听 */
    private PullToRefreshBase.OnPullEventListener<GridView>      mPullListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // getArguments() is not checked for null, so the fragment must be created with an
        // arguments Bundle; a Bundle without this key sets mTagId to null instead of keeping the
        // "0" default.
        mTagId = getArguments().getString("VIEWTEMPLET_PARAM_ID");
        mVdao = new VideoDao(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_video_layout, container, false);

        mLoadingView = LayoutInflater.from(getActivity()).inflate(R.layout.video_empty_loading, container, false);
        mRetryView = LayoutInflater.from(getActivity()).inflate(R.layout.video_retry_loading, container, false);

        // Reads the same key as onCreate again, so mTagId ends up with the same value it was given
        // there.
        mTagId = getArguments().getString("VIEWTEMPLET_PARAM_ID");

        // Must run before initView, which registers these listener fields on the grid; with the
        // order swapped the grid would receive null listeners.
        createListener();

        initView(view);

        // Runs after initView, so the subclass can rely on mRefreshGridView already being found
        // and configured when it sets the adapter.
        setRefreshGridViewAdapter();

        return view;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initView(View view) {

        mRefreshGridView = (PullToRefreshGridView) view.findViewById(R.id.video_refresh_grid);
        mEmptyViewRl = (RelativeLayout) view.findViewById(R.id.video_refresh_empty_view);

        // Only pulling from the top is enabled; loading more comes from the last-item-visible
        // listener, not from a pull at the end.
        mRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // The grid starts in its no-more-data state; what that looks like is decided by
        // PullToRefreshGridView.
        mRefreshGridView.setNoMoreData();

        mRefreshGridView.setOnRefreshListener(mRefreshListener);
        mRefreshGridView.setOnPullEventListener(mPullListener);
        mRefreshGridView.setOnLastItemVisibleListener(mLastItemListener);
        mRefreshGridView.setOnItemClickListener(mItemClickListener);
    }

    /**
     * 设置RefreshGridView的适配器
     */
    protected abstract void setRefreshGridViewAdapter();

    /**
     * 获取视频列表数据
     */
    protected abstract void getVideoDatas();

    /**
     * 滑到底部时的动作
     */
    protected abstract void pullToFoot();

    /**
     * RefreshGridView单项点击监听
     * 
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    protected abstract void setRefreshGridViewItemClick(AdapterView<?> parent, View view, int position, long id);

    /**
     * Each listener only forwards to an abstract hook or updates the header, so subclasses never
     * register listeners on the grid themselves.
     */
    private void createListener() {
        mRefreshListener = new PullToRefreshBase.OnRefreshListener<GridView>() {

            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                getVideoDatas();
            }
        };

        mLastItemListener = new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                pullToFoot();
            }
        };

        mPullListener = new PullToRefreshBase.OnPullEventListener<GridView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<GridView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                // RESET ends a pull, so the header records the current time as the last refresh,
                // formatted with abbreviated date and time.
                if (state == PullToRefreshBase.State.RESET) {
                    // Any exception while formatting or setting the label is only printed, and the
                    // previous label stays in place.
                    try {
                        String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("上次刷新时间:" + label);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (state == PullToRefreshBase.State.PULL_TO_REFRESH) {
                    refreshView.getLoadingLayoutProxy().setLabel(getString(R.string.pull_to_refresh_pull_label));
                } else if (state == PullToRefreshBase.State.RELEASE_TO_REFRESH) {
                    refreshView.getLoadingLayoutProxy().setLabel(getString(R.string.pull_to_refresh_release_label));
                } else if (state == PullToRefreshBase.State.REFRESHING) {
                    refreshView.getLoadingLayoutProxy().setLabel(getString(R.string.pull_to_refresh_refreshing_label));
                    // Only the refreshing state swaps in the progress drawable; the other states
                    // leave the drawable unchanged.
                    refreshView.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.drawable.global_progress_loading));
                } else if (state == PullToRefreshBase.State.MANUAL_REFRESHING) {

                }
            }

        };

        mItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click arguments are passed to the subclass hook unchanged.
                setRefreshGridViewItemClick(parent, view, position, id);
            }
        };

    }
}
