/*
 * Base list adapter that keeps a list of BaseBean items for subclasses to draw in getView. Counts,
 * items and ids come from that list, with bounds and null checks, and each id is parsed from the
 * bean's string id. setVideoList swaps in the caller's list and addVideoList appends to the
 * current one. Both notify the attached view.
 */
package com.evvenix.video.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evvenix.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class VideoFragmentAdapter<T extends BaseBean> extends BaseAdapter{

	protected List<T> mBean = new ArrayList<T>();
	
	protected Context mContext;
	protected LayoutInflater mInflater;
	public VideoFragmentAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
	}
	@Override
	public int getCount() {
		return mBean != null ? mBean.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		if (position < 0 || mBean == null || mBean.size() <= 0 || position >= mBean.size()) {
			return null;
		}
		return mBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		if (mBean == null || mBean.size() <= 0 || position >= mBean.size() || mBean.get(position) == null) {
			return 0;
		}
		// A null id becomes 0. "42" gives 42, while a non-numeric id makes Long.valueOf throw
		// NumberFormatException.
		return Long.valueOf(mBean.get(position).getId() == null ? "0" : mBean.get(position).getId());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}

	public void setVideoList(List<T> beanList) {
		// Keeps the caller's list itself. If it is null, getCount returns 0, and addVideoList
		// needs a non-null list again.
		mBean = beanList;
		notifyDataSetChanged();
	}
	
	public void addVideoList(List<T> beanList) {
		mBean.addAll(beanList);
		notifyDataSetChanged();
	}
}
