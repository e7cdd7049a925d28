/*
 * Loads a grid of items for a view template through a remote request and opens the configured
 * template when a cell is tapped. onCreate reads the request inputs and the template from the
 * arguments, then resolves an adapter class by name from the template's item view. onCreateView
 * sizes the grid and starts a request through ViewTempletDao, whose callback lands in onSuccess.
 * The first non-null response is kept in listBean, used to build the adapter by reflection, and
 * reported to an optional OnReadyListener. The item view string drives both the adapter class and
 * the grid's columns and spacing.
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
 * @ClassName: GridViewFragment01
 * @Description: 网格视图模板
 */
public class GridViewFragment01 extends BaseFragment implements AdapterView.OnItemClickListener, ResponseListener {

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
     * Simple name of an adapter class in com.evvenix.viewtemplet.adapter; setupGridView also reads
     * it to pick columns and spacing.
     */
    private String itemView;

    private String resultCode;

    private Bundle arguments;

    private int spacing;

    private int density;
    /**
     * GridView视图
     */
    private GridView gridView;

    private Adapter adapter;

    /**
     * Stays null when no class of that name is found, and then createAdapter does nothing and the
     * grid gets no adapter.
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
     * Null until the first successful response; onCreateView and onSuccess both test it to decide
     * whether an adapter can be built.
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
            // Whenever arguments are present they must carry a VIEWTEMPLET parcelable, since its
            // item view is read right away.
            itemView = this.viewTemplet.getItemView();
            try {
                // The item view is appended to the adapter package, so an item view of
                // G1_Adapter02 loads com.evvenix.viewtemplet.adapter.G1_Adapter02.
                adapterClass = Class.forName("com.evvenix.viewtemplet.adapter." + itemView);
            } catch (ClassNotFoundException e) {

                e.printStackTrace();
            }
        }
        // 请求数据的
        dao = new ViewTempletDao(getActivity());
        // Registers this fragment so that request results arrive in onSuccess, onStart and
        // onError.
        dao.setListener(this);
    }

    private void setupGridView() {
        gridView = (GridView) rootView.findViewById(R.id.gridview);
        gridView.setOnItemClickListener(GridViewFragment01.this);
        // Spacing is density times a per-layout factor: with a density of 3, G1_Adapter03 gives 4
        // columns and a horizontal spacing of 45, while G1_Adapter06 uses a factor of 12, giving 3
        // columns and 36.
        density = ActionUtil.getDensity(getActivity());
        // 列数和列间距
        if ("G1_Adapter01".equals(itemView)) {
            gridView.setNumColumns(2);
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
        // G2_Adapter01 sets only the column count, so spacing keeps its current value, which is 0
        // on a fresh fragment; any other item view leaves the column count unchanged.
        if ("G2_Adapter01".equals(itemView)) {
            gridView.setNumColumns(3);
        }
        gridView.setHorizontalSpacing(spacing);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_grid_view, container, false);

        setupGridView();
        // When the view is recreated after data has already arrived, the adapter is rebuilt on the
        // new grid straight away, before the next request returns.
        if (listBean != null) {
            createAdapter();
        }
        // A request is issued on every view creation, and its response reaches onSuccess with id
        // 101.
        loadData(false);
        return rootView;
    }

    /**
     * 通过反射创建适配器
     */
    public void createAdapter() {

        if (adapterClass != null) {
            // Takes the first public constructor, which has to accept the activity and the data
            // list, in that order.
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
        // The from value picks the request: G2_GridView sends parentId with the api argument,
        // G1_GridView sends the alias with the template's own api, and any other value sends an
        // empty map.
        if ("G2_GridView".equals(from)) {
            params.put("params[parentId]", parentId);
            params.put("api", api);
        } else if ("G1_GridView".equals(from)) {
            params.put("params[alias]", alias);
            params.put("api", viewTemplet.getApi());
        }
        // 101 is the request id that onSuccess switches on; isFromCache is passed through to the
        // dao unchanged.
        dao.getAListViewOneBean(params, 101, isFromCache);

    }

    @Override
    public void onSuccess(int id, BaseBean t) {
        // Drops responses that arrive after the fragment is detached, because createAdapter needs
        // the activity and the grid.
        if (!isAdded()) {
            return;
        }
        switch (id) {
        case 101:

            // Only the first non-null response builds the adapter and fires onReady; later
            // responses never rebuild it.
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
                // After the first load, listBean is replaced only when resultCode equals "0", and
                // the grid keeps its existing adapter either way.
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
        // The position indexes listBean's data, which is the same list handed to the adapter
        // constructor.
        extras.putString("VIEWTEMPLET_PARAM_ID", listBean.getData().get(position).getId());
        extras.putString("VIEWTEMPLET_PARAM_TITLE", listBean.getData().get(position).getName());
        String url = listBean.getData().get(position).getExinfo().getPic();
        // The picture URL is passed on only when the item's extra info holds a non-empty one.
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
         * Called once per fragment instance, right after the first response has been turned into
         * an adapter.
         */
        void onReady(GridViewFragment01 fragment);
    }
}
