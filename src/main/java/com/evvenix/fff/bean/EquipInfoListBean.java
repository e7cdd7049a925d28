/*
 * Wraps a list of EquipInfoBean in one data field, returned as stored and null until set.
 */
package com.evvenix.fff.bean;

import java.util.List;

public class EquipInfoListBean {
    private List<EquipInfoBean> data;

    public List<EquipInfoBean> getData() {
        return data;
    }

    public void setData(List<EquipInfoBean> data) {
        this.data = data;
    }
}
