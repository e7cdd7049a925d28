/* Stand-in for the ShareSDK class of this name (not served by any registry): customisation hook of the
   authorisation page; there is no page here, so the hooks do nothing. */
package cn.sharesdk.framework.authorize;

public class AuthorizeAdapter {
    private boolean popUpAnimationDisabled;

    public void onCreate() {
    }

    public void disablePopUpAnimation() {
        popUpAnimationDisabled = true;
    }
}
