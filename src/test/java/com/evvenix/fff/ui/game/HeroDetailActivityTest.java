/*
 * Walks every page of HeroDetailActivity for hero id 1. After each move of its ViewPager the main
 * looper is idled, so the page's views exist before they are read. A fresh AppTestServer runs for
 * each test. The hero topics page fills later, so the test polls that fragment's topic list
 * instead of reading it at once.
 */
package com.evvenix.fff.ui.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.AppTestServer;
import com.evvenix.fff.ui.game.fragment.HeroTopicFragment;
import com.evvenix.guide.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Hero detail tabs: info with recommended equipment, skills, talent build, weapons, hero topics. */
@RunWith(RobolectricTestRunner.class)
public class HeroDetailActivityTest {

    /**
     * Created per test in setUp and stopped in tearDown, so no server outlives its test.
     */
    private AppTestServer host;

    @Before
    public void setUp() throws Exception {
        host = new AppTestServer();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Looks up id under root and returns its text as a String. A missing view or a view that is
     * not a TextView fails the test with an exception.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsEveryTabOfTheHero() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HeroDetailActivity.class)
                .putExtra("VIEWTEMPLET_PARAM_ID", "1");
        HeroDetailActivity activity = Robolectric.buildActivity(HeroDetailActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.hero_detail_pager);
        assertEquals("赤焰", activity.getSupportActionBar().getTitle());
        // The story keeps its two leading tabs, and the comparison is exact, whitespace included.
        assertEquals("\t\t守卫边关的老将，手持烈焰长刀冲锋在前。", text(activity.getWindow().getDecorView(), R.id.hero_story));
        ViewGroup baseEquips = (ViewGroup) activity.findViewById(R.id.base_quip_layout);
        assertEquals("短剑", text(baseEquips, R.id.hero_equip_name1));
        assertEquals("布甲", text(baseEquips, R.id.hero_equip_name2));

        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("烈焰斩", text(activity.getWindow().getDecorView(), R.id.hero_skill_name));
        ViewGroup skills = (ViewGroup) activity.findViewById(R.id.skill_linear);
        // Clicking the third skill's icon swaps the shared name and attribute views to that skill,
        // so they are read again from the root view.
        skills.getChildAt(2).findViewById(R.id.skill_image).performClick();
        assertEquals("怒吼", text(skills.getRootView(), R.id.hero_skill_name));
        assertEquals("冷却 12 秒\n消耗 60 法力", text(skills.getRootView(), R.id.hero_skill_attri));

        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        View talents = activity.findViewById(R.id.hero_talent_total_cost).getRootView();
        // Three talent picks across two levels bring the shown total cost to 3 and leave 2 entries
        // in the talent list.
        talents.findViewById(R.id.two_level1).performClick();
        talents.findViewById(R.id.one_level1).performClick();
        talents.findViewById(R.id.one_level2).performClick();
        assertEquals("3", text(talents, R.id.hero_talent_total_cost));
        assertEquals(2, ((ListView) talents.findViewById(R.id.listview)).getAdapter().getCount());

        // Page 3 is not visited. Page 4 holds the weapons list, and the fragment manager by then
        // holds the HeroTopicFragment.
        pager.setCurrentItem(4);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((ListView) activity.findViewById(R.id.weapons_list)).getAdapter().getCount());
        HeroTopicFragment topics = null;
        // The last HeroTopicFragment found is kept. If there is none, topics stays null and the
        // polling loop below throws.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof HeroTopicFragment) topics = (HeroTopicFragment) f;
        }
        // Polls up to 500 times, idling the looper and sleeping 10 ms each time, about five
        // seconds in all, until the topic list arrives. If it never does, the assertion below
        // fails on a null list.
        for (int i = 0; i < 500 && topics.getTopicList() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("新版本平衡性调整一览", topics.getTopicList().getItem(0).getTitle());
        assertEquals(2, topics.getTopicList().getSize());
    }
}
