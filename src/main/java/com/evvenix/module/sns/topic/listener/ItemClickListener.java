package com.evvenix.module.sns.topic.listener;

/**
 * 系统通知点击
 */
public interface ItemClickListener {

    /**
     * 
     * @Description item点击
     * @param type 类型
     * @param value 值
     */
    void onItemClick(String type, String value);
}
