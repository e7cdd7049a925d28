/*
 * Binds album detail entries, held by the AbstractAppListAdapter base, to rows showing a title, a
 * media-type icon, the author name, a relative publish time and counts of ups and comments.
 * getView creates a ViewHolder once per inflated row, stores it as the tag, and rebinds the fields
 * on each call. A tap anywhere on the row's root view sends the row position to the IndexCallback
 * passed to the constructor.
 */
package com.evvenix.viewtemplet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.res.R;
import com.evvenix.support.component.util.DateUtil;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractAppListAdapter;
import com.evvenix.viewtemplet.listener.IndexCallback;
import com.evvenix.viewtemplet.bean.AListViewThreeBean;

import java.util.List;

public class AListViewThreeAdapter extends AbstractAppListAdapter<AListViewThreeBean.AListViewThreeItemBean> {

	/**
	 * Called directly on every tap with no null check, so it must be non-null whenever rows can be
	 * clicked.
	 */
	private IndexCallback	listener;

	public AListViewThreeAdapter(Context context, List<AListViewThreeBean.AListViewThreeItemBean> list, IndexCallback listener) {
		super(context, list);
		this.listener = listener;
	}

	@Override
	public int getCount() {
		// The count comes from the base class's list, the same list getView reads by position.
		return getList().size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.hero_album_detail_item, null);
			holder = new ViewHolder();
			holder.typeIcon = (ImageView) convertView.findViewById(R.id.album_type);
			holder.titleView = (TextView) convertView.findViewById(R.id.title);
			holder.userNameView = (TextView) convertView.findViewById(R.id.user_name);
			holder.createTimeView = (TextView) convertView.findViewById(R.id.create_time);
			holder.upCountView = (TextView) convertView.findViewById(R.id.topic_up_count);
			holder.commentCountView = (TextView) convertView.findViewById(R.id.topic_comment_count);
			holder.rootView = convertView.findViewById(R.id.root_view);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AListViewThreeBean.AListViewThreeItemBean bean = getList().get(position);

		if (bean.getTitle() != null) {
			holder.titleView.setText(bean.getTitle());
		}

		// Made visible first because a recycled row may have been left GONE by an earlier item.
		// Video wins over images: a has_video other than "0" picks the video icon. Otherwise an
		// image_count other than "0" picks the image icon, and when both are "0" the icon is
		// hidden. Both getters must return non-null strings.
		holder.typeIcon.setVisibility(View.VISIBLE);
		if (!bean.getHas_video().equals("0")) {
			holder.typeIcon.setImageResource(R.drawable.game_album_video_icon);
		} else {
			if (!bean.getImage_count().equals("0")) {
				holder.typeIcon.setImageResource(R.drawable.game_album_image_icon);
			} else {
				holder.typeIcon.setVisibility(View.GONE);
			}
		}
		holder.userNameView.setText(bean.getUser_name());
		// The publish time is turned into relative text by DateUtil on every bind, so the label
		// reflects the time of binding.
		holder.createTimeView.setText(DateUtil.formatRelativeTime(bean.getPublish_time()));
		holder.upCountView.setText(bean.getGood_count());
		holder.commentCountView.setText(bean.getComment_count());
		// A new listener is installed on each bind so that the captured position matches the item
		// now shown in the recycled row.
		holder.rootView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				listener.onItemClicked(position);
			}
		});
		return convertView;
	}

	static class ViewHolder {
		ImageView	typeIcon;
		TextView	titleView;
		TextView	userNameView;
		TextView	createTimeView;
		TextView	upCountView;
		TextView	commentCountView;
		View		rootView;
	}
}
