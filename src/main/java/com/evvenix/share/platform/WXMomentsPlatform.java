/*
 * Shares to WeChat Moments through ShareSDK. buildShareParams picks one image source in the order
 * image data, local path, image URL, and falls back to a text share when none exists. The
 * content's share type can then turn the result into a webpage share or replace it.
 */
package com.evvenix.share.platform;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.evvenix.model.ShareContent;
import com.evvenix.share.interfaces.ShareEnum;

/**
 * 说明：微信朋友圈分享
 * <p>
 *
 * @ClassName WXMomentsPlatform
 */
public class WXMomentsPlatform extends BasePlatform {
    public WXMomentsPlatform(Context context) {
        super(context);
    }

    @Override
    protected Platform createPlatform(Context context) {
        return ShareSDK.getPlatform(context, WechatMoments.NAME);
    }

    @Override
    protected Platform.ShareParams buildShareParams(ShareContent shareContent) {
        WechatMoments.ShareParams shareParams = new WechatMoments.ShareParams();
        // The default is an image share. Only content with no image data, path or URL is switched
        // to plain text.
        shareParams.setShareType(Platform.SHARE_IMAGE);
        // Images are set straight from the content fields, not through fillImage, so no local path
        // is resolved by ClipboardHelper.
        if (shareContent.getImageData() != null) {
            //Bitmap
            shareParams.setImageData(shareContent.getImageData());
        } else if (!TextUtils.isEmpty(shareContent.getImagePath())) {
            //path
            shareParams.setImagePath(shareContent.getImagePath());
        } else if (!TextUtils.isEmpty(shareContent.getImageUrl())) {
            //url
            shareParams.setImageUrl(shareContent.getImageUrl());
        } else {
            //图片都没有了，就变成纯文字分享
            shareParams.setShareType(Platform.SHARE_TEXT);
        }
        // Example: a share type of -1 with a non-empty url gives SHARE_WEBPAGE. A type of -1 with
        // an empty url keeps the earlier choice. Any other type, even one inconsistent with the
        // fields set above, is passed to the SDK unchanged.
        if (shareContent.getShareType() == -1 && !TextUtils.isEmpty(shareContent.getUrl())) {
            shareParams.setShareType(Platform.SHARE_WEBPAGE);
        } else if (shareContent.getShareType() != -1) {
            //分享类型不为-1时，直接使用调用方指定的分享类型
            shareParams.setShareType(shareContent.getShareType());
        }
        shareParams.setTitle(shareContent.getTitle());
        shareParams.setText(shareContent.getText());
        shareParams.setUrl(shareContent.getUrl());
        return shareParams;
    }

    @Override
    public ShareEnum.PlatformType getPlatformType() {
        return ShareEnum.PlatformType.WX_MOMENTS;
    }
}
