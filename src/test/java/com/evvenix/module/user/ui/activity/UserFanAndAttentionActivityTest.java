/*
 * Opens the fans list of user 10001 in "my fans" mode with a count of "1". It waits until the list
 * is filled and checks the single fan's nickname. It then taps that fan's operate button and waits
 * for the followed label. Finally it taps the row and checks that UserHomePageActivity is started
 * for user 10003. ImageLoader is initialised before the activity is built, because that library
 * must be initialised before its singleton is used.
 */
package com.evvenix.module.user.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.module.user.ResourceIds;
import com.evvenix.module.user.UserTestBase;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A user's fans: following one back, and opening a fan's home page. */
@RunWith(RobolectricTestRunner.class)
public class UserFanAndAttentionActivityTest extends UserTestBase {

    @Test
    public void followsAFanBackAndOpensTheFansPage() throws Exception {
        logIn("13800000001", "123456");
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        Intent intent = new Intent().putExtra("user_id", "10001").putExtra("isMyFans", true).putExtra("count", "1");
        final UserFanAndAttentionActivity activity =
                Robolectric.buildActivity(UserFanAndAttentionActivity.class, intent).setup().get();
        final ListView list = ((PullToRefreshListView) activity.findViewById(ResourceIds.IdRes.fan_list)).getRefreshableView();
        // Both conditions are needed. The adapter count says the data arrived, and the child count
        // says the row views exist, so getChildAt(1) is not null.
        waitFor(() -> list.getAdapter().getCount() == 3 && list.getChildCount() > 1); // header row, one fan, paging footer
        // Child 0 is the header row, so child 1 is the fan's row.
        View row = list.getChildAt(1);
        assertEquals("新手玩家", ((TextView) row.findViewById(ResourceIds.IdRes.user_nickname)).getText().toString());

        row.findViewById(ResourceIds.IdRes.operate).performClick();
        // The row is fetched again on each poll and not held from before the click, so a row view
        // the list rebinds is still read correctly.
        waitFor(() -> activity.getString(ResourceIds.StringRes.attentioned).equals(((TextView) list.getChildAt(1)
                .findViewById(ResourceIds.IdRes.operate)).getText().toString()));

        // Position 1 counts the header, so it matches child 1 and the adapter item of the fan.
        list.performItemClick(list.getChildAt(1), 1, list.getAdapter().getItemId(1));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserHomePageActivity.class.getName(), next.getComponent().getClassName());
        // The fan's user id travels as the user_id extra, the same key the test used to open the
        // fans list.
        assertEquals("10003", next.getStringExtra("user_id"));
    }
}
