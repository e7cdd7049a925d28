/*
 * Checks the about screen in two states. Logged out, the nickname line is hidden and the
 * disclaimer row opens WebViewActivity with a URL and title from string resources. Logged in, the
 * screen is opened from the intent the settings screen starts. It then shows the account's
 * nickname and a usage line, and the rate row opens a market: link.
 */
package com.evvenix.corelib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evvenix.corelib.AppResources;
import com.evvenix.module.user.ResourceIds;
import com.evvenix.module.user.UserTestBase;
import com.evvenix.module.user.ui.activity.SettingActivity;
import com.evvenix.ui.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Core route 0: the about screen; its disclaimer opens in the in-app web page. */
@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest extends UserTestBase {

    @Test
    public void loggedOutHidesTheUserLinesAndTheDisclaimerOpensTheWebPage() {
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(AppResources.id.nickname).getVisibility());

        activity.findViewById(AppResources.id.duty).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // Both extras must equal the resource strings exactly, so the test follows any change to
        // those strings.
        assertEquals(activity.getString(AppResources.string.duty_url), web.getStringExtra("VIEWTEMPLET_PARAM_WEBURL"));
        assertEquals(activity.getString(AppResources.string.duty), web.getStringExtra("VIEWTEMPLET_PARAM_TITLE"));
    }

    @Test
    public void loggedInFromSettingsShowsTheUserAndRateThisAppOpensTheMarket() throws Exception {
        // logIn comes from UserTestBase; it is not defined in this class.
        logIn("13800000001", "123456");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(ResourceIds.IdRes.about).performClick();
        Intent about = shadowOf(settings).getNextStartedActivity();
        // The intent captured from settings is used to build the screen, so any extras settings
        // adds are carried over.
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
        assertEquals("天梯老兵", ((TextView) activity.findViewById(AppResources.id.nickname)).getText().toString());
        // The usage line must be non-digit text, then a number, then the fixed suffix.
        assertTrue(((TextView) activity.findViewById(AppResources.id.use_time)).getText().toString().matches("\\D+\\d+天了"));

        activity.findViewById(AppResources.id.lol_info).performClick();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market", market.getData().getScheme());
    }
}
