package com.evvenix.module.sns.topic.listener;

import com.evvenix.bean.VideoBean;

/**
 * @Description: 视频item回调
 */
public interface VideoListener {
    /**
     * 播放点击
     *
     * @param position
     */
    void onPlayClick(int position);

    /**
     * 判断当前的view是否有播放的视频
     *
     * @return true 如果有，false没有
     */
    boolean checkVideoView();

    /**
     * 刷新进度条
     */
    void onVideoDownloadBarChanged();

    /**
     * 播放完成
     */
    void onVideoEnd();

    /**
     * 删除帖子
     */
    void onDeleteTopic();

    /**
     * Passes the video bean together with a path string; nothing here defines how the path relates
     * to the bean.
     */
    void onVideoInit(VideoBean videoBean, String path);
}
