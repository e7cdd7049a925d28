/*
 * Serves a ViewPager from a list of fragments held by the adapter, and lets the caller swap that
 * list at run time. setFragments removes the old fragments from the FragmentManager right away,
 * then installs the new list. Because getItemPosition always answers POSITION_NONE, the pager
 * drops and rebuilds every page on the notifyDataSetChanged that follows.
 */
package com.evvenix.corelib.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

public class FragmentListAdapter extends FragmentPagerAdapter {

    /**
     * Backing list of pages. The one-argument constructor leaves it null, so setFragments must run
     * before the pager first asks getCount.
     */
    private ArrayList<Fragment> fragments;
    private FragmentManager fragmentManager;

    public FragmentListAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
        this.fragmentManager = fragmentManager;
    }

    public FragmentListAdapter(FragmentManager fragmentManager, ArrayList<Fragment> fragments) {
        super(fragmentManager);
        this.fragmentManager = fragmentManager;
        this.fragments = fragments;
    }

    /**
     * 返回要显示的页面数目
     */
    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public Fragment getItem(int i) {
        return this.fragments.get(i);
    }

    /**
     * 重写此方法来保证调用notifyDataSetChanged方法后所有相关的页面都会重新加载出来<br/>
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public void setFragments(ArrayList<Fragment> fragments) {
        if (this.fragments != null) {
            // FragmentPagerAdapter reuses any fragment it already finds under a position's tag.
            // The old fragments are therefore removed in one transaction and executed at once, so
            // the pages for the new list are fetched through getItem.
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            for (Fragment fragment : this.fragments) {
                fragmentTransaction.remove(fragment);
            }
            fragmentTransaction.commit();
            fragmentManager.executePendingTransactions();
        }
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

}
