/*
 * Wraps one subject in data. It reuses AListViewOne's item type, so the header reads the name and
 * the exinfo picture the same way list rows do.
 */
package com.evvenix.viewtemplet.bean;

import com.evvenix.bean.BaseBean;

/**
 * Subject info (supersubject.getsubjectinfo) shown above an album list: its name and cover.
 */
public class AListViewThreeItemHeaderBean extends BaseBean {

    private AListViewOneBean.AListViewOneItemBean data;

    public AListViewOneBean.AListViewOneItemBean getData() {
        return data;
    }

    public void setData(AListViewOneBean.AListViewOneItemBean data) {
        this.data = data;
    }
}
