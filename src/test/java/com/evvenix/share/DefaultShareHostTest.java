/*
 * Opens the share popup on two screens and taps one of its entries each time. On the about screen,
 * copying the link must put about_share_url on the clipboard and show copy_success. On news
 * article 301, sharing to QQ must end with a share_success toast. The popup's views are looked up
 * by resource name at runtime through ResourceUtils.getIdId and not through a generated R field.
 * The popup is taken from the application's shadow as the latest PopupWindow shown.
 */
package com.evvenix.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;

import com.evvenix.clipboard.ResourceUtils;
import com.evvenix.corelib.AppResources;
import com.evvenix.corelib.ui.AboutUsActivity;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.news.NewsDetailActivity;
import com.evvenix.module.user.UserTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The share popup of a screen that provides share content: copying its link, sharing an article. */
@RunWith(RobolectricTestRunner.class)
public class DefaultShareHostTest extends UserTestBase {

    @Test
    public void copyLinkPutsTheSharedUrlOnTheClipboard() throws Exception {
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        activity.findViewById(AppResources.id.share).performClick();
        // The popup is shown by work on the main looper. Without this idle, getLatestPopupWindow
        // would not yet have it.
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(ResourceUtils.getIdId(activity, "copy_link_layout")).performClick();

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy happens during the click itself, so the clipboard's first item can be checked
        // right away without waiting.
        assertEquals(activity.getString(AppResources.string.about_share_url),
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(AppResources.string.copy_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anArticleSharedToQqReportsSuccess() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class).putExtra("topic_id", "301");
        final NewsDetailActivity activity = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        // The article screen is ready once its webView exists, so the share menu is clicked only
        // after that.
        waitFor(() -> activity.findViewById(R.id.webView) != null);
        // The menu item is clicked through the shadow, which calls the activity's item handler as
        // a real menu tap would.
        shadowOf(activity).clickMenuItem(R.id.menu_share);
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(ResourceUtils.getIdId(activity, "sns_qq_layout")).performClick();
        // Sharing reports back later, not during the click, so the test waits for the
        // share_success toast instead of reading it at once.
        waitFor(() -> activity.getString(R.string.share_success).equals(ShadowToast.getTextOfLatestToast()));
    }
}
