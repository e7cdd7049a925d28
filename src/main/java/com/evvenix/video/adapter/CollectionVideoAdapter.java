/*
 * Shows collection rows, each with a name, a formatted update time and a cover image loaded
 * through Universal Image Loader. getView inflates a row only when no recycled view is offered and
 * keeps its child views in a holder stored as the view's tag. bindData then fills those views from
 * the inherited mBean list, which is replaced or extended through the base class's setVideoList
 * and addVideoList.
 */
package com.evvenix.video.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.support.component.util.DateUtil;
import com.evvenix.video.R;
import com.evvenix.video.bean.VideoSubTagBean;
import com.evvenix.video.bean.VideoSubTagExinfoBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class CollectionVideoAdapter extends VideoFragmentAdapter<VideoSubTagBean>{

	private DisplayImageOptions mOptions;

	public CollectionVideoAdapter(Context context) {
		super(context);
		// These options are built once and reused for every row. Images are cached in memory and
		// on disk, decoded as RGB_565 at 2 bytes per pixel instead of 4, and drawn with a 10-pixel
		// corner radius.
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(10)).build();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, replacing the base class's list lookup.
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Uses the row position as the id instead of the bean id parsed by the base class.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		CollectionVideoHolder holder;
		
		if (convertView == null) {
			holder = new CollectionVideoHolder();

			// With a null parent, the layout_* attributes on the layout's root are not applied.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.video_collection_item, null);
			holder.cover = (ImageView)convertView.findViewById(R.id.collection_video_item_iv);
			holder.name = (TextView)convertView.findViewById(R.id.collection_video_name);
			holder.time = (TextView)convertView.findViewById(R.id.collection_video_time);
			convertView.setTag(holder);
		} else {
			// A recycled view already carries its holder, so the findViewById lookups run once per
			// inflated row.
			holder = (CollectionVideoHolder)convertView.getTag();
		}
		
		bindData(holder, position);
		return convertView;
	}
	
	private void bindData(CollectionVideoHolder holder, int position) {
		// position must be below mBean.size(). A null bean leaves the recycled row showing
		// whatever it last displayed.
		VideoSubTagBean bean = mBean.get(position);
		if (bean != null) {
			holder.name.setText(bean.getName());
			VideoSubTagExinfoBean exinfo = bean.getExinfo();
			holder.time.setText(DateUtil.formatUpdateTime(exinfo.getUpdate_time()));
			String url = exinfo.getPic();
			// A null or empty url clears the cover so that a reused row does not keep an earlier
			// item's picture.
			if (TextUtils.isEmpty(url)) {
				holder.cover.setImageBitmap(null);
			} else {
				ImageLoader.getInstance().displayImage(url, holder.cover, mOptions);
			}
		}
	}

	
	class CollectionVideoHolder {
		ImageView cover;
		TextView name;
		TextView time;
	}
}
