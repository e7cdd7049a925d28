package com.evvenix.share;

import android.content.Context;

import com.evvenix.share.interfaces.ShareCallback;
import com.evvenix.share.interfaces.ShareEnum;

/**
 * Base for account operations on share platforms, holding the context that platform objects are
 * created with.
 */
public abstract class ShareActionBase {
  private Context context;

  protected ShareActionBase(Context context) {
    this.context = context;
  }

  public Context getContext() {
    return context;
  }

  /**
   * Authorizes the specified platform.
   */
  public abstract void authorize(ShareEnum.PlatformType platform);

  /**
   * Fetches the state of the platform specified.
   */
  public abstract void fetchAuthState(ShareEnum.PlatformType[] platforms, ShareCallback callback);

  /**
   * Clears all accounts.
   */
  public abstract void clearAccounts();

  /**
   * Revokes the authorization of the specified platform.
   */
  public abstract void revokeAuthorize(ShareEnum.PlatformType platform);
}
