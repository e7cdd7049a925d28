/*
 * Shows a grid of holy stones filtered by the level id passed as the "VIEWTEMPLET_PARAM_ID"
 * argument and opens a detail dialog when a stone is tapped. onCreate builds the filtered stones
 * list, which the grid adapter then displays by position. The dialog's two buttons start another
 * screen with the stone's description and icon, differing only in the isAll flag.
 */
package com.evvenix.fff.ui.game.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.guide.R;
import com.evvenix.fff.adapter.HolyStoneChooseAdapter;
import com.evvenix.fff.bean.HolyStoneBean;
import com.evvenix.guide.GuideDataManager;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.ui.BaseFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 神石选择的Fragment类
 */
public class HolyStoneChooseFragment extends BaseFragment {
    /**
     * Captured in onCreate and used for the adapter, the inflater and the dialog.
     */
    private FragmentActivity activity;
    /**
     * Filled once in onCreate; grid positions index into it, so showStoneDialog reads the tapped
     * stone by position.
     */
    private List<HolyStoneBean> stones;
    private AdapterView.OnItemClickListener itemClickListener;
    private HolyStoneChooseAdapter stoneAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        initStones();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stone_choose, container, false);
        // Must run before setupGrid, which reads itemClickListener; in the other order the grid
        // would get a null listener.
        setupItemClick();
        setupGrid(view);
        return view;
    }

    /**
     * 初始化GridView
     */
    private void setupGrid(View view) {
        GridView gridView = (GridView) view.findViewById(R.id.fragment_stone_grid);
        // The adapter is given the stones list built in onCreate.
        stoneAdapter = new HolyStoneChooseAdapter(activity, stones);
        gridView.setAdapter(stoneAdapter);
        gridView.setOnItemClickListener(this.itemClickListener);
    }

    /**
     * 初始化神石
     */
    private void initStones() {
        String stoneLevelId = null;
        if (getArguments() != null) {
            stoneLevelId = getArguments().getString("VIEWTEMPLET_PARAM_ID");
        }
        stones = new ArrayList<>();
        loadStones(stoneLevelId);
    }

    /**
     * 根据等级加载神石
     *
     * @param stoneLevelId 等级ID
     */
    private void loadStones(String stoneLevelId) {
        // An empty or missing level id leaves the list empty, so the grid shows nothing; otherwise
        // the id must equal a stone's getLevel value exactly.
        if (!TextUtils.isEmpty(stoneLevelId)) {
            stones.clear();
            for (HolyStoneBean bean : GuideDataManager.getSelectedHolyStones()) {
                if (stoneLevelId.equals(bean.getLevel())) { // 符合神石等级要求
                    stones.add(bean);
                }
            }
        }
    }

    /**
     * 显示神石的详细信息对话框，点击选中，点击全部
     *
     * @param position 点击的神石的position
     */
    private void showStoneDialog(int position) {
        final HolyStoneBean stone = stones.get(position);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_stone, null);
        ImageView stoneImage = (ImageView) view.findViewById(R.id.dialog_stone_iv);
        TextView stoneName = (TextView) view.findViewById(R.id.dialog_stone_name);
        TextView stoneDesc = (TextView) view.findViewById(R.id.dialog_stone_desc);
        TextView choiceBtn = (TextView) view.findViewById(R.id.dialog_left_tv);
        TextView allBtn = (TextView) view.findViewById(R.id.dialog_right_tv);
        final String iconUrl = stone.getIcon_ossdata();
        // The raw description, not the display text, is what both buttons send on.
        final String desc = stone.getStone_desc();
        final String descText = desc.replace("@", ":"); // 此处神石返回详情文字显示策略
        ImageLoader.getInstance().displayImage(iconUrl, stoneImage, AppConfig.noCacheOptions);
        stoneName.setText(stone.getName());
        stoneDesc.setText(descText);
        choiceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                // Both buttons send the same name and picture; only the isAll flag differs between
                // them.
                b.putString("VIEWTEMPLET_PARAM_VIEWTEMPLETNAME", desc);
                b.putString("VIEWTEMPLET_PARAM_PIC", iconUrl);
                b.putBoolean("isAll", false);
                ActivityUtils.startActivityWithBundle(activity, -1, b);
            }
        });
        allBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putString("VIEWTEMPLET_PARAM_VIEWTEMPLETNAME", desc);
                b.putString("VIEWTEMPLET_PARAM_PIC", iconUrl);
                b.putBoolean("isAll", true);
                ActivityUtils.startActivityWithBundle(activity, -1, b);
            }
        });

        Dialog dialog = new Dialog(activity, R.style.custom_dialog);
        // The dialog closes on back or on a touch outside it; a new dialog is built on each tap.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * 设置神石点击显示详细信息对话框
     */
    private void setupItemClick() {
        this.itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog opens only for positions whose icon the adapter has loaded; clicks on
                // other positions do nothing.
                if (stoneAdapter.getLoadedIcons().containsKey(position)) {
                    showStoneDialog(position);
                }
            }
        };
    }
}
