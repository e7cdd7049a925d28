/*
 * Wraps a list of HolyStoneBean entries in data; it stays null until setData is called.
 */
package com.evvenix.fff.bean;

import java.util.List;

public class HolyStoneListBean {
    private List<HolyStoneBean> data;

    public List<HolyStoneBean> getData() {
        return data;
    }

    public void setData(List<HolyStoneBean> data) {
        this.data = data;
    }
}
