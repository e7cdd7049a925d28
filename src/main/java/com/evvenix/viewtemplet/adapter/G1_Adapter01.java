/*
 * Binds list items to rows with a title and a remote picture loaded through ImageLoader with
 * AppConfig.plainOptions. The adapter keeps no inflater and creates one from the context each time
 * it inflates a row. The list passed in is stored without copying.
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

public class G1_Adapter01 extends BaseAdapter{
	
	private List<AListViewOneItemBean> items;
	private Context context;
	
	public G1_Adapter01(Context context,
			List list) {
		super();
		this.context = context;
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
			// With a null parent, the root element's layout attributes are dropped and the hosting
			// view supplies default params.
			view = LayoutInflater.from(context).inflate(R.layout.g1_adapter_one_item_view, null);
		}
		AListViewOneItemBean bean = items.get(position);
		TextView title = ViewFinder.findCachedView(view, R.id.title);
		ImageView imageView = ViewFinder.findCachedView(view, R.id.img);
		// A recycled row without a picture URL is cleared so it does not keep the
		// image of an earlier item.
		if(bean.getExinfo()!=null&&!TextUtils.isEmpty(bean.getExinfo().getPic())){
			ImageLoader.getInstance().displayImage(bean.getExinfo().getPic(), imageView, AppConfig.plainOptions);
		}else{
			// Cancelling first stops a load still running for the row's earlier item from setting
			// its picture after the view has been cleared.
			ImageLoader.getInstance().cancelDisplayTask(imageView);
			imageView.setImageDrawable(null);
		}
		title.setText(bean.getName());
		return view;
	}

	@Override
	public Object getItem(int position) {
		return getItemBean(position);
	}
}
