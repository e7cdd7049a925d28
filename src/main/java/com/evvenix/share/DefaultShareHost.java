/*
 * Concrete share host whose hooks pass each request straight to the popup or action object that
 * ShareHost hands in. Showing, sharing, authorizing, clearing, revoking and state queries
 * therefore run the default logic in SharePopup and ShareAction unchanged.
 */
package com.evvenix.share;

import android.content.Context;

import com.evvenix.share.interfaces.ShareCallback;
import com.evvenix.share.interfaces.ShareEnum;

public final class DefaultShareHost extends ShareHost {

  public DefaultShareHost(Context context) {
    super(context);
  }

  @Override protected void authorize(ShareAction action, ShareEnum.PlatformType platform) {
    action.authorize(platform);
  }

  @Override public void showPopup(SharePopup popup) {
    // Shows only the dimming dialog; the dialog's show listener in SharePopupBase then places the
    // share popup at the bottom of the screen.
    popup.showDialog();
  }

  @Override protected void sharePopupTo(SharePopup popup, ShareEnum.PlatformType platform) {
    popup.shareToPlatform(platform);
  }

  @Override protected void clearAccounts(ShareAction action) {
    action.clearAccounts();
  }

  @Override protected void revokeAuthorize(ShareAction action, ShareEnum.PlatformType platform) {
    action.revokeAuthorize(platform);
  }

  @Override protected void fetchAuthState(ShareAction action, ShareEnum.PlatformType[] platforms,
      ShareCallback callback) {
    action.fetchAuthState(platforms, callback);
  }
}
