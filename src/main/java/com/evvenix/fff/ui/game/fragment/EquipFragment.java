/*
 * Shows a grid of equipment entries chosen by the "VIEWTEMPLET_PARAM_ID" argument: the value "all"
 * keeps the full list from GuideDataManager, and any other value keeps only the entries whose type
 * equals it. onCreate fills the list before onCreateView builds the adapter and the click listener
 * from it. Tapping a cell opens EquipInfoActivity with that entry's id.
 */
package com.evvenix.fff.ui.game.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.evvenix.guide.R;
import com.evvenix.guide.GuideDataManager;
import com.evvenix.fff.adapter.EquipGridAdapter;
import com.evvenix.fff.bean.EquipInfoBean;
import com.evvenix.fff.ui.game.EquipInfoActivity;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.ui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class EquipFragment extends BaseFragment {

    private GridView gridView;
    private AdapterView.OnItemClickListener itemClickListener;

    private List<EquipInfoBean> equips;

    private Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for building the adapter and for launching the detail screen from the click
        // listener.
        activity = getActivity();
        loadEquips();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_equip, container, false);
        // The listener must exist before setupGrid attaches it to the grid.
        createItemClickListener();
        setupGrid(contentView);
        return contentView;
    }

    /*
    * 将数据填入GridView中
    * */
    private void setupGrid(View contentView) {
        gridView = (GridView) contentView.findViewById(R.id.fragment_equip_grid);
        // The adapter is built from the same list that the click listener indexes, so a grid
        // position maps straight to an entry.
        EquipGridAdapter equipGridAdapter = new EquipGridAdapter(activity, equips);
        gridView.setAdapter(equipGridAdapter);
        gridView.setOnItemClickListener(itemClickListener);
    }

    /*
    * GridView列表点击事件
    * */
    private void createItemClickListener() {
        itemClickListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(activity, EquipInfoActivity.class);
                // The id is passed under the same key that this fragment reads its own filter
                // from.
                intent.putExtra("VIEWTEMPLET_PARAM_ID", equips.get(position).getId());
                ActivityUtils.startActivity(activity, intent);
            }
        };
    }

    /*
    * 判断是获取全部装备还是分类的装备
    * */
    private void loadEquips() {
        Bundle bundle = getArguments();
        String id;
        // With no arguments bundle or an empty id, equips is never assigned here.
        if (bundle != null) {
            id = bundle.getString("VIEWTEMPLET_PARAM_ID");
            if (!TextUtils.isEmpty(id)) {
                List<EquipInfoBean> allEquips = GuideDataManager.getEquipInfos();
                equips = new ArrayList<EquipInfoBean>();
                // For "all", equips takes the list returned by the manager, and the empty list
                // created above is dropped.
                if (id.equals("all")) {
                    equips = allEquips;
                } else {
                    for (EquipInfoBean equipInfoBean : allEquips) {
                        // The match is exact and case-sensitive. For example, an id of "3" keeps
                        // only the entries whose getType() returns "3".
                        if (id.equals(equipInfoBean.getType())) {
                            equips.add(equipInfoBean);
                        }
                    }
                }
            }
        }
    }
}
