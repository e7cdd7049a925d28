/*
 * Backs a ViewPager with a replaceable list of fragments, built on the support-library
 * FragmentPagerAdapter. setFragments removes the old fragments from the FragmentManager and waits
 * for that removal to finish before it installs the new list. getItemPosition then marks every
 * page as gone, so notifyDataSetChanged rebuilds all pages. The one-argument constructor leaves
 * the list null, so setFragments must run before the pager asks for a count.
 */
package com.evvenix.video.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import java.util.ArrayList;

public class FragmentPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
    private ArrayList<Fragment> fragments;
    private FragmentManager fm;
    public FragmentPagerAdapter(FragmentManager fm) {
        super(fm);
        this.fm = fm;
    }

    public FragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fm=fm;
        this.fragments=fragments;
    }

    @Override
    public int getItemPosition(Object object)   {
        // POSITION_NONE makes the pager destroy and recreate every page on each data change.
        return POSITION_NONE;//手动调用notifyDataSetChanged 才能更新
    }

    @Override
    public int getCount() {
        // Requires fragments to be non-null.
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    public void setFragments(ArrayList<Fragment> fragments) {
        if(this.fragments != null){
            FragmentTransaction ft = fm.beginTransaction();
            for(Fragment f:this.fragments){
                ft.remove(f);
            }
            ft.commit();
            // Completing the removal now keeps the base class from finding the old fragments by
            // tag and reusing them for the new pages.
            fm.executePendingTransactions();
        }
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }
}
