/*
 * Holds one stone level: HolyStoneChooseActivity passes its id to one pager page and uses its name
 * as that page's tab title.
 */
package com.evvenix.fff.bean;

/**
 * One holy stone level of tblholystonelv (a tab of the stone chooser).
 */
public class HolyStoneLevelBean {
    private String id;
    private String name;// 等级名称

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
