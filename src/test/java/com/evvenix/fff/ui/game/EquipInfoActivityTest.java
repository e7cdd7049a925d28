/*
 * Checks the equipment screens. In EquipTypeActivity the tab row drives a ViewPager whose fragment
 * grid lists the items of one type, and a tapped item starts EquipInfoActivity with its id in
 * VIEWTEMPLET_PARAM_ID. The detail test follows an upgrade row into a second detail screen, which
 * it builds from the intent the first one started. names flattens a built-from or upgrades-to row
 * into space-separated item names for comparison.
 */
package com.evvenix.fff.ui.game;

import static com.evvenix.viewtemplet.ui.activity.TempletScreensTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.guide.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Equipment by type and equipment detail with its built-from / upgrades-to rows. */
@RunWith(RobolectricTestRunner.class)
public class EquipInfoActivityTest {

    /**
     * Reads the name TextView of each child in order and joins the names with single spaces. trim
     * drops the trailing space, and an empty row gives an empty string.
     */
    private static String names(LinearLayout row) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++) {
            sb.append(((TextView) row.getChildAt(i).findViewById(R.id.equip_info_item_name)).getText()).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void typeTabsFilterTheGridAndAnItemOpensItsDetail() {
        EquipTypeActivity activity = Robolectric.buildActivity(EquipTypeActivity.class).setup().get();
        ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.equip_tab_layout);
        assertEquals("All", ((TextView) tabs.getChildAt(0)).getText().toString());
        // Tab child 2 selects pager page 1, as the assertion below shows, so tab index and page
        // index differ by one here.
        assertEquals("攻击", ((TextView) tabs.getChildAt(2)).getText().toString());
        tabs.getChildAt(2).performClick();
        // Idling lets the page switch run and the page's fragment view be created before the
        // fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.equip_viewpager);
        assertEquals(1, pager.getCurrentItem());
        // FragmentPagerAdapter tags its fragments android:switcher:<pager id>:<position>, so this
        // fetches the page-1 fragment directly.
        GridView grid = (GridView) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.equip_viewpager + ":1").getView()
                .findViewById(R.id.fragment_equip_grid);
        assertEquals(3, grid.getAdapter().getCount()); // 短剑 长剑 破军
        // Grid position 1 is the middle of the three items, 长剑, which carries id 103.
        tap(grid, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EquipInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("103", next.getStringExtra("VIEWTEMPLET_PARAM_ID"));
    }

    @Test
    public void detailShowsWhatItIsBuiltFromAndUpgradesTo() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EquipInfoActivity.class)
                .putExtra("VIEWTEMPLET_PARAM_ID", "103");
        EquipInfoActivity activity = Robolectric.buildActivity(EquipInfoActivity.class, intent).setup().get();
        assertEquals("长剑", ((TextView) activity.findViewById(R.id.equip_info_name)).getText().toString());
        assertEquals("+25 攻击力\n被动：攻击附带 5 点真实伤害",
                ((TextView) activity.findViewById(R.id.equip_info_desc)).getText().toString());
        assertEquals("短剑", names((LinearLayout) activity.findViewById(R.id.equip_info_basic)));
        LinearLayout high = (LinearLayout) activity.findViewById(R.id.equip_info_high);
        assertEquals("破军", names(high));

        // Tapping the upgrade row starts the next detail and finishes this one, so detail screens
        // replace each other instead of stacking.
        high.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("105", next.getStringExtra("VIEWTEMPLET_PARAM_ID"));
        assertTrue(activity.isFinishing());

        // Reusing the started intent builds item 105 exactly as the app would open it. Having
        // nothing to upgrade to, its whole upgrades-to section is hidden.
        EquipInfoActivity top = Robolectric.buildActivity(EquipInfoActivity.class, next).setup().get();
        assertEquals("长剑 锁子甲", names((LinearLayout) top.findViewById(R.id.equip_info_basic)));
        assertEquals(View.GONE, top.findViewById(R.id.equip_high_layout).getVisibility());
    }
}
