/*
 * Fills a grid from a request made through ViewTempletDao and opens the configured view template
 * for a tapped cell. The arguments supply the request inputs and the template, whose item view
 * names both the adapter class, loaded by reflection, and the grid's column layout. onCreateView
 * prepares the grid and fires the request. onSuccess stores the first non-null result, builds the
 * adapter from it and notifies any OnReadyListener.
 */
package com.evvenix.viewtemplet.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ViewTempletListBean;
import com.evvenix.res.R;
import com.evvenix.support.component.util.ActionUtil;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.ResponseListener;
import com.evvenix.ui.BaseFragment;
import com.evvenix.viewtemplet.bean.AListViewOneBean;
import com.evvenix.viewtemplet.ui.BaseViewTemplet;
import com.evvenix.viewtemplet.ui.ViewTempletDao;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

/**
 * 网格视图模板
 */
public class GridViewFragment02 extends BaseFragment implements AdapterView.OnItemClickListener, ResponseListener {
	/**
	 * 父节点ID
	 */
	private String parentId;

	/**
	 * 唯一标示
	 */
	private String alias;

	/**
	 * 主要用来区分G1还是G2
	 */
	private String from;

	/**
	 * Names a class inside com.evvenix.viewtemplet.adapter and also keys the column and spacing
	 * choice.
	 */
	private String itemView;

	private Bundle arguments;

	private int spacing;

	private int density;
	/**
	 * GridView视图
	 */
	private GridView gridView;

	private Adapter adapter;

	/**
	 * Left null if the named class cannot be loaded, which makes createAdapter a no-op.
	 */
	private Class<?> adapterClass = null;

	/**
	 * 请求参数
	 */
	private String api;

	/**
	 * 初始化是否完毕的监听
	 */
	private OnReadyListener listener;

	/**
	 * 视图模板的数据
	 */
	private ViewTempletListBean.ViewTemplet viewTemplet;

	/**
	 * 根view
	 */
	private View rootView;

	/**
	 * 返回码
	 */
	private String resultCode;

	/**
	 * Set by the first response in onSuccess; a non-null value lets a recreated view build its
	 * adapter at once.
	 */
	private AListViewOneBean listBean;

