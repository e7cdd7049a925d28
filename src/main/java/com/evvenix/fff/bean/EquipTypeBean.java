/*
 * Holds one equipment type as a text id and a display name; equipment rows point to it through
 * that id.
 */
package com.evvenix.fff.bean;

/**
 * One equipment type of tblequiptype (a tab of the equipment screen).
 */
public class EquipTypeBean {
    private String id;
    private String name;// 类型名称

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
