package com.evvenix.share.platform;

/**
 * 分享平台的公共操作：分享、登录（授权）和退出
 *
 * @ClassName BaseShareHelper
 */
public abstract class BaseShareHelper {

    public abstract void share();

    /**
     * Function platforms (copy, more) have no account, so logging in or out does nothing there.
     */
    public void login() {
    }

    public void logout() {
    }
}
