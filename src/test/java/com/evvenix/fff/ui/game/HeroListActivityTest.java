/*
 * Checks HeroListActivity's grid against its two spinners: the type spinner filters and the sort
 * spinner orders, and each selection needs the main looper idled before the grid is read. Tapping
 * a hero starts HeroDetailActivity with that hero's id.
 */
package com.evvenix.fff.ui.game;

import static com.evvenix.viewtemplet.ui.activity.TempletScreensTest.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.Spinner;

import com.evvenix.fff.bean.HeroDetailListBean;
import com.evvenix.guide.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Hero list from the asset tables: type filter, price sort, opening a hero. */
@RunWith(RobolectricTestRunner.class)
public class HeroListActivityTest {

    /**
     * Joins item names in adapter order, so one string captures both the filter and the sort.
     */
    private static String names(GridView grid) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            sb.append(((HeroDetailListBean.HeroDetailBean) grid.getAdapter().getItem(i)).getName()).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void filtersByTypeSortsByGoldAndOpensTheHero() {
        HeroListActivity activity = Robolectric.buildActivity(HeroListActivity.class).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.hero_grid);
        Spinner type = (Spinner) activity.findViewById(R.id.hero_type_spinner);
        Spinner sort = (Spinner) activity.findViewById(R.id.hero_sort_spinner);
        assertEquals("类型-全部", type.getSelectedItem());
        assertEquals("赤焰 影刃 星语", names(grid));

        sort.setSelection(1); // 金币
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("星语 赤焰 影刃", names(grid));
        // Both spinners change before a single idle, so the grid shows the combined filter and
        // sort.
        sort.setSelection(2); // 钻石
        type.setSelection(2); // 刺客
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("影刃", names(grid));

        // The only hero left, at position 0, is expected to carry id 2.
        tap(grid, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HeroDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("VIEWTEMPLET_PARAM_ID"));
    }
}
