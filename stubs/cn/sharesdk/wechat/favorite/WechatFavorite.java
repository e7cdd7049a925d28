/* Stand-in for the ShareSDK platform class of this name (not served by any registry): platform "WechatFavorite". */
package cn.sharesdk.wechat.favorite;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class WechatFavorite extends Platform {
    public static final String NAME = "WechatFavorite";

    public WechatFavorite(Context context) {
        super(context, NAME);
    }
}
