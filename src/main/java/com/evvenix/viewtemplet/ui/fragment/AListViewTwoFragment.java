/*
 * Shows a list of items handed in through the fragment arguments and opens the configured view
 * template when one is tapped. onCreate reads the template and the item list, and onCreateView
 * chooses between the list layout and an empty-state view by the list size. onActivityCreated then
 * binds the adapter and click handler, but only when the list view was inflated.
 */
package com.evvenix.viewtemplet.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evvenix.bean.ViewTempletListBean;
import com.evvenix.res.R;
import com.evvenix.support.component.util.EmptyViewUtil;
import com.evvenix.ui.BaseFragment;
import com.evvenix.viewtemplet.adapter.AListViewTwoAdapter;
import com.evvenix.viewtemplet.bean.AListViewTwoBean;
import com.evvenix.viewtemplet.ui.BaseViewTemplet;

import java.util.ArrayList;

/**
 * @ClassName: AListViewTwoFragment
 * @Description: 列表视图模板
 */
public class AListViewTwoFragment extends BaseFragment {

    private ViewTempletListBean.ViewTemplet viewTemplet;

    private ListView listView;

    private ArrayList<AListViewTwoBean.AListViewTwoItemBean> items;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            this.viewTemplet = bundle.getParcelable("VIEWTEMPLET");
            // This one list backs both the adapter and the click handler, so a position in the
            // list view indexes straight into it.
            this.items = bundle.getParcelableArrayList("VIEWTEMPLET_DATA_LIST");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // An empty list gets a placeholder view with an icon and a message instead of the list
        // layout, so listView stays unset in that case.
        if (this.items.size() != 0) {
            mView = inflater.inflate(R.layout.vt_alistviewtwo_fragment, container, false);
            this.listView = (ListView) mView.findViewById(R.id.listview);
        } else {
            // 没有数据，应该显示提示信息
            mView = EmptyViewUtil.createEmptyView(getActivity(), R.drawable.empty_icon__4, getString(R.string.list_empty));
        }

        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Repeats the size check from onCreateView because listView exists only when items were
        // present.
        if (this.items.size() != 0) {
            setupListView();
        }
    }

    /**
     * 绑定适配器和点击事件
     */
    private void setupListView() {
        final AListViewTwoAdapter adapter = new AListViewTwoAdapter(getActivity(), this.items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle extras = new Bundle();
                // Hands the tapped item's id and name to the next template under the
                // VIEWTEMPLET_PARAM keys.
                extras.putString("VIEWTEMPLET_PARAM_ID", items.get(position).getId());
                extras.putString("VIEWTEMPLET_PARAM_TITLE", items.get(position).getName());
                BaseViewTemplet.openTemplet(getActivity(), viewTemplet, extras);
            }
        });
    }
}
