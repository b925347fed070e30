/*
 * Covers two home-page entry screens, both filled from the server. On the actors screen, the
 * recommended page is compared as a set. The ranking page is compared as an ordered list, and
 * tapping a row must start the role card with that actor's bean. On the recruitments screen, the
 * TV tab's rows are matched by play name after any bracketed theme is stripped, and tapping one
 * must start the play detail with its id and bare name. The pages are looked up by key with
 * page(activity, key), and the grids and lists inside the pull-to-refresh wrappers are reached
 * through the two small helpers.
 */
package com.torveto.liyuapp.ui.audition.activity;

import static com.torveto.liyuapp.UiSteps.text;
import static com.torveto.liyuapp.ui.audition.activity.AuditionScreens.column;
import static com.torveto.liyuapp.ui.audition.activity.AuditionScreens.page;
import static com.torveto.liyuapp.ui.audition.activity.AuditionScreens.tapRow;
import static com.torveto.liyuapp.ui.audition.activity.AuditionScreens.tapTab;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torveto.liyuapp.R;
import com.torveto.liyuapp.StandInServer;
import com.torveto.liyuapp.bean.DiretorBean;
import com.torveto.liyuapp.weight.PagerSlidingTabStrip;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The platform's actors (recommended, ranking) and its recruitments (a tab per class of play), from the server. */
@RunWith(RobolectricTestRunner.class)
public class PlatformActorActivityTest {
    @Rule
    public StandInServer server = new StandInServer();

    private static GridView actorGrid(View page) {
        // The pull-to-refresh wrappers hold the real grid and list; the column and tapRow helpers
        // work on those inner AdapterViews.
        return ((PullToRefreshGridView) page.findViewById(R.id.gridview)).getRefreshableView();
    }

    private static ListView playList(View page) {
        return ((PullToRefreshListView) page.findViewById(R.id.ptr_listview)).getRefreshableView();
    }

    @Test
    public void listsThePlatformsActorsAndRecruitmentsByTab() throws Exception {
        // As the home page's 平台艺人 entry starts it.
        PlatformActorActivity actors = server.open(PlatformActorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PlatformActorActivity.class));
        assertEquals("推荐艺人", text(actors.getWindow().getDecorView(), R.id.textView_center));
        // The recommended actors are compared as sets because this check does not fix their order;
        // the ranking below is compared as a list because there order is the point.
        StandInServer.await("the recommended actors", () -> page(actors, "1") != null
                && new HashSet<>(Arrays.asList("陈星", "张小演", "林小雨", "微信演员"))
                .equals(new HashSet<>(column(actorGrid(page(actors, "1")), R.id.tv_actor_name))));
        tapTab((PagerSlidingTabStrip) actors.findViewById(R.id.tabStrip), "热度榜单");
        // The ranking sits under page key "3". The grid is taken once, right after the tab tap,
        // and only its rows are polled, so that page must exist as soon as the tab is selected.
        GridView ranking = actorGrid(page(actors, "3"));
        StandInServer.await("the ranking, the most popular first",
                () -> Arrays.asList("陈星", "张小演", "林小雨", "微信演员").equals(column(ranking, R.id.tv_actor_name)));
        tapRow(ranking, R.id.tv_actor_name, "陈星");
        Intent card = shadowOf(actors).getNextStartedActivity();
        assertEquals(RoleCardActivity.class.getName(), card.getComponent().getClassName());
        // The card receives the whole DiretorBean under "data", and id 4 belongs to the first
        // ranked row that was tapped.
        assertEquals(4, ((DiretorBean) card.getSerializableExtra("data")).id);

        // As the home page's 平台招募 entry starts it.
        PlatformRecruitActivity recruits = server.open(PlatformRecruitActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PlatformRecruitActivity.class));
        assertEquals("平台招募", text(recruits.getWindow().getDecorView(), R.id.textView_center));
        tapTab((PagerSlidingTabStrip) recruits.findViewById(R.id.tab), "电视");
        // Waiting for all three rows keeps the name search below from running on a half-filled
        // list.
        StandInServer.await("the TV plays", () -> page(recruits, "2") != null
                && column(playList(page(recruits, "2")), R.id.tv_name).size() == 3);
        List<String> tv = column(playList(page(recruits, "2")), R.id.tv_name);
        String play = null;
        // A row's text starts with the play name but may carry a bracketed theme, so the full row
        // text is found here to tap it; if several rows matched, the last one would win.
        for (String name : tv) {
            if (name.startsWith("律政新人")) play = name;
        }
        // The rows are compared by bare name, so the check holds whatever theme each row adds.
        assertEquals(new HashSet<>(Arrays.asList("城南旧事新编", "律政新人", "少年志")), names(tv));
        tapRow(playList(page(recruits, "2")), R.id.tv_name, play);
        Intent detail = shadowOf(recruits).getNextStartedActivity();
        assertEquals(PlayDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("9", detail.getStringExtra("playId"));
        // The detail gets "playName" without the theme the row showed.
        assertEquals("律政新人", detail.getStringExtra("playName"));
    }

    /** The play names of the rows, without the theme the row adds in brackets. */
    private static Set<String> names(List<String> rows) {
        Set<String> names = new HashSet<>();
        for (String row : rows) {
            // The pattern drops a full-width bracket group at the end, so "律政新人（都市）" becomes
            // "律政新人" and a row without brackets stays whole; because .* is greedy, it removes
            // everything from the first opening bracket onward.
            names.add(row.replaceAll("（.*）$", ""));
        }
        return names;
    }
}
