package com.evvenix.module.sns.topic.listener;

/**
 * @Description: 帖子列表item点击、用户头像图标点击、点赞、赞踩、评论
 */
public interface TopicItemListener {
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

    /**
     * 点赞
     *
     * @param position
     */
    void onTopicUpClick(int position, boolean isAdd);

    /**
     * 赞踩
     *
     * @param position
     */
    void onTopicDownClick(int position, boolean isAdd);

    /**
     * 评论
     *
     * @param position
     */
    void onTopicCommentClick(int position);

    /**
     * 删除
     *
     * @param position
     */
    void onTopicDelClick(int position);

}
