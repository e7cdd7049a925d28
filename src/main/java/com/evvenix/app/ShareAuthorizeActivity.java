/*
 * Authorization page adapter that runs the standard setup, then disables its pop-up animation.
 */
package com.evvenix.app;

import cn.sharesdk.framework.authorize.AuthorizeAdapter;

public class ShareAuthorizeActivity extends AuthorizeAdapter {

    @Override
    public void onCreate() {
        super.onCreate();
        disablePopUpAnimation();
    }
}
