/*
 * Shows a list of expandable rows built from data handed in through the arguments, with no request
 * of its own. onCreate reads the ViewTemplet and the item list, onCreateView inflates the list
 * layout when there are items or an empty view otherwise, and onActivityCreated wraps
 * AListViewFourAdapter in a SlideExpandableListAdapter. A tap on a grid cell inside a row opens
 * another templet with that cell's expand id and name, and expanding or collapsing a row swaps its
 * arrow icon and name color.
 */
package com.evvenix.viewtemplet.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.app.R;
import com.evvenix.bean.ViewTempletListBean;
import com.evvenix.support.component.util.EmptyViewUtil;
import com.evvenix.support.lib.slideexpandable.AbstractSlideExpandableListAdapter;
import com.evvenix.support.lib.slideexpandable.SlideExpandableListAdapter;
import com.evvenix.ui.BaseFragment;
import com.evvenix.viewtemplet.adapter.AListViewFourAdapter;
import com.evvenix.viewtemplet.bean.AListViewFourBean;
import com.evvenix.viewtemplet.ui.BaseViewTemplet;

import java.util.ArrayList;

/**
 * 
 * A_ListView_Four 样式  类 ViewTemplet
 * 
 */
public class AListViewFourFragment extends BaseFragment {

	private ArrayList<AListViewFourBean.AListViewFourItemBean> dataList;
	
	private ViewTempletListBean.ViewTemplet viewTemplet;
	
	private ListView listView;
	
	private SlideExpandableListAdapter slideAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if(bundle != null){
			viewTemplet = bundle.getParcelable("VIEWTEMPLET");
			// dataList.size() is called in onCreateView and onActivityCreated, so the arguments
			// need a VIEWTEMPLET_DATA_LIST entry.
			dataList = bundle.getParcelableArrayList("VIEWTEMPLET_DATA_LIST");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(dataList.size() != 0){
			mView = inflater.inflate(R.layout.vt_alistviewtwo_fragment, container, false);
			listView = (ListView) mView.findViewById(R.id.listview);
		}else{
			mView = EmptyViewUtil.createEmptyView(getActivity(),R.drawable.empty_icon__4,getString(R.string.list_empty));
		}
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// listView is only looked up when the list is non-empty, so the adapter is built under the
		// same check.
		if(dataList.size() != 0){
			buildAdapter();
		}
	}

	private void buildAdapter() {
		AListViewFourAdapter adapter = new AListViewFourAdapter(getActivity(), dataList);
		adapter.setListener(new AListViewFourAdapter.OnCellClickListener() {
			
			@Override
			public void onCellClick(int postion, int cellPos) {
				Bundle bundle = new Bundle();
				// postion selects the row and cellPos the cell within that row's grid data.
				bundle.putString("VIEWTEMPLET_PARAM_ID", dataList.get(postion).getGridData().get(cellPos).getExpand_id());
				bundle.putString("VIEWTEMPLET_PARAM_TITLE", dataList.get(postion).getGridData().get(cellPos).getExpand_name());
				BaseViewTemplet.openTemplet(getActivity(), viewTemplet, bundle);
			}
		});
		// In each row, the view with id expandable_toggle_button toggles the view with id
		// expandable.
		slideAdapter = new SlideExpandableListAdapter(adapter, R.id.expandable_toggle_button, R.id.expandable);
		slideAdapter.setItemExpandCollapseListener(new AbstractSlideExpandableListAdapter.OnItemExpandCollapseListener() {
			
			@Override
			public void onExpand(View itemView, int position) {
				// getChildAt counts only visible rows, so the index is relative: adapter position
				// 12 with first visible 10 gives child 2; an off-screen row returns null and is
				// left alone.
				View row = listView.getChildAt(position - listView.getFirstVisiblePosition());
				if(row == null){
					return;
				}
				((ImageView)row.findViewById(R.id.icon)).setImageResource(R.drawable.arrow_down_p);
				((TextView)row.findViewById(R.id.name)).setTextColor(getResources().getColor(R.color.vt_alistviewfour_item_tv_p));
				
			}
			
			@Override
			public void onCollapse(View itemView, int position) {
				View row = listView.getChildAt(position - listView.getFirstVisiblePosition());
				if(row == null){
					return;
				}
				((ImageView)row.findViewById(R.id.icon)).setImageResource(R.drawable.arrow_down_d);
				((TextView)row.findViewById(R.id.name)).setTextColor(getResources().getColor(R.color.vt_alistviewfour_item_tv));
			}
		});
		listView.setAdapter(slideAdapter);
	}

}