	private ViewTempletDao dao;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		arguments = getArguments();
		if (arguments != null) {
			parentId = arguments.getString("parentId");
			alias = arguments.getString("VIEWTEMPLET_PARAM_ID");
			api = arguments.getString("api");
			from = arguments.getString("from");
			viewTemplet = arguments.getParcelable("VIEWTEMPLET");
			// Assumes a VIEWTEMPLET parcelable whenever arguments exist, since it is dereferenced
			// immediately.
			itemView = viewTemplet.getItemView();
			try {
				// For example, an item view of G1_Adapter05 resolves
				// com.evvenix.viewtemplet.adapter.G1_Adapter05.
				adapterClass = Class.forName("com.evvenix.viewtemplet.adapter." + itemView);
			} catch (ClassNotFoundException e) {

				e.printStackTrace();
			}
		}
		// 请求数据的
		dao = new ViewTempletDao(getActivity());
		dao.setListener(this);
	}

	/**
	 * 设置列数和列间距
	 */
	private void setupGridView() {
		gridView = (GridView) rootView.findViewById(R.id.gridview);
		gridView.setOnItemClickListener(GridViewFragment02.this);
		density = ActionUtil.getDensity(getActivity());
		// 列数和列间距
		if ("G1_Adapter01".equals(itemView)) {
			gridView.setNumColumns(2);
			// Spacing equals density times 15 here, for instance 30 at a density of 2.
			spacing = density * 15;
		}
		if ("G1_Adapter02".equals(itemView)) {
			gridView.setNumColumns(3);
			spacing = density * 15;
		}
		if ("G1_Adapter03".equals(itemView)) {
			gridView.setNumColumns(4);
			spacing = density * 15;
		}
		if ("G1_Adapter04".equals(itemView)) {
			gridView.setNumColumns(1);
			spacing = density * 15;
		}
		if ("G1_Adapter05".equals(itemView)) {
			gridView.setNumColumns(2);
			spacing = density * 15;
		}
		if ("G1_Adapter06".equals(itemView)) {
			gridView.setNumColumns(3);
			spacing = density * 12;
		}
		// No spacing is assigned for G2_Adapter01, so a new fragment uses 0.
		if ("G2_Adapter01".equals(itemView)) {
			gridView.setNumColumns(3);
		}
		gridView.setHorizontalSpacing(spacing);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.rootView = inflater.inflate(R.layout.fragment_grid_view, container, false);

		setupGridView();
		// Rebuilds the adapter for a freshly inflated grid when earlier data is already held.
		if (listBean != null) {
			createAdapter();
		}
		loadData(false);
		return rootView;
	}

	/**
	 * 通过反射创建适配器
	 */
	public void createAdapter() {
		if (adapterClass != null) {
			// The first public constructor has to take the activity followed by the data list.
			Constructor<?> constructor = adapterClass.getConstructors()[0];

			Object[] params = { getActivity(), this.listBean.getData() };
			try {
				adapter = (Adapter) constructor.newInstance(params);
			} catch (java.lang.InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			gridView.setAdapter((ListAdapter) adapter);
		}
	}

	public void loadData(boolean isFromCache) {
		HashMap<String, String> params = new HashMap<String, String>();
		// G2_GridView requests by parentId with the api argument, G1_GridView by alias with the
		// template's api, and other values send no parameters.
		if ("G2_GridView".equals(from)) {
			params.put("params[parentId]", parentId);
			params.put("api", api);
		} else if ("G1_GridView".equals(from)) {
			params.put("params[alias]", alias);
			params.put("api", viewTemplet.getApi());
		}
		// The id 101 ties this request to the case handled in onSuccess.
		dao.getAListViewOneBean(params, 101, isFromCache);

	}

	@Override
	public void onSuccess(int id, BaseBean t) {
		// Ignores results once the fragment is no longer attached to an activity.
		if (!isAdded()) {
			return;
		}
		switch (id) {
		case 101:

			// The adapter is created and onReady fired only for the first non-null result.
			if (listBean == null) {
				listBean = (AListViewOneBean) t;
				if (listBean != null) {
					createAdapter();
					if (listener != null) {
						listener.onReady(this);
					}
				}
				return;
			}
			if (t != null) {
				// Later results replace listBean only when resultCode is "0", and the adapter is
				// left as it was.
				if ("0".equals(resultCode)) {
					listBean = (AListViewOneBean) t;
				} else {
					AListViewOneBean tmpBean = (AListViewOneBean) t;
					if (tmpBean.getData() == null || tmpBean.getData().isEmpty()) {
					}
				}
			}
			break;
		}

	}

	@Override
	public void onStart(int id) {

	}

	@Override
	public void onError(VolleyError error, int id) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle extras = new Bundle();
		// Reads the tapped item from listBean by position, matching the list the adapter was
		// given.
		extras.putString("VIEWTEMPLET_PARAM_ID", listBean.getData().get(position).getId());
		extras.putString("VIEWTEMPLET_PARAM_TITLE", listBean.getData().get(position).getName());
		String url = listBean.getData().get(position).getExinfo().getPic();
		// Adds the picture parameter only for a non-empty URL.
		if (!TextUtils.isEmpty(url)) {
			extras.putString("VIEWTEMPLET_PARAM_PIC", url);
		}
		BaseViewTemplet.openTemplet(getActivity(), viewTemplet, extras);
	}

	/**
	 * 设置监听
	 */
	public void setListener(OnReadyListener listener) {
		this.listener = listener;
	}

	/**
	 * 监听Fragment初始化
	 */
	public interface OnReadyListener {
		/**
		 * Fires a single time per instance, once the first result has produced an adapter.
		 */
		void onReady(GridViewFragment02 fragment);
	}
}
