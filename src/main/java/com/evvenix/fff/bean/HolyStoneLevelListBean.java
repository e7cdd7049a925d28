/*
 * Wraps a list of HolyStoneLevelBean in data, stored and returned as given with no copying or
 * checks.
 */
package com.evvenix.fff.bean;

import java.util.List;

public class HolyStoneLevelListBean {
    private List<HolyStoneLevelBean> data;

    public List<HolyStoneLevelBean> getData() {
        return data;
    }

    public void setData(List<HolyStoneLevelBean> data) {
        this.data = data;
    }
}
