/*
 * Registers PHONE through RegisterActivity. Requesting a code must toast that it was sent and
 * disable the request button. A code other than the sent one must be rejected with a toast while
 * the session stays logged out. The sent code, entered on the same screen, must then register,
 * finish with RESULT_LOGIN and leave the new user logged in with PHONE as its phone.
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

/** Registering a new phone with the SMS code the server sends. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest extends UserTestBase {

    private static final String PHONE = "13900000009";

    @Test
    public void theSentCodeRegistersAndLogsInTheNewUser() throws Exception {
        final RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) activity.findViewById(ResourceIds.IdRes.phone_et)).setText(PHONE);
        activity.findViewById(ResourceIds.IdRes.get_code_btn).performClick();
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // the resend button waits for the countdown
        assertFalse(activity.findViewById(ResourceIds.IdRes.get_code_btn).isEnabled());

        EditText code = (EditText) activity.findViewById(ResourceIds.IdRes.code_et);
        // Picks a code that surely differs from the sent one: "111111" if the server sent
        // "000000", otherwise "000000".
        code.setText("000000".equals(server.getSmsCode(PHONE)) ? "111111" : "000000");
        ((EditText) activity.findViewById(ResourceIds.IdRes.password_et)).setText("secret1");
        activity.findViewById(ResourceIds.IdRes.submit_btn).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(session.isLoggedIn());

        // The real code is read back from the server, and the same form is submitted again with
        // the password entered earlier.
        code.setText(server.getSmsCode(PHONE));
        activity.findViewById(ResourceIds.IdRes.submit_btn).performClick();
        waitFor(activity::isFinishing);
        assertEquals(LoginActivity.RESULT_LOGIN, shadowOf(activity).getResultCode());
        // The session's user carries the registered phone, which shows that the login followed the
        // registration.
        assertEquals(PHONE, session.getUserMaster().getPhone());
    }
}
