/*
 * Binds a Weibo account from the account screen of a logged-in user. It then logs out and logs in
 * again with the login screen's Weibo button, and expects the session to hold the same user id,
 * 10001. The phone label is checked first: it shows the number with its last four digits masked.
 */
package com.evvenix.module.user.ui.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.evvenix.module.user.ResourceIds;
import com.evvenix.module.user.UserTestBase;
import com.evvenix.module.user.account.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Account binding: a Weibo account bound on this screen later logs in as the same user. */
@RunWith(RobolectricTestRunner.class)
public class UserAccountActivityTest extends UserTestBase {

    @Test
    public void aWeiboAccountBoundHereLogsInAsThisUser() throws Exception {
        logIn("13800000001", "123456");
        final UserAccountActivity activity = Robolectric.buildActivity(UserAccountActivity.class).setup().get();
        assertEquals("1380000****", ((TextView) activity.findViewById(ResourceIds.IdRes.phone_tv)).getText().toString());

        activity.findViewById(ResourceIds.IdRes.bind_sina_switch).performClick(); // Weibo is not bound yet
        // The bind_success toast is the only sign the screen gives that binding worked.
        waitFor(() -> activity.getString(ResourceIds.StringRes.bind_success).equals(ShadowToast.getTextOfLatestToast()));
        Thread.sleep(500); // the binding is saved without an answer to wait for

        // Logging out clears the session, so the id read at the end can only come from the Weibo
        // login.
        session.logout();
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(ResourceIds.IdRes.login_weibo).performClick();
        // The login screen finishing is the signal that the Weibo login is done, so the user id is
        // read only after it.
        waitFor(login::isFinishing);
        assertEquals("10001", session.getUserId());
    }
}
