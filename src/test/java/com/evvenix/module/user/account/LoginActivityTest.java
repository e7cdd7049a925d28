/*
 * Tests LoginActivity's account-and-password login and its QQ login against the server. A wrong
 * password must show the server's reason as a toast and leave the session logged out. Retrying
 * with the right password on the same screen must finish with RESULT_LOGIN and set user 10001. The
 * QQ button alone must sign in the server's user for that platform.
 */
package com.evvenix.module.user.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.evvenix.module.user.ResourceIds;
import com.evvenix.module.user.UserTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Logging in with account and password, and with a third-party platform. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends UserTestBase {

    @Test
    public void wrongPasswordShowsTheServersReasonAndTheRightOneLogsIn() throws Exception {
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(ResourceIds.IdRes.login_account)).setText("13800000001");
        EditText password = (EditText) activity.findViewById(ResourceIds.IdRes.login_password);
        password.setText("654321");
        activity.findViewById(ResourceIds.IdRes.login_btn).performClick();
        // The toast text comes from the server's answer, so waiting on it also waits for the
        // failed request to complete.
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(session.isLoggedIn());

        // Only the password changes, and the account typed earlier is reused by the second
        // attempt.
        password.setText("123456");
        activity.findViewById(ResourceIds.IdRes.login_btn).performClick();
        waitFor(activity::isFinishing);
        assertEquals(LoginActivity.RESULT_LOGIN, shadowOf(activity).getResultCode());
        assertEquals("10001", session.getUserId());
    }

    @Test
    public void qqLoginSignsInTheServersUserForTheQqAccount() throws Exception {
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // No credentials are typed. The test checks only that the activity finishes with
        // RESULT_LOGIN and that the session holds the server's QQ user.
        activity.findViewById(ResourceIds.IdRes.login_qq).performClick();
        waitFor(activity::isFinishing);
        assertEquals(LoginActivity.RESULT_LOGIN, shadowOf(activity).getResultCode());
        assertEquals("QQ user", session.getUserMaster().getNickName());
    }
}
