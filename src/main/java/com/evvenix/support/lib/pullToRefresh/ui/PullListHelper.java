/*
 * Gives an existing list view the same pull-to-refresh handling as the fragment base, as a helper
 * object rather than a fragment. The constructor inflates detached loading and retry views, limits
 * pulling to the top and attaches all four listeners, so the list responds as soon as the helper
 * is built. A pull calls loadNewMsg, and reaching the last item or tapping the row after the data
 * calls loadOldMsg. Taps on data rows are shifted past the headers before reaching
 * listViewItemClick. All strings, drawables and date formats come from the context passed in.
 */
package com.evvenix.support.lib.pullToRefresh.ui;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ListBean;
import com.evvenix.support.lib.pullToRefresh.PullRefreshResources;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;

public abstract class PullListHelper<T extends ListBean> {

    private View loadingView;
    private View retryView;
    private PullToRefreshListView pullRefreshListView;
    private Context context;

    public PullListHelper(Context context, PullToRefreshListView pullRefreshListView) {
        this.context = context;
        this.pullRefreshListView = pullRefreshListView;

        // Inflated with no parent, so the views stay detached; callers reach them through the
        // getters.
        loadingView = LayoutInflater.from(this.context).inflate(PullRefreshResources.layout.global_empty_loading, null);
        retryView = LayoutInflater.from(this.context).inflate(PullRefreshResources.layout.global_retry_loading, null);
        this.pullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // The listener fields below are set by field initializers, which run before this
        // constructor body, so none of them is null here.
        this.pullRefreshListView.setOnRefreshListener(refreshListener);
        this.pullRefreshListView.setOnLastItemVisibleListener(lastItemVisibleListener);
        this.pullRefreshListView.setOnItemClickListener(itemClickListener);
        this.pullRefreshListView.setOnPullEventListener(pullEventListener);
    }

    public View getLoadingView() {
        return loadingView;
    }

    public View getRetryView() {
        return retryView;
    }


    private PullToRefreshBase.OnPullEventListener pullEventListener = new PullToRefreshBase.OnPullEventListener<ListView>() {

        @Override
        public void onPullEvent(PullToRefreshBase<ListView> refreshView, com.evvenix.support.lib.pullToRefresh.PullToRefreshBase.State state, com.evvenix.support.lib.pullToRefresh.PullToRefreshBase.Mode direction) {
            // On RESET, the current date and time becomes the last-update label, and any failure
            // is only printed. Pull, release and refreshing each set their own label, with the
            // progress drawable added while refreshing.
            if (state.ordinal() == PullToRefreshBase.State.RESET.ordinal()) {
                try {
                    String label = DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("上次刷新时间:" + label);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (state.ordinal() == PullToRefreshBase.State.PULL_TO_REFRESH.ordinal()) {
                refreshView.getLoadingLayoutProxy().setLabel(context.getString(PullRefreshResources.string.pull_to_refresh_pull_label));
            } else if (state.ordinal() == PullToRefreshBase.State.RELEASE_TO_REFRESH.ordinal()) {
                refreshView.getLoadingLayoutProxy().setLabel(context.getString(PullRefreshResources.string.pull_to_refresh_release_label));
            } else if (state.ordinal() == PullToRefreshBase.State.REFRESHING.ordinal()) {
                refreshView.getLoadingLayoutProxy().setLabel(context.getString(PullRefreshResources.string.pull_to_refresh_refreshing_label));
                refreshView.getLoadingLayoutProxy().setLoadingDrawable((context.getResources().getDrawable(PullRefreshResources.drawable.global_progress_loading)));
            } else if (state.ordinal() == PullToRefreshBase.State.MANUAL_REFRESHING.ordinal()) {
            }

        }

    };
    private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            // No activity or lifecycle check here; every refresh the list reports goes straight to
            // loadNewMsg.
            loadNewMsg();
        }

    };

    private PullToRefreshBase.OnLastItemVisibleListener lastItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener() {

        @Override
        public void onLastItemVisible() {
            // Unguarded, so loadOldMsg runs on each last-item report.
            loadOldMsg();
        }

    };
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Clears any checked state, then maps the tapped position past the header rows.
            getListView().clearChoices();
            final int headerViewCount = getListView().getHeaderViewsCount();
            if (isDataPosition(position)) {
                final int dataPos = position - headerViewCount;
                // A null item inside the data range gets no click callback.
                if (!isNullItem(getList().getItem(dataPos))) {
                    listViewItemClick(parent, view, dataPos, id);
                }
            } else if (isLastPosition(position)) {
                loadOldMsg();
            }
        }

        boolean isNullItem(BaseBean bean) {
            return bean == null;
        }

        boolean isLastPosition(int position) {
            // Subtracting 1 counts one header row: with 10 items, position 11 gives 10 >= 10,
            // which triggers loadOldMsg.
            return position - 1 >= getList().getSize();
        }

    };

    /**
     * 重新加载最新信息
     */
    public abstract void loadNewMsg();

    /**
     * 重新加载更多信息
     */
    public abstract void loadOldMsg();

    /**
     * 数据源
     */
    public abstract T getList();

    /**
     * 列表点击事件
     */
    public abstract void listViewItemClick(AdapterView parent, View view, int position, long id);

    public ListView getListView() {
        // Returns the inner ListView; its header count offsets every click position.
        return pullRefreshListView.getRefreshableView();
    }

    boolean isDataPosition(int position) {
        // True when the position minus the headers lies in 0..size-1; with two headers and 5
        // items, positions 2 to 6 qualify.
        return position - getListView().getHeaderViewsCount() < getList().getSize() && position - getListView().getHeaderViewsCount() >= 0;
    }

}
