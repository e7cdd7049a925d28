package com.evvenix.module.sns.topic.listener;

import android.view.View;

import com.evvenix.module.sns.topic.bean.CommentBean;

/**
 * @Description: 评论回调接口
 */
public interface CommentCallback {
    /**
     * 一级评论图片点击
     * 
     * @param position 位置
     * @param imageposition 第几张图片
     */
    void onImageClick(int position, int imageposition);

    /**
     * 一级评论内容点击
     * 
     * @param position
     */
    void onCommentItemClick(int position);
    
    /**
     * 一级评论点击
     * @param position
     * @param parent
     * @param view
     */
    void onCommentItemClick(int position, final CommentBean parent, View view);

    /**
     * 一级评论内容长按
     * 
     * @param position
     */
    void onCommentItemLongClick(int position);
    
    /**
     * 二级评论内容点击
     * @param position
     * @param replyIndex
     */
    void onSecondCommentItemClick(int position, int replyIndex);

    /**
     * 二级评论内容长按
     * @param position
     * @param replyIndex
     */
    void onSecondCommentLongClick(int position, int replyIndex);

    /**
     * 用户头像点击
     * 
     * @param parent
     */
    void onUserAvatarClick(CommentBean parent);

    /**
     * 评论总数点击
     * 
     * @param position
     */
    void onCommentCountClick(int position);

    /**
     * 点赞
     */
    void onCommentUpClick(int position);

    /**
     * onCommentDelClick:删除. <br/>
     * 
     * @param position
     */
    void onCommentDelClick(int position);
    
    /**
     * onSecondCommentDelClick:二级回复浮层删除. <br/>
     * 
     * @param position
     * @param replyIndex
     */
    void onSecondCommentDelClick(int position, int replyIndex);
}
