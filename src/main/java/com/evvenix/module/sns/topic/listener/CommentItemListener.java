package com.evvenix.module.sns.topic.listener;

/**
 * Item-level callbacks for a comment list; every method identifies the item only by its list
 * position.
 */
public interface CommentItemListener {
    /**
     * item 点击
     */
    void onCommentItemClick(int position);

    //item长按
    void onCommentItemLongClick(int position);

    /**
     * 删除
     *
     * @param position
     */
    void onCommentDelClick(int position);

}
