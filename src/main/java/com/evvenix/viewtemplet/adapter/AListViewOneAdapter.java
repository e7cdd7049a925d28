/*
 * Binds list items to rows with a title and an optional remote picture taken from the bean's
 * extra-info object. Each bind first resets the picture to the fallback background with no bitmap.
 * It starts an ImageLoader request only when a picture URL exists, and it always sets the title
 * from the bean's name.
 */
package com.evvenix.viewtemplet.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.res.R;
import com.evvenix.AppConfig;
import com.evvenix.ViewFinder;
import com.evvenix.viewtemplet.bean.AListViewOneBean.AListViewOneItemBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AListViewOneAdapter extends BaseAdapter{

	private final LayoutInflater inflater;
	private final List<AListViewOneItemBean> items;
	private Context context;
	
	
	public AListViewOneAdapter(Context context, List items) {
        super();
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

	@Override
	public int getCount() {
		return items.size();
	}
	
	public AListViewOneItemBean getItemBean(int position){
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if(view==null){
			// With a null parent, the root element's layout attributes are not applied, and the
			// list view gives the row default params.
			view = inflater.inflate(R.layout.vt_alistviewone_item, null);
		}
		AListViewOneItemBean bean = items.get(position);
		TextView titleView = ViewFinder.findCachedView(view, R.id.title);
		ImageView imageView = ViewFinder.findCachedView(view, R.id.img);
		// The reset comes before the URL check, so a row whose item has no extra info or an empty
		// URL shows the fallback background rather than a bitmap left from an earlier item.
		imageView.setBackgroundResource(R.drawable.max_global_default_failed_ws);
		imageView.setImageBitmap(null);
		if(bean.getExinfo()!=null&&!TextUtils.isEmpty(bean.getExinfo().getPic())){
			ImageLoader.getInstance().displayImage(bean.getExinfo().getPic(), imageView, AppConfig.cachedOptions);
		}
    	titleView.setText(bean.getName());
		return view;
	}

	@Override
	public Object getItem(int position) {
		return getItemBean(position);
	}

}
