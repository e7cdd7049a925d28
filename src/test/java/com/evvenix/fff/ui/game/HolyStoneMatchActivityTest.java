package com.evvenix.fff.ui.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.evvenix.fff.adapter.HolyStoneChooseAdapter;
import com.evvenix.guide.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Holy stone builder: a slot opens the chooser, the chosen stone's attribute is summed per slot. */
@RunWith(RobolectricTestRunner.class)
public class HolyStoneMatchActivityTest {

    private HolyStoneMatchActivity match;

    @Before
    public void setUp() {
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        match = Robolectric.buildActivity(HolyStoneMatchActivity.class).setup().get();
    }

    @After
    public void destroyImages() {
        ImageLoader.getInstance().destroy();
    }

    private String totals() {
        ViewGroup rows = (ViewGroup) match.findViewById(R.id.stone_desc_layout);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            sb.append(((TextView) rows.getChildAt(i).findViewById(R.id.stone_desc_item_lab)).getText())
                    .append(((TextView) rows.getChildAt(i).findViewById(R.id.stone_desc_item_value)).getText()).append(';');
        }
        return sb.toString();
    }

    /** Taps a slot and answers the chooser with the given stone. */
    private void choose(int slot, String stone, boolean all) {
        match.findViewById(slot).performClick();
        ShadowActivity.IntentForResult started = shadowOf(match).getNextStartedActivityForResult();
        Intent result = new Intent().putExtra("VIEWTEMPLET_PARAM_VIEWTEMPLETNAME", stone).putExtra("isAll", all);
        shadowOf(match).receiveResult(started.intent, Activity.RESULT_OK, result);
    }

    @Test
    public void chooserReturnsTheStoneOfTheSlotTypeAndLevelForTheWholeGroup() throws Exception {
        match.findViewById(R.id.stone_right_top).performClick();
        ShadowActivity.IntentForResult started = shadowOf(match).getNextStartedActivityForResult();
        assertEquals(HolyStoneChooseActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1001, started.requestCode);

        HolyStoneChooseActivity chooser = Robolectric.buildActivity(HolyStoneChooseActivity.class, started.intent).setup().get();
        GridView grid = (GridView) chooser.findViewById(R.id.fragment_stone_grid);
        HolyStoneChooseAdapter adapter = (HolyStoneChooseAdapter) grid.getAdapter();
        assertEquals(1, adapter.getCount());
        for (int i = 0; i < 500 && adapter.getCheckedStates().isEmpty(); i++) { // icon loaded
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        grid.performItemClick(null, 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("攻击力:2.5", ((TextView) dialog.findViewById(R.id.dialog_stone_desc)).getText().toString());
        dialog.findViewById(R.id.dialog_right_tv).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());

        shadowOf(match).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        assertEquals("攻击力: 7.50;", totals());
    }

    @Test
    public void slotsAddPercentagesRemoveOnceAndReset() {
        choose(R.id.stone_left_top, "暴击@1.2%", true);
        choose(R.id.stone_center, "暴击@0.5%", false);
        assertEquals("暴击: 4.10%;", totals());
        match.findViewById(R.id.stone_left_center).performClick(); // filled: clears that slot only
        assertEquals("暴击: 2.90%;", totals());
        match.findViewById(R.id.stone_center).performClick();
        assertEquals("暴击: 2.40%;", totals());
        choose(R.id.stone_center, "生命@40", false);
        assertEquals(2, ((ViewGroup) match.findViewById(R.id.stone_desc_layout)).getChildCount());
        match.findViewById(R.id.stone_reset).performClick();
        assertEquals(View.VISIBLE, match.findViewById(R.id.stone_desc_none).getVisibility());
        assertEquals(View.GONE, match.findViewById(R.id.stone_desc_all_layout).getVisibility());
    }
}
