/*
 * Base for paged list responses: subclasses keep the items and define how another page of type L
 * is merged, newer pages through addNewData, older ones through addOldData.
 */
package com.evvenix.bean;

import java.util.List;

/**
 * A response holding a page of items of type T; L is the concrete list type, so pages can be
 * merged into one another.
 */
public abstract class ListBean<T extends BaseBean, L> extends BaseBean {

    public abstract int getSize();

    public abstract T getItem(int position);

    public abstract List<T> getItemList();

    /**
     * Merges a newer page (pull to refresh) into this one.
     */
    public abstract void addNewData(L newData);

    /**
     * Merges an older page (load more) into this one.
     */
    public abstract void addOldData(L oldData);
}
