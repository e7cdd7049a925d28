/* Stand-in for the ShareSDK platform class of this name (not served by any registry): platform "WechatMoments". */
package cn.sharesdk.wechat.moments;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {
    public static final String NAME = "WechatMoments";

    public WechatMoments(Context context) {
        super(context, NAME);
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
