/*
 * List adapter for comments that shows one placeholder entry, flagged as an empty view, when there
 * are no real comments. setDataList replaces the list and removeItem deletes one entry; both add
 * the placeholder when the list ends up empty. addDataList appends new comments, skips IDs that
 * are already present, and drops the placeholder once a batch that is not empty arrives. fadeItem
 * records the placeholder so that it can be removed later.
 */
package com.evvenix.module.sns.topic.adapter;

import android.content.Context;

import com.evvenix.module.sns.topic.bean.CommentBean;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractAppListAdapter;

import java.util.ArrayList;
import java.util.List;

public class AbstractCommentsAdapter extends AbstractAppListAdapter<CommentBean> {

    /**
     * The placeholder that addFadeItem last added, or null after addDataList removes it.
     */
    private CommentBean fadeItem;

    public AbstractCommentsAdapter(Context context) {
        super(context, new ArrayList<CommentBean>());
    }

    public void setDataList(List<CommentBean> beans) {
        if (beans != null) {
            // The caller's list becomes the adapter's backing list, so later edits here change
            // that same list.
            items = beans;
            if (items.isEmpty()) {
                addFadeItem();
            }
        } else {
            items = new ArrayList<CommentBean>();
            addFadeItem();
        }
        notifyDataSetChanged();
    }

    public void addDataList(List<CommentBean> beans) {
        if (beans != null) {
            // The placeholder is taken out once real items arrive.
            if (fadeItem != null && !beans.isEmpty()) {
                items.remove(fadeItem);
                fadeItem = null;
            }
            for (CommentBean newbean : beans) {
                // Each new comment is checked against the whole list, including comments added
                // earlier in this loop; with existing IDs {1,2} and incoming {2,3,3}, only one 3
                // is added.
                for (CommentBean oldbean : items) {
                    if (newbean.getId().equals(oldbean.getId())) {
                        newbean = null;
                        break;
                    }
                }
                if (newbean != null) {
                    items.add(newbean);
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Removes the item at the given position.
     *
     * @param pos
     */
    public void removeItem(int pos) {
        items.remove(pos);
        // Removing the last real entry puts the placeholder back so the list is never left empty.
        if (getCount() == 0) {
            addFadeItem();
        }
        notifyDataSetChanged();
    }

    public void addFadeItem() {
        CommentBean item1 = new CommentBean();
        item1.setEmptyView(true);
        items.add(item1);
        fadeItem = item1;
    }

    @Override
    public int getCount() {
        return getList().size();
    }
}
