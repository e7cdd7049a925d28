/*
 * Binds list items to square bordered thumbnails with a title, three across the screen after a
 * margin allowance. On every bind it reads the theme's borderColor attribute from the activity and
 * applies it with a 2 dp border width. It then loads or clears the picture and resizes the image
 * view.
 */
package com.evvenix.viewtemplet.adapter;

import android.app.Activity;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvenix.res.R;
import com.evvenix.AppConfig;
import com.evvenix.custom.widget.BorderImageView;
import com.evvenix.ViewFinder;
import com.evvenix.support.component.util.ActionUtil;
import com.evvenix.support.component.util.ScreenUtils;
import com.evvenix.viewtemplet.bean.AListViewOneBean.AListViewOneItemBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class G1_Adapter02 extends BaseAdapter{
	
	private List<AListViewOneItemBean> items;
	private Activity activity;
	
	public G1_Adapter02(Activity activity,
			List list) {
		super();
		this.activity = activity;
		this.items = list;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public AListViewOneItemBean getItemBean(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if(view==null){
			view = LayoutInflater.from(activity).inflate(R.layout.g1_adapter_two_item_view, null);
		}
		AListViewOneItemBean bean = items.get(position);
		TextView title = ViewFinder.findCachedView(view, R.id.title);
		BorderImageView imageView = ViewFinder.findCachedView(view, R.id.img);
		int[] attrs = new int[]{R.attr.borderColor};
		// The TypedArray is obtained and recycled on every bind and must not be read after the
		// recycle call below.
		TypedArray ta = activity.obtainStyledAttributes(attrs);
		int maskColor = ta.getColor(0, R.attr.borderColor);	
		
		imageView.setBorderColor(maskColor);
		imageView.setBorderWidth((float)ScreenUtils.dpToPx(activity, 2.0f));
		ta.recycle(); 
		// A missing URL cancels any pending load and clears the drawable, so a recycled row does
		// not keep an older picture.
		if(bean.getExinfo()!=null&&!TextUtils.isEmpty(bean.getExinfo().getPic())){
			ImageLoader.getInstance().displayImage(bean.getExinfo().getPic(), imageView, AppConfig.plainOptions);
		}else{
			ImageLoader.getInstance().cancelDisplayTask(imageView);
			imageView.setImageDrawable(null);
		}
		title.setText(bean.getName());

		// Width and height get the same value, which keeps the thumbnail square. For example, if
		// getScreenWidth gives 1080 and getDensity gives 3, the size is (1080 - 180) / 3 = 300 px.
		int width = (ActionUtil.getScreenWidth(activity) - ActionUtil.getDensity(activity)*60)/3;
		// The image view must already have layout params from its inflated layout, because they
		// are changed in place here and then set again.
		ViewGroup.LayoutParams param = imageView.getLayoutParams();
		param.height = width;
		param.width = width;
		imageView.setLayoutParams(param);
		return view;
	}

	@Override
	public Object getItem(int position) {
		return getItemBean(position);
	}
}
