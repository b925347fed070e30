/*
 * Drives the area picker through its province, city and district pages, then checks two things:
 * only the district pick posts an AreaActivity.Address on EventBus, and that Address carries all
 * three names and closes the screen. The test object registers with EventBus before each test and
 * unregisters after it, so every Address posted in between lands in picked. Each list lookup idles
 * the main looper first, so the page swapped in by the previous pick is attached before its rows
 * are read.
 */
package com.torveto.liyuapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.db.SQLOpearteImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class AreaActivityTest {
    /**
     * JUnit builds a new instance for each test, so this starts empty in every test.
     */
    private final List<AreaActivity.Address> picked = new ArrayList<>();

    /**
     * EventBus calls this for each Address posted while the test is registered, matching it by the
     * onEvent name and the parameter type.
     */
    public void onEvent(AreaActivity.Address address) {
        picked.add(address);
    }

    @Before
    public void listen() {
        EventBus.getDefault().register(this);
    }

    @After
    public void stop() {
        // EventBus.getDefault() is shared by the whole process, so a registration left behind
        // would keep collecting events in later tests.
        EventBus.getDefault().unregister(this);
    }

    private static ListView list(AreaActivity activity) {
        // Runs pending fragment transactions, so R.id.container holds the page that the latest
        // pick opened.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        return (ListView) shown.getView().findViewById(android.R.id.list);
    }

    private static void pick(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are SQLOpearteImpl.Area items, matched on areaName; the first match wins.
            if (name.equals(((SQLOpearteImpl.Area) list.getAdapter().getItem(i)).areaName)) {
                // Clicks the row with a view its adapter builds, so the fragment's item listener
                // runs as it would for a tap.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void provinceCityDistrictPickPostsTheAddressAndCloses() {
        AreaActivity activity = Robolectric.buildActivity(AreaActivity.class).setup().get();
        // The first page lists 34 top-level areas.
        assertEquals(34, list(activity).getAdapter().getCount());
        pick(list(activity), "广东省");
        pick(list(activity), "深圳市");
        // A city pick only opens the district page; nothing is posted until a district is chosen.
        assertTrue(picked.isEmpty());
        pick(list(activity), "南山区");
        assertEquals(1, picked.size());
        assertEquals("广东省", picked.get(0).province);
        assertEquals("深圳市", picked.get(0).city);
        assertEquals("南山区", picked.get(0).district);
        assertTrue(activity.isFinishing());
    }
}
