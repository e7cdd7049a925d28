/*
 * Wraps a list of EquipBasicBean in data; getData returns the stored reference, or null if never
 * set.
 */
package com.evvenix.fff.bean;

import java.util.List;

public class EquipBasicListBean {
    private List<EquipBasicBean> data;

    public List<EquipBasicBean> getData() {
        return data;
    }

    public void setData(List<EquipBasicBean> data) {
        this.data = data;
    }
}
