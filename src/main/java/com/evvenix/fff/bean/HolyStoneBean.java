/*
 * Holds one holy stone row as text fields with plain getters and setters; no value is parsed or
 * validated here.
 */
package com.evvenix.fff.bean;

/**
 * One holy stone of tblholystone. type is the slot group it fits (HolyStoneMatchActivity
 * STONE_TYPE_*), level the id of its HolyStoneLevelBean, stone_desc its attribute as "name@value".
 */
public class HolyStoneBean {
    private String id;
    private String name;// 圣石名称
    /**
     * HolyStoneChooseActivity keeps a stone only when this equals, as exact text, the slot type
     * the screen was opened with; a null type is never kept.
     */
    private String type;// 圣石位置类型
    private String level;// 圣石等级ID
    private String icon_ossdata;// 圣石图标
    /**
     * Nothing here splits or checks this value, so a missing @ only shows up in the code that
     * reads it.
     */
    private String stone_desc;// 属性 属性名@数值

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

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getIcon_ossdata() {
        return icon_ossdata;
    }

    public void setIcon_ossdata(String icon_ossdata) {
        this.icon_ossdata = icon_ossdata;
    }

    public String getStone_desc() {
        return stone_desc;
    }

    public void setStone_desc(String stone_desc) {
        this.stone_desc = stone_desc;
    }
}
