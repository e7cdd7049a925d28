/*
 * Display strings for the default type filter and sort choices.
 */
package com.evvenix.guide;

/**
 * 筛选、排序默认项
 */
public class FilterConstants {
    public static final String TYPE_ALL = "类型-全部";
    public static final String SORT_DEFAULT = "排序-默认";
}
