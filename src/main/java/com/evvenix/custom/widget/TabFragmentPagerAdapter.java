/*
 * Serves the given fragments as pages in list order, and labels page i with title i when the title
 * array covers that position.
 */
package com.evvenix.custom.widget;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One page per given fragment; the page titles, when given, label the tabs of a page indicator.
 */
public class TabFragmentPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> mFragments;
    private final String[] mTitles;

    public TabFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        this(fm, fragments, null);
    }

    public TabFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        // The caller's list itself is kept, so the page count follows its current size.
        mFragments = fragments;
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // No titles, or a position past the end of the array, gives a null title.
        return mTitles != null && position < mTitles.length ? mTitles[position] : null;
    }
}
