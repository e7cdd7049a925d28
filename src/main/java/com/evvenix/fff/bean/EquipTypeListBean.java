/*
 * Wraps a list of EquipTypeBean entries in data; setData stores the given list reference itself,
 * without copying.
 */
package com.evvenix.fff.bean;

import java.util.List;

public class EquipTypeListBean {
    private List<EquipTypeBean> data;

    public List<EquipTypeBean> getData() {
        return data;
    }

    public void setData(List<EquipTypeBean> data) {
        this.data = data;
    }
}
