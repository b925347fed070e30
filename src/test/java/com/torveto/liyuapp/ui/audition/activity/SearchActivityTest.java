/*
 * Drives one search screen through two modes. Its actor searches each start an actor result
 * screen: first a typed keyword, then no filter, then a skill picked from a category, then the top
 * height option. After the type switch, its announcement searches each start an announcement
 * result screen: first a typed play name, then a role's sex and age. Each result screen is opened
 * from the intent the search recorded and is read only after its server answer arrives. The search
 * activity stays open throughout, so settings picked earlier stay on it unless they are cleared.
 */
package com.torveto.liyuapp.ui.audition.activity;

import static com.torveto.liyuapp.UiSteps.pick;
import static com.torveto.liyuapp.UiSteps.text;
import static com.torveto.liyuapp.ui.audition.activity.AuditionScreens.column;
import static com.torveto.liyuapp.ui.audition.activity.AuditionScreens.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torveto.liyuapp.R;
import com.torveto.liyuapp.StandInServer;
import com.torveto.liyuapp.weight.MyGridView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

/** The search: actors by a typed keyword, a picked skill or height, then plays by a typed name or a role's sex and age; the results come from the server. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    @Rule
    public StandInServer server = new StandInServer();

    @Test
    public void findsActorsThenAnnouncementsByWhatIsTypedOrPicked() throws Exception {
        // As the platform actors' search button starts it: on the actor search.
        SearchActivity search = server.open(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("type", 1));
        assertEquals("演员", text(search.getWindow().getDecorView(), R.id.tv_type));
        ((EditText) search.findViewById(R.id.ed_search)).setText("小");
        StandInServer.tap(search.findViewById(R.id.btn_search));

        ActorSearchResultActivity actors = server.open(ActorSearchResultActivity.class, shadowOf(search).getNextStartedActivity());
        GridView found = ((PullToRefreshGridView) actors.findViewById(R.id.gridview)).getRefreshableView();
        // Only the actors whose names hold the keyword are listed, in this order.
        StandInServer.await("actors named with 小", () -> Arrays.asList("张小演", "林小雨").equals(column(found, R.id.tv_actor_name)));
        // The keyword is a tag above the results; tapping it drops it and searches again without it.
        MyGridView tags = (MyGridView) actors.findViewById(R.id.myGridView);
        // A keyword tag reads as the keyword, two spaces and "×".
        assertEquals(Collections.singletonList("小  ×"), column(tags, R.id.tv_tag));
        tapRow(tags, R.id.tv_tag, "小  ×");
        // With its only tag dropped, the search runs with no filter and lists every actor, most
        // popular first.
        StandInServer.await("every actor shown, the most popular first",
                () -> Arrays.asList("陈星", "张小演", "林小雨", "微信演员").equals(column(found, R.id.tv_actor_name)));

        // Back on the search: 取消 clears it; a skill picked from its category finds who has it.
        StandInServer.tap(search.findViewById(R.id.tv_cancel));
        // This category opens a picker, and pick chooses the skill from it.
        StandInServer.tap(search.findViewById(R.id.tv_13)); // 乐器
        pick("古筝");
        assertEquals(Collections.singletonList("古筝"), column((MyGridView) search.findViewById(R.id.techang_gridView), R.id.tv_tag));
        StandInServer.tap(search.findViewById(R.id.btn_search));
        ActorSearchResultActivity bySkill = server.open(ActorSearchResultActivity.class, shadowOf(search).getNextStartedActivity());
        GridView skilled = ((PullToRefreshGridView) bySkill.findViewById(R.id.gridview)).getRefreshableView();
        StandInServer.await("the actress who plays the guzheng",
                () -> Collections.singletonList("林小雨").equals(column(skilled, R.id.tv_actor_name)));

        // The top height option searches too: nobody is that tall.
        StandInServer.tap(search.findViewById(R.id.tv_height));
        pick("190-200cm");
        StandInServer.tap(search.findViewById(R.id.btn_search));
        ActorSearchResultActivity byHeight = server.open(ActorSearchResultActivity.class, shadowOf(search).getNextStartedActivity());
        assertTrue(column((MyGridView) byHeight.findViewById(R.id.myGridView), R.id.tv_tag).contains("190-200cm  ×"));
        PullToRefreshGridView tall = (PullToRefreshGridView) byHeight.findViewById(R.id.gridview);
        // An empty answer turns the grid's pull mode to DISABLED; waiting on that matters because
        // a count of zero also holds before any answer arrives.
        StandInServer.await("an empty answer", () -> tall.getMode() == PullToRefreshBase.Mode.DISABLED);
        assertEquals(0, tall.getRefreshableView().getAdapter().getCount());

        // The type switch turns the same screen to the announcement search.
        StandInServer.tap(search.findViewById(R.id.tv_type));
        // The same activity now shows the announcement search, so the next search goes through
        // btn_search_play.
        assertEquals("通告", text(search.getWindow().getDecorView(), R.id.tv_type));
        ((EditText) search.findViewById(R.id.ed_search)).setText("长街");
        StandInServer.tap(search.findViewById(R.id.btn_search_play));

        AnnounceSearchResultActivity plays = server.open(AnnounceSearchResultActivity.class, shadowOf(search).getNextStartedActivity());
        ListView list = ((PullToRefreshListView) plays.findViewById(R.id.ptrListView)).getRefreshableView();
        StandInServer.await("the play 长街", () -> column(list, R.id.tv_name).size() == 1
                && column(list, R.id.tv_name).get(0).startsWith("长街"));
        // On the announcement results, the keyword tag is the bare name, without the "  ×" suffix.
        assertEquals(Collections.singletonList("长街"), column((MyGridView) plays.findViewById(R.id.myGridView), R.id.tv_tag));

        // A role's sex and age: only 夏日微风 has a man of 26-35.
        ((EditText) search.findViewById(R.id.ed_search)).setText("");
        StandInServer.tap(search.findViewById(R.id.tv_item2));
        pick("男");
        StandInServer.tap(search.findViewById(R.id.tv_item3));
        pick("26-35岁");
        StandInServer.tap(search.findViewById(R.id.btn_search_play));
        AnnounceSearchResultActivity byRole = server.open(AnnounceSearchResultActivity.class, shadowOf(search).getNextStartedActivity());
        ListView roleList = ((PullToRefreshListView) byRole.findViewById(R.id.ptrListView)).getRefreshableView();
        // Only one play has a male role aged 26-35, so exactly one row must come back and it must
        // start with that play's name.
        StandInServer.await("the play 夏日微风", () -> column(roleList, R.id.tv_name).size() == 1
                && column(roleList, R.id.tv_name).get(0).startsWith("夏日微风"));
    }
}
