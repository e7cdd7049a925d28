/*
 * Lists a hero's weapons: the hero id comes from the fragment arguments, and onCreateView inflates
 * the list, attaches an empty adapter and fills it synchronously from GuideDataManager.
 */
package com.evvenix.fff.ui.game.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evvenix.guide.R;
import com.evvenix.fff.adapter.WeaponsListAdapter;
import com.evvenix.fff.bean.HeroWeaponsListBean;
import com.evvenix.guide.GuideDataManager;
import com.evvenix.ui.BaseFragment;

/**
 * 英雄资料-英雄武器的Fragment类
 */
public class HeroWeaponsFragment extends BaseFragment {
    private int heroId; // 当前的英雄ID
    private View rootView;

    private HeroWeaponsListBean weaponsData; // 英雄当前武器数据
    private WeaponsListAdapter weaponsAdapter;
    private ListView weaponsListView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // A missing key gives -1; with no arguments at all heroId stays 0.
            heroId = getArguments().getInt("heroId", -1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_hero_weapons, container, false);
        initWeaponsList();
        loadWeapons();
        return rootView;
    }

    private void initWeaponsList() {
        weaponsListView = (ListView) rootView.findViewById(R.id.weapons_list);
        weaponsAdapter = new WeaponsListAdapter(getActivity());
        weaponsListView.setAdapter(weaponsAdapter);
    }

    /**
     * 加载武器数据
     */
    private void loadWeapons() {
        weaponsData = GuideDataManager.getHeroWeapons(heroId);
        // When no weapon data is found for the hero, the adapter stays empty.
        if (weaponsData != null) {
            weaponsAdapter.setWeapons(weaponsData.getData());
        }
    }

}
