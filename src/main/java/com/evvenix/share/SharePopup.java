/*
 * Turns share-menu selections into shares. Clicks reach it from SharePopupBase as platform or
 * other selections: a platform choice builds that platform's wrapper and calls share, then closes
 * the popup, while COPY_LINK copies through its own wrapper. The host also calls shareToPlatform
 * directly to share without opening the menu. New instances come only from attachTo.
 */
package com.evvenix.share;

import android.content.Context;

import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.share.platform.CopyPlatform;
import com.evvenix.share.platform.MorePlatform;
import com.evvenix.share.platform.QQPlatform;
import com.evvenix.share.platform.QZonePlatform;
import com.evvenix.share.platform.WXFriendPlatform;
import com.evvenix.share.platform.WXMomentsPlatform;
import com.evvenix.share.platform.WeiBoPlatform;

public final class SharePopup extends SharePopupBase {
  private SharePopup(Context context) {
    super(context);
  }

  @Override
  protected void onPlatformSelected(ShareEnum.PlatformType platform) {
    // Shares first, then dismisses; the dismiss also schedules the dimming dialog to close.
    shareToPlatform(platform);
    dismissPopup();
  }

  @Override
  protected void onOtherSelected(ShareEnum.Other thing) {
    // For CANCEL dismissPopup runs twice; the second call does nothing because dismissPopup acts
    // only while the popup is showing.
    switch (thing) {
      case COPY_LINK:
        CopyPlatform copyPlatform = new CopyPlatform(getContext());
        copyPlatform.share();
        break;
      case CANCEL:
        dismissPopup();
        break;
      default:
        break;
    }
    dismissPopup();
  }

  @Override
  public void shareToPlatform(ShareEnum.PlatformType platform) {
    // Each share builds a fresh wrapper for the chosen platform; a type not listed here does
    // nothing.
    switch (platform) {
      case WX_FRIEND:
        WXFriendPlatform wxFriendPlatform = new WXFriendPlatform(getContext());
        wxFriendPlatform.share();
        break;
      case WX_MOMENTS:
        WXMomentsPlatform wxMomentsPlatform = new WXMomentsPlatform(getContext());
        wxMomentsPlatform.share();
        break;
      case SINA_WEIBO:
        WeiBoPlatform weiBoPlatform = new WeiBoPlatform(getContext());
        weiBoPlatform.share();
        break;
      case QQ:
        QQPlatform qqPlatform = new QQPlatform(getContext());
        qqPlatform.share();
        break;
      case Q_ZONE:
        QZonePlatform qZonePlatform = new QZonePlatform(getContext());
        qZonePlatform.share();
        break;
      case MORE:
        MorePlatform morePlatform = new MorePlatform(getContext());
        morePlatform.share();
        break;
      default:
        break;
    }
  }

  /**
   * Creates a new instance of {@link SharePopup} and attaches it to the specified {@link
   * ShareHost}.
   */
  public static void attachTo(ShareHost host) {
    host.setPopup(new SharePopup(host.getContext()));
  }
}
