/* Stand-in for the ShareSDK platform class of this name (not served by any registry): platform "SinaWeibo". */
package cn.sharesdk.sina.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {
    public static final String NAME = "SinaWeibo";

    public SinaWeibo(Context context) {
        super(context, NAME);
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
