/*
 * Puts a link from the share content on the clipboard instead of calling an SDK. The first
 * non-empty value is taken, in this order: url, titleUrl, siteUrl. ClipboardHelper.copyText's
 * return value alone decides whether BaseFunctionPlatform reports COMPLETE or an error.
 */
package com.evvenix.share.platform;

import android.content.Context;
import android.text.TextUtils;

import com.evvenix.clipboard.ClipboardHelper;
import com.evvenix.model.ShareContent;
import com.evvenix.share.interfaces.ShareEnum;

/**
 * 说明：复制平台
 * <p>
 *
 * @ClassName CopyPlatform
 */
public class CopyPlatform extends BaseFunctionPlatform {

    public CopyPlatform(Context context) {
        super(context);
    }

    @Override
    protected boolean performShare(ShareContent shareContent) {
        // If all three values are empty, an empty string is passed to copyText, and the result
        // then depends on that helper.
        String copyContent = "";
        if (!TextUtils.isEmpty(shareContent.getUrl())) {
            copyContent = shareContent.getUrl();
        } else if (!TextUtils.isEmpty(shareContent.getTitleUrl())) {
            copyContent = shareContent.getTitleUrl();
        } else if (!TextUtils.isEmpty(shareContent.getSiteUrl())) {
            copyContent = shareContent.getSiteUrl();
        }
        return ClipboardHelper.copyText(getContext(), copyContent);
    }

    @Override
    public ShareEnum.PlatformType getPlatformType() {
        return ShareEnum.PlatformType.COPY_LINK;
    }
}
