/*
 * Holds one equipment row as text fields that are set and read through plain getters and setters,
 * with no parsing or checks.
 */
package com.evvenix.fff.bean;

/**
 * One equipment item of tblequip; type is the id of its EquipTypeBean.
 */
public class EquipInfoBean {
    private String id;
    private String name;// 装备名称
    private String type;// 装备类型ID
    private String icon_ossdata;// 装备图标
    /**
     * The gold amount stays text, so callers must parse it before they compare or add amounts.
     */
    private String gold;// 金币
    private String desc_richdata;// 装备描述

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIcon_ossdata() {
        return icon_ossdata;
    }

    public void setIcon_ossdata(String icon_ossdata) {
        this.icon_ossdata = icon_ossdata;
    }

    public String getGold() {
        return gold;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public String getDesc_richdata() {
        return desc_richdata;
    }

    public void setDesc_richdata(String desc_richdata) {
        this.desc_richdata = desc_richdata;
    }
}
