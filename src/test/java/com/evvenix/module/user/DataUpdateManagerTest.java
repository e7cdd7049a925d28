/*
 * Reads the first equipment name in EquipTypeActivity's move tab, runs the data update from
 * SettingActivity by accepting its dialog, and waits until the version label is rewritten. The
 * name is then read again from a newly built EquipTypeActivity and must have changed, which shows
 * that the unpacked pack replaced the guide data. The server and session come from UserTestBase.
 */
package com.evvenix.module.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.evvenix.fff.ui.game.EquipTypeActivity;
import com.evvenix.guide.AppFlashActivity;
import com.evvenix.guide.R;
import com.evvenix.module.user.ui.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The game data pack from Settings: offered by guidedata.pushdata, downloaded, unpacked over the guide data. */
@RunWith(RobolectricTestRunner.class)
public class DataUpdateManagerTest extends UserTestBase {

    /** The name in the equipment list's "move" tab (one item). */
    private static String moveEquipName() {
        // Each call builds a new activity, so the grid shows whatever data is current at that
        // moment.
        EquipTypeActivity activity = Robolectric.buildActivity(EquipTypeActivity.class).setup().get();
        ((ViewGroup) activity.findViewById(R.id.equip_tab_layout)).getChildAt(6).performClick(); // tab 3, after dividers
        // Idling lets the ViewPager create page 3's fragment and lay out its grid before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so this
        // fetches the fragment at position 3.
        GridView grid = (GridView) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.equip_viewpager + ":3").getView()
                .findViewById(R.id.fragment_equip_grid);
        return ((TextView) grid.getChildAt(0).findViewById(R.id.equip_item_name)).getText().toString();
    }

    @Test
    public void anUpdateFromSettingsShowsTheNewDataAndVersion() throws Exception {
        Robolectric.buildActivity(AppFlashActivity.class).create(); // the launcher hooks the guide data to the update
        assertEquals("疾步靴", moveEquipName());

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(ResourceIds.IdRes.data_update).performClick();
        // The dialog appears only after the server offers a pack, so the test waits for it before
        // pressing its positive button.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final TextView version = (TextView) settings.findViewById(ResourceIds.IdRes.data_version);
        waitFor(() -> version.getText().toString().startsWith("(")); // rewritten once installed
        // The label must report data version 1, the version of the installed pack.
        assertEquals("(当前版本1)", version.getText().toString());
        assertEquals("疾风靴", moveEquipName());
    }
}
