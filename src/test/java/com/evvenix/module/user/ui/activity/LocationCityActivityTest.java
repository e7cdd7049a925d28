/*
 * The test feeds a located city and its coordinates to LocationCityActivity through system
 * properties. Tapping that city must return its coordinates as "gps". With the city property
 * cleared, row 0 must read "未知", and tapping "上海" must return it as "city". tap finds a row by
 * name among the CityBean items, scrolls to it, clicks it and returns the result intent after
 * checking result code 100.
 */
package com.evvenix.module.user.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.evvenix.module.user.ResourceIds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Choosing a city: row 0 becomes the located city; tapping a row returns that city (result 100). */
@RunWith(RobolectricTestRunner.class)
public class LocationCityActivityTest {

    @After
    public void tearDown() {
        // System properties belong to the whole JVM and outlive the test, so they are cleared
        // here.
        System.clearProperty("location.city");
        System.clearProperty("location.latitude");
        System.clearProperty("location.longitude");
    }

    private static Intent tap(LocationCityActivity activity, String name) {
        ListView list = (ListView) activity.findViewById(ResourceIds.IdRes.locationlist);
        // Every adapter item is cast to CityBean, so the list must hold only CityBean items.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((com.evvenix.module.user.bean.CityBean) list.getAdapter().getItem(i)).getName())) {
                list.setSelection(i); // scrolled to the row
                // Idling after setSelection lays the target row out, so it becomes a visible
                // child.
                shadowOf(Looper.getMainLooper()).idle();
                // Subtracting the first visible position turns the adapter position into the child
                // index that getChildAt expects.
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, list.getAdapter().getItemId(i));
                ShadowActivity shadow = shadowOf(activity);
                assertEquals(100, shadow.getResultCode());
                return shadow.getResultIntent();
            }
        }
        // Reached only when no item has that name.
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void locatedCityAndTappedCityAreReturned() {
        System.setProperty("location.city", "杭州市");
        System.setProperty("location.latitude", "30.25");
        System.setProperty("location.longitude", "120.17");
        LocationCityActivity activity = Robolectric.buildActivity(LocationCityActivity.class).setup().get();
        // Idles the main looper so work the activity posted while starting runs before the list is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent located = tap(activity, "杭州市");
        // The extra joins latitude and longitude with a comma: "30.25" + "," + "120.17".
        assertEquals("30.25,120.17", located.getStringExtra("gps"));

        // Only the city is cleared, while the coordinate properties remain set.
        System.clearProperty("location.city");
        activity = Robolectric.buildActivity(LocationCityActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) activity.findViewById(ResourceIds.IdRes.locationlist);
        assertEquals("未知", ((com.evvenix.module.user.bean.CityBean) list.getAdapter().getItem(0)).getName());
        assertEquals("上海", tap(activity, "上海").getStringExtra("city"));
    }
}
