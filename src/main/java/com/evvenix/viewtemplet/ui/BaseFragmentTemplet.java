/*
 * onCreate builds the fragment's argument bundle, lets the subclass add keys to it, then creates
 * the fragment and adds it to android.R.id.content. A subclass supplies only createFragment and,
 * when needed, addArguments. subId comes from templetId, which BaseViewTemplet sets.
 */
package com.evvenix.viewtemplet.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.evvenix.support.component.util.ActivityUtils;

/**
 * Screen of a templet whose content is one fragment. The fragment gets the intent's extras as its
 * arguments, plus "from" (this screen's templet name) and "subId" (the templet parameter id) that
 * the grid fragments read.
 */
public abstract class BaseFragmentTemplet extends BaseViewTemplet {

    protected abstract Fragment createFragment();

    /** Further arguments a screen's fragment reads; none by default. */
    protected void addArguments(Bundle args) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        // Runs only on first creation. After a recreation the fragment manager restores the
        // existing fragment, and adding another would stack a second copy.
        if (savedInstanceState == null) {
            Bundle args = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
            args.putString("from", getClass().getSimpleName());
            args.putString("subId", templetId);
            // Runs after from and subId are set, so a subclass can overwrite either key.
            addArguments(args);
            Fragment fragment = createFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The Up arrow finishes the screen through ActivityUtils rather than going to a parent
            // screen.
            ActivityUtils.finishActivity(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
