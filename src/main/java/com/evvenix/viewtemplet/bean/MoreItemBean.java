/*
 * An immutable cell value: all three fields are final, are set only by the constructor, and have
 * no setters. icon is an int drawable resource id.
 */
package com.evvenix.viewtemplet.bean;

/**
 * A cell of the "more" grid: a name (empty for a filler cell), an icon drawable and a new badge.
 */
public class MoreItemBean {
    private final String name;
    private final int icon;
    private final boolean isNew;

    public MoreItemBean(String name, int icon, boolean isNew) {
        this.name = name;
        this.icon = icon;
        this.isNew = isNew;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    public boolean isNew() {
        return isNew;
    }
}
