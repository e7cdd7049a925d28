package com.evvenix.share;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;

import com.evvenix.share.interfaces.ShareCallback;
import com.evvenix.share.interfaces.ShareEnum;

/**
 * Base for a share entry point that owns one popup and one action, both created against the same
 * context when the host is built, and forwards each request to a subclass hook.
 */
public abstract class ShareHost {
  protected Context context;
  private SharePopup popup;
  private ShareAction action;

  protected ShareHost(Context context) {
    init(context);
  }

  /**
   * Order matters: the context must be set before attaching, because attachTo builds the popup and
   * action from getContext().
   */
  private void init(Context context) {
    this.context = context;
    initSdk(context);
    SharePopup.attachTo(this);
    ShareAction.attachTo(this);
  }

  /**
   * Static so the share library can be initialised without building a host. It runs again on every
   * host construction.
   */
  public static void initSdk(Context context) {
    ShareSDK.initSDK(context);
  }

  public Context getContext() {
    return context;
  }

  /**
   * Attaches a share popup to this host. {@link SharePopup#attachTo(ShareHost)}
   */
  public void setPopup(SharePopup popup) {
    this.popup = popup;
  }

  /**
   * Attaches the action for this host. {@link ShareAction#attachTo(ShareHost)}
   */
  public void setAction(ShareAction action) {
    this.action = action;
  }

  /**
   * Show the share popup.
   */
  public void showPopup() {
    // The hooks are reached only once a popup or action is attached; before that, each call except
    // revokeAuthorize does nothing.
    if (popup != null) {
      showPopup(popup);
    }
  }

  /** Same as {@link #showPopup()}. */
  public void share() {
    showPopup();
  }

  /** Same as {@link #showPopup()}. */
  public void showShare() {
    showPopup();
  }

  /** Same as {@link #showPopup()}. */
  public void showMenu() {
    showPopup();
  }

  /** Same as {@link #sharePlatform(ShareEnum.PlatformType)}. */
  public void shareTo(ShareEnum.PlatformType platform) {
    sharePlatform(platform);
  }

  /**
   * Authorizes the specified platform.
   */
  public void authorizePlatform(ShareEnum.PlatformType platform) {
    if (action != null) {
      authorize(action, platform);
    }
  }

  /**
   * Shares information to the specified platform.
   */
  public void sharePlatform(ShareEnum.PlatformType platform) {
    if (popup != null) {
      sharePopupTo(popup, platform);
    }
  }

  /**
   * Clears all accounts.
   */
  public void clearAccounts() {
    if (action != null) {
      clearAccounts(action);
    }
  }

  /**
   * Revokes the authorization of the specified platform.
   */
  public void revokeAuthorize(ShareEnum.PlatformType platform) {
    // Unlike the other entry points, this passes the action to the hook without checking it for
    // null.
    revokeAuthorize(action, platform);
  }

  /**
   * Fetches the state of the platform specified.
   */
  public void fetchAuthState(ShareEnum.PlatformType[] platforms, ShareCallback callback) {
    if (action != null) {
      fetchAuthState(action, platforms, callback);
    }
  }

  protected abstract void showPopup(SharePopup popup);

  protected abstract void sharePopupTo(SharePopup popup, ShareEnum.PlatformType platform);

  protected abstract void authorize(ShareAction action, ShareEnum.PlatformType platform);

  protected abstract void clearAccounts(ShareAction action);

  protected abstract void revokeAuthorize(ShareAction action, ShareEnum.PlatformType platform);

  protected abstract void fetchAuthState(ShareAction action, ShareEnum.PlatformType[] platforms,
      ShareCallback callback);
}
