/*
 * Defines the enum types the sharing code passes to callbacks: the target platform, what happened
 * to an action, and two further values. Each implements ShareEnum.
 */
package com.evvenix.share.interfaces;

/**
 * 分享枚举聚合类
 * <p>
 *
 * @ClassName ShareEnum
 */
public interface ShareEnum {

    enum PlatformType implements ShareEnum {
        WX_FRIEND, WX_MOMENTS, Q_ZONE, SINA_WEIBO, QQ, MORE, COPY_LINK
    }

    /**
     * BasePlatform and BaseFunctionPlatform map their negative error codes onto the ERROR_ values
     * here, and any code they do not map onto plain ERROR.
     */
    enum ActionType implements ShareEnum {
        /**
         * 动作开始，完成，被取消，出错，内容为空， 平台为空， 没有客户端，没有微信客户端
         */
        START, COMPLETE, CANCEL, ERROR, ERROR_EMPTY_SHARE_DATA, ERROR_EMPYT_PLATFORM, ERROR_NO_CLIENT, ERROR_NO_WX_CLIENT
    }

    enum Other implements ShareEnum {
        COPY_LINK, CANCEL
    }
}
