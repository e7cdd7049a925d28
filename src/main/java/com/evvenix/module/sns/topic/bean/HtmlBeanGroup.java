package com.evvenix.module.sns.topic.bean;

import com.evvenix.bean.UrlsBean;

import java.util.ArrayList;

/**
 * The blocks of one parsed comment in order, plus the urls of its sized images for the image
 * pager.
 */
public class HtmlBeanGroup extends ArrayList<HtmlBean> {

    public ArrayList<UrlsBean> urls = new ArrayList<UrlsBean>();
}
