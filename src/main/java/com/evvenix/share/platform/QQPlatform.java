/*
 * Shares to QQ through ShareSDK. BasePlatform drives the flow; this class only names the SDK
 * platform, builds QQ parameters from the share content on ShareTask's worker thread, and reports
 * the QQ platform type.
 */
package com.evvenix.share.platform;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.evvenix.model.ShareContent;
import com.evvenix.share.interfaces.ShareEnum;

/**
 * 说明：QQ分享
 *
 * @ClassName QQPlatform
 */
public class QQPlatform extends BasePlatform {

    public QQPlatform(Context context) {
        super(context);
    }

    @Override
    protected Platform createPlatform(Context context) {
        return ShareSDK.getPlatform(context, QQ.NAME);
    }

    @Override
    protected Platform.ShareParams buildShareParams(ShareContent shareContent) {
        QQ.ShareParams shareParams = new QQ.ShareParams();
        shareParams.setTitle(shareContent.getTitle());
        // A non-empty url takes precedence over titleUrl as the link attached to the title.
        if (!TextUtils.isEmpty(shareContent.getUrl())) {
            shareParams.setTitleUrl(shareContent.getUrl());
        } else {
            shareParams.setTitleUrl(shareContent.getTitleUrl());
        }
        shareParams.setText(shareContent.getText());
        // With preferUrl false, local image data or a path is used before the image URL.
        fillImage(shareParams, shareContent, false);
        return shareParams;
    }

    @Override
    public ShareEnum.PlatformType getPlatformType() {
        return ShareEnum.PlatformType.QQ;
    }
}
