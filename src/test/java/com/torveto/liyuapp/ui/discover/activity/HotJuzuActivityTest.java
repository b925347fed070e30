/*
 * Opens the hot crews list with no extras, as its caller does, and waits until the seeded play's
 * row appears. It then taps that row and checks that the recorded intent targets the play detail
 * screen. The intent must carry the crew's id, name and an image address.
 */
package com.torveto.liyuapp.ui.discover.activity;

import static com.torveto.liyuapp.UiSteps.rowTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torveto.liyuapp.AppContext;
import com.torveto.liyuapp.R;
import com.torveto.liyuapp.StandInServer;
import com.torveto.liyuapp.bean.JuzuBean;
import com.torveto.liyuapp.ui.audition.activity.PlayDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The 热门剧组 list, and a tap on a crew opening its play. */
@RunWith(RobolectricTestRunner.class)
public class HotJuzuActivityTest {
    /**
     * The rule serves the list request and opens the activity.
     */
    @Rule
    public StandInServer server = new StandInServer();

    /** The play names the rows show, in list positions (header rows give null). */
    private static List<String> names(ListView list) {
        // rowTexts gives the playname text for JuzuBean rows and null for any other position. This
        // keeps indexes equal to list positions.
        return rowTexts(list, JuzuBean.class, R.id.playname);
    }

    @Test
    public void hotCrewsAreListedAndOneOpensItsPlay() throws Exception {
        // DiscoverFragment starts it without extras
        HotJuzuActivity hot = server.open(HotJuzuActivity.class, new Intent(AppContext.appContext, HotJuzuActivity.class));
        assertEquals("热门剧组", ((TextView) hot.findViewById(R.id.textView_center)).getText().toString());
        final ListView list = ((PullToRefreshListView) hot.findViewById(R.id.xListView)).getRefreshableView();
        // await polls until the list response has been applied to the adapter.
        StandInServer.await("the hot crews listed", () -> names(list).contains("夏日微风"));

        int row = names(list).indexOf("夏日微风");
        // The bean at that position supplies the id that the intent is expected to carry.
        JuzuBean crew = (JuzuBean) list.getAdapter().getItem(row);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getAdapter().getItemId(row));
        Intent next = shadowOf(hot).getNextStartedActivity();
        assertEquals(PlayDetailActivity.class.getName(), next.getComponent().getClassName());
        // playId travels as a string, so the int id is converted before comparing.
        assertEquals(String.valueOf(crew.id), next.getStringExtra("playId"));
        assertEquals("夏日微风", next.getStringExtra("playName"));
        // Only the suffix of the image address is checked, so the test does not depend on the
        // exact file name.
        assertTrue(next.getStringExtra("playImage").endsWith(".jpg"));
    }
}
