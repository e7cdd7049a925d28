/*
 * Opens the home page of user 10002 and waits for the nickname. It then checks the fan count and
 * that the follow button starts on 取消关注, which means the logged-in user already follows this user.
 * It clicks twice: once to unfollow, waiting for the attention label, and once to follow again,
 * waiting for cancel_attention.
 */
package com.evvenix.module.user.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.evvenix.module.user.ResourceIds;
import com.evvenix.module.user.UserTestBase;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Another user's home page: profile from user.getotheruserinfo, and following or unfollowing. */
@RunWith(RobolectricTestRunner.class)
public class UserHomePageActivityTest extends UserTestBase {

    @Test
    public void showsTheUserAndUnfollowsThenFollowsAgain() throws Exception {
        logIn("13800000001", "123456");
        // ImageLoader must be initialised before its singleton is used, so this comes before the
        // activity is built.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        Intent intent = new Intent().putExtra("user_id", "10002");
        final UserHomePageActivity activity = Robolectric.buildActivity(UserHomePageActivity.class, intent).setup().get();
        final TextView nickname = (TextView) activity.findViewById(ResourceIds.IdRes.nickname);
        final TextView operate = (TextView) activity.findViewById(ResourceIds.IdRes.attention_operate);
        // The nickname appearing is the sign that the profile has loaded, so the fan count and
        // button label are asserted only after it.
        waitFor(() -> "小助手".equals(nickname.getText().toString()));
        assertEquals("1", ((TextView) activity.findViewById(ResourceIds.IdRes.fans)).getText().toString());
        assertEquals("取消关注", operate.getText().toString());

        operate.performClick();
        waitFor(() -> activity.getString(ResourceIds.StringRes.attention).equals(operate.getText().toString()));
        // The second click waits until the first request has changed the label, so the two
        // requests never overlap.
        operate.performClick();
        waitFor(() -> activity.getString(ResourceIds.StringRes.cancel_attention).equals(operate.getText().toString()));
    }
}
