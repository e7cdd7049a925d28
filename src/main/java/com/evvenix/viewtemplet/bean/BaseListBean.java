/*
 * Adapts a server list to ListBean. getSize, getItem and getItemList all read one data list, so a
 * setData call changes what all three return.
 */
package com.evvenix.viewtemplet.bean;

import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the server's "data" list; the templet lists read and append to it through getData().
 */
public abstract class BaseListBean<T extends BaseBean, L> extends ListBean<T, L> {

    /**
     * Starts as an empty list, so getSize() is 0 and getItemList() is empty until data is set.
     */
    private ArrayList<T> data = new ArrayList<T>();

    public ArrayList<T> getData() {
        return data;
    }

    public void setData(ArrayList<T> data) {
        this.data = data;
    }

    @Override
    public int getSize() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0 to getSize() - 1.
        return data.get(position);
    }

    @Override
    public List<T> getItemList() {
        // Returns the live list, not a copy, so adding to it also changes getSize() and getItem().
        return data;
    }

    @Override
    public void addNewData(L newData) {

    }

    @Override
    public void addOldData(L oldData) {

    }
}
