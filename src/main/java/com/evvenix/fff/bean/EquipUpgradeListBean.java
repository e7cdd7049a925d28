/*
 * Wraps a list of EquipUpgradeBean in data; getData hands back the same list that setData
 * received.
 */
package com.evvenix.fff.bean;

import java.util.List;

public class EquipUpgradeListBean {
    private List<EquipUpgradeBean> data;

    public List<EquipUpgradeBean> getData() {
        return data;
    }

    public void setData(List<EquipUpgradeBean> data) {
        this.data = data;
    }
}
