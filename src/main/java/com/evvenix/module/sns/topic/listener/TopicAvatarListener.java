package com.evvenix.module.sns.topic.listener;

/**
 * @Description: 帖子列表item点击、用户头像图标点击、
 */
public interface TopicAvatarListener {
    /**
     * 整个帖子item点击
     *
     * @param position
     */
    void onTopicItemClick(int position);

    /**
     * 用户头像点击
     *
     * @param position
     */
    void onUserAvatarClick(int position);
}
