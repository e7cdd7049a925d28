/* Stand-in for the ShareSDK class of this name (not served by any registry): hands out the stand-in platforms by name. */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
    private static final String[] NAMES = {
            SinaWeibo.NAME, QQ.NAME, QZone.NAME, Wechat.NAME, WechatMoments.NAME, WechatFavorite.NAME};

    /**
     * Does nothing in this stub, unlike ShareSDK, where this call initialises the SDK for the app.
     */
    public static void initSDK(Context context) {
    }

    /** Returns a new platform object for a known name, or null for an unknown one. */
    public static Platform getPlatform(Context context, String name) {
        if (SinaWeibo.NAME.equals(name)) return new SinaWeibo(context);
        if (QQ.NAME.equals(name)) return new QQ(context);
        if (QZone.NAME.equals(name)) return new QZone(context);
        if (Wechat.NAME.equals(name)) return new Wechat(context);
        if (WechatMoments.NAME.equals(name)) return new WechatMoments(context);
        if (WechatFavorite.NAME.equals(name)) return new WechatFavorite(context);
        return null;
    }

    public static Platform[] getPlatformList(Context context) {
        Platform[] list = new Platform[NAMES.length];
        for (int i = 0; i < NAMES.length; i++) {
            list[i] = getPlatform(context, NAMES[i]);
        }
        return list;
    }
}
