/*
 * Robolectric tests of the fans and follows lists, checked both on screen and against what the
 * server stores. names and row read the rows of the pull-to-refresh ListView, and follows asks the
 * server for a user's follow list through ApiClient. Each test checks the screen first, then
 * confirms the change on the server, and then makes one more change that only a reload or another
 * tap can show.
 */
package com.torveto.liyuapp.ui.me.activity;

import static com.torveto.liyuapp.StandInServer.ask;
import static com.torveto.liyuapp.StandInServer.valuesOf;
import static com.torveto.liyuapp.UiSteps.findText;
import static com.torveto.liyuapp.UiSteps.items;
import static com.torveto.liyuapp.UiSteps.openFromMeTab;
import static com.torveto.liyuapp.UiSteps.pullDown;
import static com.torveto.liyuapp.UiSteps.text;
import static com.torveto.liyuapp.UiSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torveto.liyuapp.R;
import com.torveto.liyuapp.StandInServer;
import com.torveto.liyuapp.api.ApiClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FansAndFollowsTest {
    @Rule
    public StandInServer server = new StandInServer();

    /**
     * Each test has its own Application, which the direct ApiClient calls need as their context.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The names of the rows shown. */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        // Every row must have a username TextView; a row without one fails with a
        // NullPointerException rather than an assertion.
        for (View row : items(list)) names.add(((android.widget.TextView) row.findViewById(R.id.username)).getText().toString());
        return names;
    }

    private static View row(ListView list, String name) {
        // Any text of the row may match, not only the name, so a name is assumed not to occur as
        // another row's label; a missing row fails the test with the name in the message.
        for (View row : items(list)) if (texts(row).contains(name)) return row;
        throw new AssertionError(name + " listed");
    }

    /** The ids that user's follows list holds on the server. */
    private List<String> follows(String userId) throws Exception {
        // Only the first page of ten follows is read, which holds every follow these seeded users
        // have; the ids come from each entry's userId.
        return valuesOf(ask(a -> ApiClient.getFollowList(app, userId, 10, 1, a)).getJSONArray("data"), "userId");
    }

    @Test
    public void fansAreListedAndOneIsFollowedBack() throws Exception {
        server.logIn("13800000003"); // 张小演: followed by 周小粉 and 王导, follows 王导
        FsListActivity fans = openFromMeTab(server, R.id.ll_fans, FsListActivity.class);
        assertEquals("我的粉丝", text(fans, R.id.textView_center));
        final ListView list = ((PullToRefreshListView) fans.findViewById(R.id.ptr_listview)).getRefreshableView();
        StandInServer.await("fans listed", () -> names(list).size() == 2);
        assertEquals(new HashSet<>(Arrays.asList("周小粉", "王导")), new HashSet<>(names(list)));
        assertTrue(texts(row(list, "王导")).contains("已关注"));
        // Before the tap the server has no follow from user 3 to the fan with id 5, so the later
        // check proves the tap made it.
        assertFalse(follows("3").contains("5"));

        // The row's label is tapped, not the row, because following back is handled by the button
        // inside the row.
        StandInServer.tap(findText(row(list, "周小粉"), "+ 关注"));
        StandInServer.await("followed back", () -> texts(row(list, "周小粉")).contains("已关注"));
        assertTrue(follows("3").contains("5"));

        // Once 陈星 follows her too, pulling down lists him.
        ask(a -> ApiClient.follow(app, "3", "4", a));
        pullDown(fans.findViewById(R.id.ptr_listview));
        StandInServer.await("the new fan listed", () -> names(list).contains("陈星"));
        // Three rows: the two first fans plus the new one, with no duplicate after the reload.
        assertEquals(3, names(list).size());
    }

    @Test
    public void followsAreListedAndOneIsUnfollowed() throws Exception {
        server.logIn("13800000005"); // 周小粉: follows 张小演 and 陈星
        GzListActivity follows = openFromMeTab(server, R.id.ll_attention, GzListActivity.class);
        assertEquals("我的关注", text(follows, R.id.textView_center));
        final ListView list = ((PullToRefreshListView) follows.findViewById(R.id.ptr_listview)).getRefreshableView();
        StandInServer.await("follows listed", () -> names(list).size() == 2);
        assertEquals(new HashSet<>(Arrays.asList("张小演", "陈星")), new HashSet<>(names(list)));

        // On the follows list the 已关注 label unfollows, and the row leaves the list rather than
        // changing its text.
        StandInServer.tap(findText(row(list, "陈星"), "已关注"));
        StandInServer.await("unfollowed", () -> names(list).size() == 1);
        assertEquals(Arrays.asList("张小演"), names(list));
        // User 5 now follows only user 3 on the server.
        assertEquals(Arrays.asList("3"), follows("5"));

        // Unfollowing the last one empties the list.
        StandInServer.tap(findText(row(list, "张小演"), "已关注"));
        // The last unfollow must leave an empty list, not a stale row.
        StandInServer.await("the list is empty", () -> names(list).isEmpty());
        assertTrue(follows("5").isEmpty());
    }
}
