/*
 * Opens templet activities directly under Robolectric. Each is built from an Intent carrying the
 * templet that ViewTempletHelper finds by id in the local data files. The tests check item counts,
 * tab labels after a popup choice, sort order and the Intent a tap starts. The static helpers are
 * shared with the other two test classes: cell scrolls a list until a position has a child view,
 * tap and text build on cell, and await pumps the main looper while polling.
 */
package com.evvenix.viewtemplet.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.bean.ViewTempletListBean.ViewTemplet;
import com.evvenix.res.R;
import com.evvenix.viewtemplet.ViewTempletHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** Templet screens fed by the local data files: filters, sorting, tabs, and the next templet. */
@RunWith(RobolectricTestRunner.class)
public class TempletScreensTest {

    /**
     * paramId may be null, as most tests here pass it. A templet id missing from the data files
     * yields whatever getTempletById returns for it.
     */
    public static Intent templet(Class<?> screen, String templetId, String paramId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("VIEWTEMPLET", ViewTempletHelper.getTempletById(RuntimeEnvironment.getApplication(), templetId));
        intent.putExtra("VIEWTEMPLET_PARAM_ID", paramId);
        return intent;
    }

    public static void await(Callable<Boolean> done) throws Exception {
        // The deadline is 10 seconds. On timeout await returns without failing, so callers assert
        // the result afterwards.
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before each pass, so one already true returns at once.
        // Otherwise each pass runs posted main-thread tasks, then sleeps 10 ms so background work
        // can progress.
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static String tabText(ViewGroup tabs, int i) {
        // Expects each tab to be a RelativeLayout whose first child is the label TextView; any
        // other layout throws ClassCastException.
        return ((TextView) ((RelativeLayout) tabs.getChildAt(i)).getChildAt(0)).getText().toString();
    }

    /** The laid-out cell or row at position, scrolling the list to it as a finger does. */
    public static View cell(AbsListView list, int position) {
        // Running pending main-thread work first makes the first and last visible positions
        // current before they are compared.
        shadowOf(Looper.getMainLooper()).idle();
        // Scrolls half a list height per step, so an 800 px tall list moves 400 px each time. It
        // stops at the end, where canScrollList is false, even if the position was never reached.
        while (position > list.getLastVisiblePosition() && list.canScrollList(1)) {
            list.scrollListBy(list.getHeight() / 2);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The mirror case for a position above the visible range, scrolling back up.
        while (position < list.getFirstVisiblePosition() && list.canScrollList(-1)) {
            list.scrollListBy(-list.getHeight() / 2);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The child index is the position minus the first visible one, so position 12 with 9 first
        // visible is child 3. A position never brought into view gives an index out of range, and
        // getChildAt returns null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Taps the cell or row at position. */
    public static void tap(AbsListView list, int position) {
        // Calls the list's item click listener with the laid-out view and the adapter's item id,
        // as a tap would, without touch events.
        list.performItemClick(cell(list, position), position, list.getItemIdAtPosition(position));
    }

    public static String text(AbsListView list, int position, int id) {
        return ((TextView) cell(list, position).findViewById(id)).getText().toString();
    }

    @Test
    public void heroGridFiltersByTypeAndOpensTheHero() throws Exception {
        // setup() takes the activity through create, start and resume, and makes it visible.
        Activity screen = Robolectric.buildActivity(AGridViewOne.class, templet(AGridViewOne.class, "2", null)).setup().get();
        final GridView grid = (GridView) screen.findViewById(R.id.gridview);
        ViewGroup tabs = (ViewGroup) screen.findViewById(R.id.mRadioGroup_content);
        // Hero templet 2 shows three entries before any filter, and the first tab shows its
        // default label.
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("类型", tabText(tabs, 0));

        // Tab 0 opens the type popup, and choice 3 in it filters the grid. The count is awaited
        // because the change is not in place when tap returns.
        tabs.getChildAt(0).performClick();
        tap((GridView) screen.findViewById(R.id.popup_gridview), 3);
        await(() -> grid.getAdapter().getCount() == 1);
        assertEquals("星语", text(grid, 0, R.id.role_name));
        // After the choice, the tab label turns from the default to the chosen type.
        assertEquals("智力", tabText(tabs, 0));

        tap(grid, 0);
        Intent hero = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.evvenix.fff.ui.game.HeroDetailActivity", hero.getComponent().getClassName());
        // The tapped hero's id travels as the param id of the detail screen.
        assertEquals("3", hero.getStringExtra("VIEWTEMPLET_PARAM_ID"));
    }

    @Test
    public void skinGridSortsByGoldFiltersAndOpensWallpapers() throws Exception {
        Activity screen = Robolectric.buildActivity(AGridViewSix.class, templet(AGridViewSix.class, "5", null)).setup().get();
        final GridView grid = (GridView) screen.findViewById(R.id.gridview);
        ViewGroup tabs = (ViewGroup) screen.findViewById(R.id.mRadioGroup_content);
        final GridView popup = (GridView) screen.findViewById(R.id.popup_gridview);
        // newest first
        assertEquals("影刃·暗夜", text(grid, 0, R.id.role_name));

        // Tab 2 opens the sort choices, and choice 1 sorts by gold. Afterwards the former first
        // entry is at position 2 and another leads.
        tabs.getChildAt(2).performClick();
        tap(popup, 1);
        await(() -> "金币".equals(tabText(tabs, 2)));
        assertEquals("赤焰·烈阳", text(grid, 0, R.id.role_name));
        assertEquals("影刃·暗夜", text(grid, 2, R.id.role_name));

        // Choice 1 of the first tab then filters the sorted grid down to a single entry.
        tabs.getChildAt(0).performClick();
        tap(popup, 1);
        await(() -> grid.getAdapter().getCount() == 1);
        assertEquals("影刃·暗夜", text(grid, 0, R.id.role_name));

        tap(grid, 0);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(AGameWallPaper.class.getName(), next.getComponent().getClassName());
        // The wallpaper screen gets templet 10 and the tapped skin's id "2" as its param id.
        assertEquals("10", ((ViewTemplet) next.getParcelableExtra("VIEWTEMPLET")).getId());
        assertEquals("2", next.getStringExtra("VIEWTEMPLET_PARAM_ID"));
    }

    @Test
    public void guideTabsExpandARowAndOpenTheAlbumOfACell() throws Exception {
        Activity screen = Robolectric.buildActivity(AListViewFour.class, templet(AListViewFour.class, "6", null)).setup().get();
        // Runs pending main-thread work so the pager adapter and the list rows are in place before
        // they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((ViewPager) screen.findViewById(R.id.pager)).getAdapter().getCount());
        ListView list = (ListView) screen.findViewById(R.id.listview);
        // Row 0 is read straight from the children, which holds because the first row is visible
        // without scrolling.
        View row = list.getChildAt(0);
        assertEquals("入门视频", ((TextView) row.findViewById(R.id.name)).getText().toString());
        View expandable = row.findViewById(R.id.expandable);
        // A row starts collapsed, and its toggle button shows the expandable part.
        assertEquals(View.GONE, expandable.getVisibility());
        row.findViewById(R.id.expandable_toggle_button).performClick();
        assertEquals(View.VISIBLE, expandable.getVisibility());

        // Taps cell 1 of the grid inside the expanded row, not the outer list.
        tap((GridView) row.findViewById(R.id.gridview), 1);
        Intent album = shadowOf(screen).getNextStartedActivity();
        assertEquals(AListViewThree.class.getName(), album.getComponent().getClassName());
        assertEquals("hero_video", album.getStringExtra("VIEWTEMPLET_PARAM_ID"));
        assertEquals("英雄教学", album.getStringExtra("VIEWTEMPLET_PARAM_TITLE"));
    }

    @Test
    public void subjectGridOpensItsTopicGrid() throws Exception {
        Activity screen = Robolectric.buildActivity(AGridViewFour.class, templet(AGridViewFour.class, "7", null)).setup().get();
        GridView grid = (GridView) screen.findViewById(R.id.gridview);
        assertEquals("英雄教学", text(grid, 1, R.id.name));
        tap(grid, 1);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(G6_GridView.class.getName(), next.getComponent().getClassName());
        assertEquals("73", next.getStringExtra("VIEWTEMPLET_PARAM_ID"));
    }

    @Test
    public void itemGridShowsTheItemInAPopup() throws Exception {
        Activity screen = Robolectric.buildActivity(AGridViewFive.class, templet(AGridViewFive.class, "4", null)).setup().get();
        GridView grid = (GridView) screen.findViewById(R.id.gridview);
        tap(grid, 1);
        // The item popup is read from the latest PopupWindow the application recorded.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("青龙刀", ((TextView) popup.findViewById(R.id.name)).getText().toString());
        // The level text includes the full-width colon and space exactly as the screen formats it.
        assertEquals("等级： 10", ((TextView) popup.findViewById(R.id.level)).getText().toString());
        assertEquals("稀有", ((TextView) popup.findViewById(R.id.type2)).getText().toString());
    }
}
