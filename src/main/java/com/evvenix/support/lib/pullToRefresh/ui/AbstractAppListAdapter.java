/*
 * Base list adapter over a list of beans. Count, item lookup and ids all read through getList(),
 * so a subclass can change the data source by overriding that one method. Rows come from getView,
 * which here just hands back the recycled view for subclasses to replace. The constructor also
 * loads one up animation from the pull-to-refresh resources for rows to share.
 */
package com.evvenix.support.lib.pullToRefresh.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;

import com.evvenix.bean.BaseBean;
import com.evvenix.support.lib.pullToRefresh.PullRefreshResources;

import java.util.List;

/**
 * 适配器基础类
 * 
 */
public abstract class AbstractAppListAdapter<T extends BaseBean> extends BaseAdapter {

	protected List<T> items;
	protected LayoutInflater mInflater;
	protected Context mContext;
	protected Animation animation; // 动画

	public AbstractAppListAdapter(Context context, List<T> items) {
		this.items = items;
		mInflater = LayoutInflater.from(context);
		mContext = context;
		animation = AnimationUtils.loadAnimation(mContext, PullRefreshResources.anim.up_animate);// 动画效果

	}

	@Override
	public int getViewTypeCount() {
		// Four view types are declared, but every row reports type 0 unless getItemViewType is
		// overridden; any type returned must stay below 4.
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}
	
	protected List<T> getList() {
		return items;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows.
		return getList() != null ? getList().size() : 0;
	}

	@Override
	public T getItem(int position) {
		// A negative or too-large position, or a null or empty list, yields null instead of
		// throwing.
		return position >= 0 && getList() != null && getList().size() > 0 && position < getList().size() ? getList().get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The bean's id string is parsed as a long, with a null id read as "0"; a null list, a
		// position past the end or a null item gives 0L.
		return getList() != null && getList().size() > 0 && position < getList().size() && getList().get(position) != null ? Long.valueOf(getList().get(position).getId() == null ? "0"
				: getList().get(position).getId()) : 0L;
	}

}
