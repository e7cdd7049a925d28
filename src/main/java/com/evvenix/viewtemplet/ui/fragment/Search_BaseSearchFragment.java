/*
 * The fragment side of a two-way link with the search screen. A callback set before attach hands
 * this fragment to the activity through onAttached. Subclasses ask for further pages through
 * onLastIdChanged, and the results come back through handleResult.
 */
package com.evvenix.viewtemplet.ui.fragment;

import android.app.Activity;

import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ListBean;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractListFragment;

/**
 * Result list of Search_CommonSearchActivity, which sends the searches and hands the results to
 * {@link #handleResult}; the fragment asks it for further pages through its callback.
 */
public abstract class Search_BaseSearchFragment extends AbstractListFragment<ListBean> {

    public interface SearchCallback {
        void onAttached(Search_BaseSearchFragment fragment);

        /** Asks for the page after the item with this id. */
        void onLastIdChanged(String lastId);
    }

    protected SearchCallback callback;

    public void setCallback(SearchCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The callback must be set before the fragment attaches. If it is set later, onAttached is
        // never called and the activity never receives this fragment.
        if (callback != null) {
            callback.onAttached(this);
        }
    }

    public abstract ListBean getListBean();

    /**
     * Shows a search result; isAppend is true for a further page of the same search.
     */
    public abstract void handleResult(BaseBean result, boolean isAppend);
}
