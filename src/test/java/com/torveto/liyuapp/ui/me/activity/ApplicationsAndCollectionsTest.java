/*
 * Robolectric tests of the Me tab's applications and collections screens, run against the
 * StandInServer rule, which seeds users and answers the app's API calls. Each test logs in, opens
 * the screen from the Me tab, and then waits on the server-fed list. The page helper digs through
 * the screen's ViewPager fragment to the list or grid it shows, and names reads each item's title.
 * A clicked item is checked by the Intent it starts. The collection test also changes server state
 * through ApiClient directly and pulls down to see the page reload.
 */
package com.torveto.liyuapp.ui.me.activity;

import static com.torveto.liyuapp.StandInServer.ask;
import static com.torveto.liyuapp.StandInServer.tap;
import static com.torveto.liyuapp.UiSteps.items;
import static com.torveto.liyuapp.UiSteps.openFromMeTab;
import static com.torveto.liyuapp.UiSteps.pick;
import static com.torveto.liyuapp.UiSteps.pullDown;
import static com.torveto.liyuapp.UiSteps.text;
import static com.torveto.liyuapp.UiSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.torveto.liyuapp.R;
import com.torveto.liyuapp.StandInServer;
import com.torveto.liyuapp.api.ApiClient;
import com.torveto.liyuapp.bean.DiretorBean;
import com.torveto.liyuapp.ui.audition.activity.PlayDetailActivity;
import com.torveto.liyuapp.ui.audition.activity.RoleCardActivity;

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
public class ApplicationsAndCollectionsTest {
    @Rule
    public StandInServer server = new StandInServer();

    /** The list or grid of the pager's page. */
    private static AbsListView page(ViewPager pager, int index) {
        // The adapter hands back the fragment already attached to the pager, so its view exists
        // only once the pager has laid out that page.
        View root = ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
        View list = root.findViewById(R.id.ptr_listview);
        // List pages use a pull-to-refresh ListView and the actors page a grid, so the grid id is
        // tried when the list id is missing.
        if (list == null) list = root.findViewById(R.id.gridview);
        // The pull-to-refresh wrapper is not itself an AbsListView; the inner refreshable view is
        // what holds the adapter and the item views.
        return (AbsListView) ((PullToRefreshAdapterViewBase<?>) list).getRefreshableView();
    }

    /** The first text of each item shown (the play's or the actor's name). */
    private static List<String> names(AbsListView list) {
        List<String> names = new ArrayList<>();
        // Items with a tv_name view give that text, and others fall back to their first text, so
        // both the play rows and the actor cells yield one name each.
        for (View item : items(list)) names.add(item.findViewById(R.id.tv_name) != null
                ? ((android.widget.TextView) item.findViewById(R.id.tv_name)).getText().toString() : texts(item).get(0));
        return names;
    }

    /**
     * Switching pages alone does not create or show the next fragment's view; idling the main
     * looper runs the queued fragment transactions.
     */
    private static void show(ViewPager pager, int index) {
        pager.setCurrentItem(index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anAgentSeesTheApplicationsOfEachOfHisActors() throws Exception {
        // The agent's own applications are never listed; the screen shows one actor's applications
        // at a time, chosen from the title.
        server.logIn("13800000007"); // 赵经纪: of his actors, 林小雨 applied for 追光者
        MeApplyActivity applies = openFromMeTab(server, R.id.ll_item2, MeApplyActivity.class);
        final ViewPager pager = (ViewPager) applies.findViewById(R.id.viewPager);
        // the first of his actors is shown first: 高远, who applied for nothing
        StandInServer.await("first actor's applications", () -> "高远的申请".equals(text(applies, R.id.textView_center)));
        assertTrue(names(page(pager, 0)).isEmpty());
        // Tapping the centred title opens the actor chooser, and pick selects the named entry in
        // it.
        tap(applies, R.id.textView_center);
        pick("林小雨");
        // Both conditions are awaited together, because the title changes before the applications
        // for the newly chosen actor have loaded.
        StandInServer.await("林小雨's applications", () -> "林小雨的申请".equals(text(applies, R.id.textView_center))
                && names(page(pager, 0)).equals(Arrays.asList("追光者（青春）")));

        AbsListView list = page(pager, 0);
        View item = items(list).get(0);
        int position = list.getPositionForView(item);
        // performItemClick needs the adapter position and id, which are read back from the list so
        // that header rows are counted correctly.
        list.performItemClick(item, position, list.getItemIdAtPosition(position));
        Intent detail = shadowOf(applies).getNextStartedActivity();
        assertEquals(PlayDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The play's id and bare name travel as string extras, while the listed name also carries
        // the class in brackets.
        assertEquals("4", detail.getStringExtra("playId"));
        assertEquals("追光者", detail.getStringExtra("playName"));
    }

    @Test
    public void collectedActorsAndPlaysAreListed() throws Exception {
        server.logIn("13800000003"); // 张小演: collected 夏日微风 and 追光者
        // 陈星's card, 收藏
        ask(a -> ApiClient.collect(RuntimeEnvironment.getApplication(), "3", "2", "4", "", a));
        MeCollectionActivity collection = openFromMeTab(server, R.id.ll_item3, MeCollectionActivity.class);
        assertEquals("我的收藏", text(collection, R.id.textView_center));
        final ViewPager pager = (ViewPager) collection.findViewById(R.id.viewPager);
        StandInServer.await("collected actors", () -> names(page(pager, 0)).equals(Arrays.asList("陈星")));
        AbsListView actors = page(pager, 0);
        View actor = items(actors).get(0);
        // The id argument is 0 here, so the started card depends only on the clicked position.
        actors.performItemClick(actor, actors.getPositionForView(actor), 0);
        Intent card = shadowOf(collection).getNextStartedActivity();
        assertEquals(RoleCardActivity.class.getName(), card.getComponent().getClassName());
        // The whole DiretorBean is passed serialized under "data", and its id identifies which
        // actor's card opens.
        assertEquals(4, ((DiretorBean) card.getSerializableExtra("data")).id);
        // Once 陈星 is no longer collected, pulling down empties the page.
        ask(a -> ApiClient.cancelCollect(RuntimeEnvironment.getApplication(), "3", "4", "", a));
        // The collection is cancelled on the server only, so the page keeps the actor until this
        // pull-down reloads it from the grid's own wrapper.
        pullDown(((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.gridview));
        StandInServer.await("no collected actors", () -> names(page(pager, 0)).isEmpty());

        // The plays page must be shown first, or its fragment has no view for page to read.
        show(pager, 1);
        StandInServer.await("collected plays", () -> names(page(pager, 1)).size() == 2);
        // The two plays are compared as sets because the server's order is not fixed.
        assertEquals(new HashSet<>(Arrays.asList("夏日微风（爱情）", "追光者（青春）")), new HashSet<>(names(page(pager, 1))));
        assertTrue(collection.findViewById(R.id.tabStrip).isShown());
    }
}
