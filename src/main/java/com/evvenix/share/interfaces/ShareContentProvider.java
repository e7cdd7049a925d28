package com.evvenix.share.interfaces;

/**
 * 分享动作监听器
 *
 * @ClassName ShareContentProvider
 */
public interface ShareContentProvider {

    /**
     * 说明：分享动作监听器，分享所有状态会回调此方法
     */
    void onPlatformAction(ShareEnum.ActionType actionType, ShareEnum.PlatformType type);
}
