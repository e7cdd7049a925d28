/*
 * Performs account operations against the share SDK's platforms: login, logout, clearing stored
 * accounts and reporting login state. Each login, logout and state check builds a fresh platform
 * wrapper from the stored context instead of keeping one. Instances come only from attachTo, which
 * gives a new action to a ShareHost; the host then routes its authorize, revoke, clear and state
 * calls here. Platform types missing from a switch are silently ignored.
 */
package com.evvenix.share;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.evvenix.share.interfaces.ShareCallback;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.share.platform.QQPlatform;
import com.evvenix.share.platform.QZonePlatform;
import com.evvenix.share.platform.WXFriendPlatform;
import com.evvenix.share.platform.WeiBoPlatform;

import java.util.ArrayList;

public class ShareAction extends ShareActionBase {

  /**
   * Private, so the only way to get an instance is attachTo, which builds the action from the
   * host's context.
   */
  private ShareAction(Context context) {
    super(context);
  }

  @Override
  public void authorize(ShareEnum.PlatformType platform) {
    // Only WX_FRIEND, SINA_WEIBO, QQ and Q_ZONE start a login; WX_MOMENTS, MORE and any other type
    // fall to default and do nothing.
    switch (platform) {
      case WX_FRIEND:
        WXFriendPlatform friendPlatform = new WXFriendPlatform(getContext());
        friendPlatform.login();
        break;
      case SINA_WEIBO:
        WeiBoPlatform weiBoPlatform = new WeiBoPlatform(getContext());
        weiBoPlatform.login();
        break;
      case QQ:
        QQPlatform qqPlatform = new QQPlatform(getContext());
        qqPlatform.login();
        break;
      case Q_ZONE:
        QZonePlatform qZonePlatform = new QZonePlatform(getContext());
        qZonePlatform.login();
        break;
      default:
        break;
    }
  }

  @Override
  public void clearAccounts() {
    // Walks every platform the SDK lists for this context and removes the stored account only
    // where isValid reports true; a null list clears nothing.
    Platform[] platforms = ShareSDK.getPlatformList(getContext());
    if (platforms != null) {
      for (Platform platform : platforms) {
        if (platform.isValid()) {
          platform.removeAccount();
        }
      }
    }
  }

  @Override
  public void fetchAuthState(ShareEnum.PlatformType[] platforms, ShareCallback callback) {
    // With a null callback no platform is queried at all, because the result would have nowhere to
    // go.
    if (callback != null) {
      ArrayList<Boolean> isAuthed = new ArrayList<>();
      ArrayList<String> names = new ArrayList<>();
      // Only SINA_WEIBO and Q_ZONE are checked. Other types get false and a null name, so the two
      // lists have one entry per element of platforms, in the same order.
      for (ShareEnum.PlatformType platform : platforms) {
        switch (platform) {
          case SINA_WEIBO:
            WeiBoPlatform weibo = new WeiBoPlatform(getContext());
            isAuthed.add(weibo.isLoggedIn());
            names.add(weibo.getNickname());
            break;
          case Q_ZONE:
            QZonePlatform qzone = new QZonePlatform(getContext());
            isAuthed.add(qzone.isLoggedIn());
            names.add(qzone.getNickname());
            break;
          default:
            isAuthed.add(false);
            names.add(null);
            break;
        }
      }

      // For example, platforms {QQ, Q_ZONE} yield isAuthed [false, Qzone's login state] and names
      // [null, Qzone's nickname].
      callback.onAuthStateFetched(platforms, isAuthed, names);
    }
  }

  @Override
  public void revokeAuthorize(ShareEnum.PlatformType platform) {
    // Only Q_ZONE and SINA_WEIBO are logged out; every other type, including QQ and WX_FRIEND, is
    // ignored.
    switch (platform) {
      case Q_ZONE:
        QZonePlatform qZonePlatform = new QZonePlatform(getContext());
        qZonePlatform.logout();
        break;
      case SINA_WEIBO:
        WeiBoPlatform weiBoPlatform = new WeiBoPlatform(getContext());
        weiBoPlatform.logout();
        break;
      default:
        break;
    }
  }

  /**
   * Creates a new instance of {@link ShareAction} and attaches it to the specified {@link
   * ShareHost}.
   */
  public static void attachTo(ShareHost host) {
    host.setAction(new ShareAction(host.getContext()));
  }
}
