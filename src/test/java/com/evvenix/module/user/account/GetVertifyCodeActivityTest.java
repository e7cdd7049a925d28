/*
 * Exercises GetVertifyCodeActivity's two flows against the server. Launched plainly, an accepted
 * SMS code starts ResetPwdActivity, and the password set there must then log the same user in.
 * Launched with from=bind after a login, the activity finishes and stores the new phone on that
 * user, and that phone then works as a login account. sendAndEnterCode drives the shared steps: it
 * types the phone, requests the code, waits until the server holds one, enters it and submits.
 */
package com.evvenix.module.user.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.evvenix.module.user.ResourceIds;
import com.evvenix.module.user.UserTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Finding a password by SMS code and resetting it; binding a phone to the logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class GetVertifyCodeActivityTest extends UserTestBase {

    private void sendAndEnterCode(Activity activity, String phone) throws Exception {
        ((EditText) activity.findViewById(ResourceIds.IdRes.phone_et)).setText(phone);
        activity.findViewById(ResourceIds.IdRes.get_code_btn).performClick();
        // getSmsCode returns the code the server generated for that phone, and stays null until
        // the request arrives.
        waitFor(() -> server.getSmsCode(phone) != null);
        ((EditText) activity.findViewById(ResourceIds.IdRes.code_et)).setText(server.getSmsCode(phone));
        activity.findViewById(ResourceIds.IdRes.submit_btn).performClick();
    }

    @Test
    public void aCheckedCodeLeadsToTheResetAndTheNewPasswordLogsIn() throws Exception {
        final GetVertifyCodeActivity activity = Robolectric.buildActivity(GetVertifyCodeActivity.class).setup().get();
        sendAndEnterCode(activity, "13800000003");
        // peekNextStartedActivity leaves the intent in place, so the following
        // getNextStartedActivity can still take it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResetPwdActivity.class.getName(), next.getComponent().getClassName());

        // Built from the started intent, so ResetPwdActivity gets whatever extras
        // GetVertifyCodeActivity passed.
        final ResetPwdActivity reset = Robolectric.buildActivity(ResetPwdActivity.class, next).setup().get();
        ((EditText) reset.findViewById(ResourceIds.IdRes.password_et)).setText("newpass");
        ((EditText) reset.findViewById(ResourceIds.IdRes.confirm_password_et)).setText("newpass");
        reset.findViewById(ResourceIds.IdRes.submit_btn).performClick();
        waitFor(reset::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(reset).getResultCode());
        // Logging in with the new password as user 10003 shows that the reset reached the server's
        // account.
        logIn("13800000003", "newpass");
        assertEquals("10003", session.getUserId());
    }

    @Test
    public void bindingStoresThePhoneOnTheLoggedInUser() throws Exception {
        logIn("13800000003", "111111");
        Intent intent = new Intent().putExtra("from", "bind");
        final GetVertifyCodeActivity activity = Robolectric.buildActivity(GetVertifyCodeActivity.class, intent).setup().get();
        sendAndEnterCode(activity, "13900000007");
        waitFor(activity::isFinishing);
        assertEquals("13900000007", session.getUserMaster().getPhone());
        // The password is unchanged, so a successful login shows that the bound phone now
        // identifies the same account.
        logIn("13900000007", "111111");
        assertEquals("10003", session.getUserId());
    }
}
