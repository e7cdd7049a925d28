/*
 * Shares to QZone through ShareSDK. It builds parameters like QQPlatform, adds the site name and
 * site URL, and treats an SDK completion that carries an error code as a failure.
 */
package com.evvenix.share.platform;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;

import com.evvenix.model.ShareContent;
import com.evvenix.share.interfaces.ShareEnum;

import java.util.HashMap;

/**
 * 说明：QQ空间
 *
 * @ClassName QZonePlatform
 */
public class QZonePlatform extends BasePlatform {

    public QZonePlatform(Context context) {
        super(context);
    }

    @Override
    protected Platform createPlatform(Context context) {
        return ShareSDK.getPlatform(context, QZone.NAME);
    }

    @Override
    protected Platform.ShareParams buildShareParams(ShareContent shareContent) {
        QZone.ShareParams shareParams = new QZone.ShareParams();
        shareParams.setTitle(shareContent.getTitle());
        // A non-empty url takes precedence over titleUrl as the title link.
        if (!TextUtils.isEmpty(shareContent.getUrl())) {
            shareParams.setTitleUrl(shareContent.getUrl());
        } else {
            shareParams.setTitleUrl(shareContent.getTitleUrl());
        }
        shareParams.setText(shareContent.getText());
        fillImage(shareParams, shareContent, false);
        shareParams.setSite(shareContent.getSite());
        shareParams.setSiteUrl(shareContent.getSiteUrl());
        return shareParams;
    }

    @Override
    public ShareEnum.PlatformType getPlatformType() {
        return ShareEnum.PlatformType.Q_ZONE;
    }

    /**
     * A completion whose result map contains "errCode" is turned into ERROR_QZONE_RESULT.
     * handleError maps that code onto plain ERROR, so listeners receive ERROR instead of COMPLETE.
     * A null map, or one without that key, takes the normal completion path.
     */
    @Override
    protected void handleComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        if (hashMap != null && hashMap.get("errCode") != null) {
            this.handleError(null, ERROR_QZONE_RESULT, null);
        } else {
            super.handleComplete(platform, i, hashMap);
        }
    }

}
