/*
 * Shares to WeChat friends through ShareSDK. buildShareParams picks one image source in the order
 * image data, local path, image URL, and falls back to a text share when none exists. The
 * content's share type then either forces a webpage share or overrides the result.
 */
package com.evvenix.share.platform;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.evvenix.model.ShareContent;
import com.evvenix.share.interfaces.ShareEnum;

/**
 * 说明：微信好友分享
 * <p>
 *
 * @ClassName WXFriendPlatform
 */
public class WXFriendPlatform extends BasePlatform {
    public WXFriendPlatform(Context context) {
        super(context);
    }

    @Override
    protected Platform createPlatform(Context context) {
        return ShareSDK.getPlatform(context, Wechat.NAME);
    }

    @Override
    protected Platform.ShareParams buildShareParams(ShareContent shareContent) {
        Wechat.ShareParams shareParams = new Wechat.ShareParams();
        // The share type starts as an image share and changes to text only when the content
        // carries no image at all.
        shareParams.setShareType(Platform.SHARE_IMAGE);
        // The image is set directly from the content rather than through fillImage, so
        // ClipboardHelper is not involved here.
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
        // A share type of -1 with a non-empty url becomes a webpage share. A type of -1 with an
        // empty url keeps the image or text choice. Any other value replaces that choice outright.
        // For example, type -1, a url and a path give a webpage share that still carries the path.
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
        return ShareEnum.PlatformType.WX_FRIEND;
    }
}
