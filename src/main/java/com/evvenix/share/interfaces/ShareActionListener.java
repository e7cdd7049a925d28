package com.evvenix.share.interfaces;

import com.evvenix.model.ShareContent;

/**
 * 通过此接口的方法来"获取数据"
 *
 * @ClassName ShareActionListener
 */
public interface ShareActionListener {
    /**
     * 说明：获取需要分享的内容
     */
    ShareContent getShareContent(ShareEnum.PlatformType type);
}
