/*
 * Supplies a ViewPager with a fragment list that can be swapped at runtime. setFragments removes
 * the old fragments from the FragmentManager and executes that at once, then replaces the list and
 * notifies; POSITION_NONE makes the pager rebuild every page.
 */
package com.evvenix.module.sns.topic.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Fragment PageAdapter，用于根据需求更新Fragment
 *
 */
public class FragmentPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

	private ArrayList<Fragment> fragments;
	private FragmentManager fm;

	public FragmentPagerAdapter(FragmentManager fm) {
		super(fm);
		this.fm = fm;
	}

	public FragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fm = fm;
		this.fragments = fragments;
	}

	@Override
	public int getCount() {
        return fragments.size();
	}

	@Override
	public Fragment getItem(int i) {
		return fragments.get(i);

	}

    @Override
    public int getItemPosition(Object object) {
      return POSITION_NONE;
    }

	/**
	 * The old fragments are removed before notifying, since the base adapter otherwise finds and
	 * reattaches them by their saved tags.
	 */
	public void setFragments(ArrayList<Fragment> fragments) {
		if (this.fragments != null) {
			FragmentTransaction ft = fm.beginTransaction();
			for (Fragment f : this.fragments) {
				ft.remove(f);
			}
			ft.commit();
			fm.executePendingTransactions();
		}
		this.fragments = fragments;
		notifyDataSetChanged();
	}

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container,position);
    }
}
