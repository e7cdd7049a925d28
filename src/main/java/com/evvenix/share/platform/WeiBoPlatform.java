/*
 * Shares to Sina Weibo through ShareSDK. The text sent is the content's text with a link appended,
 * where the link is the first non-empty value of url, titleUrl and siteUrl. The image is chosen by
 * fillImage, which prefers local data.
 */
package com.evvenix.share.platform;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.evvenix.model.ShareContent;
import com.evvenix.share.interfaces.ShareEnum;

/**
 * 说明：微博分享
 * <p>
 *
 * @ClassName WeiBoPlatform
 */
public class WeiBoPlatform extends BasePlatform {

    public WeiBoPlatform(Context context) {
        super(context);
    }

    @Override
    protected Platform createPlatform(Context context) {
        return ShareSDK.getPlatform(context, SinaWeibo.NAME);
    }

    @Override
    protected Platform.ShareParams buildShareParams(ShareContent shareContent) {
        SinaWeibo.ShareParams shareParams = new SinaWeibo.ShareParams();
        // If all three links are empty, the text is sent without any link.
        String shareUrl = "";
        if (!TextUtils.isEmpty(shareContent.getUrl())) {
            shareUrl = shareContent.getUrl();
        } else if (!TextUtils.isEmpty(shareContent.getTitleUrl())) {
            shareUrl = shareContent.getTitleUrl();
        } else if (!TextUtils.isEmpty(shareContent.getSiteUrl())) {
            shareUrl = shareContent.getSiteUrl();
        }
        // The link is appended with no separator: text "Read " and a link ending in "/a" give
        // "Read …/a". Under Java string concatenation, a null text would appear as the letters
        // null.
        shareParams.setText(shareContent.getText() + shareUrl);
        fillImage(shareParams, shareContent, false);
        return shareParams;
    }

    @Override
    public ShareEnum.PlatformType getPlatformType() {
        return ShareEnum.PlatformType.SINA_WEIBO;
    }
}
