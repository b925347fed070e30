/*
 * Opens the recommended events list with no extras and waits until the seeded event appears. It
 * checks that the loading view is hidden and that exactly two events are listed. Tapping an event
 * opens the web screen, which should load that event's image address and show a fixed title.
 */
package com.torveto.liyuapp.ui.discover.activity;

import static com.torveto.liyuapp.UiSteps.rowTexts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.volley.toolbox.JsonObjectRequest;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torveto.liyuapp.AppContext;
import com.torveto.liyuapp.R;
import com.torveto.liyuapp.StandInServer;
import com.torveto.liyuapp.bean.RecommendBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The 活动推荐 list, and a tap on an event opening its page. */
@RunWith(RobolectricTestRunner.class)
public class RecommendedActivityTest {
    /**
     * The rule serves the list request and opens each screen.
     */
    @Rule
    public StandInServer server = new StandInServer();

    /** The event texts the rows show, in list positions (header rows give null). */
    private static List<String> events(ListView list) {
        // Non-event positions come back as null, so indexOf gives a real list position.
        return rowTexts(list, RecommendBean.class, R.id.recommend_content);
    }

    @Test
    public void eventsAreListedAndOneOpensItsPage() throws Exception {
        // DiscoverFragment starts it without extras
        final RecommendedActivity recommended = server.open(RecommendedActivity.class,
                new Intent(AppContext.appContext, RecommendedActivity.class));
        final ListView list = ((PullToRefreshListView) recommended.findViewById(R.id.ptr_listview)).getRefreshableView();
        StandInServer.await("the events listed", () -> events(list).contains("短片剧本征集大赛"));
        assertEquals(View.GONE, recommended.findViewById(R.id.loading_view_rt).getVisibility());
        // The nulls are filtered out so the count covers event rows only.
        assertEquals(2, events(list).stream().filter(e -> e != null).count());

        int row = events(list).indexOf("短片剧本征集大赛");
        // The row view is built fresh from the adapter, as the tap's listener would receive it.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getAdapter().getItemId(row));
        // follow opens the screen that the recommended screen started, here the web page.
        HomeWebActionActivity page = server.follow(recommended, HomeWebActionActivity.class);
        // The web view is expected to load the event's image file address directly.
        assertEquals(System.getProperty(JsonObjectRequest.SERVER_PROPERTY) + "/files/seed/activity2.jpg",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals("示例应用", ((TextView) page.findViewById(R.id.textView_center)).getText().toString());
    }
}
