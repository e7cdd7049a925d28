/*
 * Logs in, opens the settings screen, taps logout and confirms the AlertDialog that the tap
 * raises. It then checks that the session is no longer logged in and that the activity set result
 * code 200.
 */
package com.evvenix.module.user.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.evvenix.module.user.ResourceIds;
import com.evvenix.module.user.UserTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Settings: a confirmed logout ends the session and returns 200 to the personal centre. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends UserTestBase {

    @Test
    public void confirmedLogoutEndsTheSession() throws Exception {
        logIn("13800000001", "123456");
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        activity.findViewById(ResourceIds.IdRes.logout).performClick();
        // The dialog is shown through work posted to the main looper, so the looper must go idle
        // before getLatestDialog can return it.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // This idle lets the positive button's work run before the session and result code are
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(session.isLoggedIn());
        assertEquals(200, shadowOf(activity).getResultCode());
    }
}
