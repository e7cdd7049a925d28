package com.evvenix.corelib.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.evvenix.corelib.AppResources;
import com.evvenix.ui.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Core route 0: the about screen; its disclaimer opens in the in-app web page. */
@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    @Test
    public void loggedOutHidesTheUserLinesAndTheDisclaimerOpensTheWebPage() {
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(AppResources.id.nickname).getVisibility());

        activity.findViewById(AppResources.id.duty).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(activity.getString(AppResources.string.duty_url), web.getStringExtra("VIEWTEMPLET_PARAM_WEBURL"));
        assertEquals(activity.getString(AppResources.string.duty), web.getStringExtra("VIEWTEMPLET_PARAM_TITLE"));
    }
}
