/*
 * Exercises the holy stone builder as a round trip. A slot click starts HolyStoneChooseActivity
 * for a result with request code 1001. The test builds that chooser from the started intent and
 * picks a stone. It then hands the chooser's result code and intent back through receiveResult.
 * totals reads the per-attribute summary rows so each step's sums can be checked. The controller
 * is kept so the builder can be recreated while the chooser is open.
 */
package com.evvenix.fff.ui.game;

import static com.evvenix.viewtemplet.ui.GameFragmentTest.tile;
import static com.evvenix.viewtemplet.ui.activity.TempletScreensTest.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.evvenix.AppTestServer;
import com.evvenix.fff.adapter.HolyStoneChooseAdapter;
import com.evvenix.guide.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Holy stone builder from the guide tab: a slot opens the chooser of its type, the chosen stone's attribute is summed per slot. */
@RunWith(RobolectricTestRunner.class)
public class HolyStoneMatchActivityTest {

    private AppTestServer host;
    /**
     * Held so choose can recreate the builder; match must always point at the controller's current
     * instance.
     */
    private ActivityController<HolyStoneMatchActivity> controller;
    private HolyStoneMatchActivity match;

    @Before
    public void setUp() throws Exception {
        host = new AppTestServer();
        controller = Robolectric.buildActivity(HolyStoneMatchActivity.class, tile("圣石搭配")).setup();
        match = controller.get();
    }

    @After
    public void stopServer() {
        host.stop();
    }

    /**
     * Concatenates each summary row as label, then value, then ';', for example "攻击力: 7.50;" for
     * one row. An empty layout gives an empty string.
     */
    private String totals() {
        ViewGroup rows = (ViewGroup) match.findViewById(R.id.stone_desc_layout);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            sb.append(((TextView) rows.getChildAt(i).findViewById(R.id.stone_desc_item_lab)).getText())
                    .append(((TextView) rows.getChildAt(i).findViewById(R.id.stone_desc_item_value)).getText()).append(';');
        }
        return sb.toString();
    }

    private void choose(int slot, int level, boolean all) throws Exception {
        choose(slot, level, all, false);
    }

    /**
     * Taps the slot and, in the chooser it opens, the first stone of the level tab, for the slot or its whole group;
     * the builder may be recreated (a turn) while the chooser is open.
     */
    private void choose(int slot, int level, boolean all, boolean recreate) throws Exception {
        match.findViewById(slot).performClick();
        ShadowActivity.IntentForResult started = shadowOf(match).getNextStartedActivityForResult();
        assertEquals(1001, started.requestCode);
        // Building the chooser from the builder's own intent gives it the slot type exactly as the
        // builder passed it.
        HolyStoneChooseActivity chooser = Robolectric.buildActivity(HolyStoneChooseActivity.class, started.intent).setup().get();
        ((ViewPager) chooser.findViewById(R.id.stone_choose_pager)).setCurrentItem(level);
        // Idling lets the chosen level page and its fragment be created before the fragment is
        // looked up by its pager tag.
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) chooser.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.stone_choose_pager + ":" + level).getView()
                .findViewById(R.id.fragment_stone_grid);
        // a stone can be picked once its icon is shown
        AppTestServer.waitFor(() -> ((HolyStoneChooseAdapter) grid.getAdapter()).getLoadedIcons().containsKey(0));
        tap(grid, 0);
        // The dialog's right button applies the stone to the slot's whole group, and the left
        // button to this slot only.
        ShadowDialog.getLatestDialog().findViewById(all ? R.id.dialog_right_tv : R.id.dialog_left_tv).performClick();
        if (recreate) {
            // Recreating after the pick and before the result mimics a configuration change while
            // the chooser is open. The new instance must still accept the result and keep the
            // earlier slots.
            match = controller.recreate().get();
        }
        // The result is fed back by hand, because the two activities are built separately and
        // nothing else delivers it.
        shadowOf(match).receiveResult(started.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    @Test
    public void chooserOffersTheStonesOfTheSlotTypeAndOneFillsTheWholeGroup() throws Exception {
        choose(R.id.stone_right_top, 0, true);
        assertEquals("攻击力:2.5", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_stone_desc)).getText().toString());
        // 2.5 in each of the three slots of the group sums to 7.50, shown with two decimals.
        assertEquals("攻击力: 7.50;", totals());
    }

    @Test
    public void slotsAddPercentagesRemoveOnceAndReset() throws Exception {
        choose(R.id.stone_bottom_left, 0, true); // 暴击@1.2% in the three bottom slots
        assertEquals("暴击: 3.60%;", totals());
        match.findViewById(R.id.stone_bottom_center).performClick(); // filled: clears that slot only
        assertEquals("暴击: 2.40%;", totals());
        choose(R.id.stone_bottom_center, 1, false); // 暴击@2%
        // The cleared slot now holds 2%, so 2.40 plus 2 gives 4.40%.
        assertEquals("暴击: 4.40%;", totals());
        choose(R.id.stone_center, 0, false, true); // 生命@40, chosen while the builder was recreated
        assertEquals("生命: 40.00;暴击: 4.40%;", totals());
        // Exactly two rows for two attributes shows that a stone of an attribute already listed
        // adds to its row rather than adding a new one.
        assertEquals(2, ((ViewGroup) match.findViewById(R.id.stone_desc_layout)).getChildCount());
        // Reset empties every slot, which hides the summary and shows the empty placeholder.
        match.findViewById(R.id.stone_reset).performClick();
        assertEquals(View.VISIBLE, match.findViewById(R.id.stone_desc_none).getVisibility());
        assertEquals(View.GONE, match.findViewById(R.id.stone_desc_all_layout).getVisibility());
    }
}
