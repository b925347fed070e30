/*
 * A director, who is not among the actor's fans, opens her card from the popular-actors list and
 * walks its four tabs in turn: profile, album, videos and experience. Each tab is awaited on a
 * value its own request fills before the rest of that tab is read. The row to tap is found by
 * scanning the list's adapter items for the actor's name rather than by a fixed position. Last, he
 * follows her. The test checks the icon, then asks the server through RequestClient.showFans, so
 * the follow is confirmed as stored and not only drawn.
 */
package com.torveto.liyuapp.ui.audition.activity;

import static com.torveto.liyuapp.StandInServer.tapHandled;
import static com.torveto.liyuapp.StandInServer.valuesOf;
import static com.torveto.liyuapp.UiSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torveto.liyuapp.AppContext;
import com.torveto.liyuapp.R;
import com.torveto.liyuapp.StandInServer;
import com.torveto.liyuapp.StandInServer.Answer;
import com.torveto.liyuapp.api.RequestClient;
import com.torveto.liyuapp.bean.DiretorBean;
import com.torveto.liyuapp.ui.discover.activity.HotActorActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A director opens an actor's card from the 人气新秀 list, reads its four tabs and follows her. */
@RunWith(RobolectricTestRunner.class)
public class RoleCardActivityTest {
    @Rule
    public StandInServer server = new StandInServer();

    /** The texts under id in each row the list or grid shows. */
    private static List<String> rows(Activity activity, int listId, int id) {
        // Each row is built by the adapter's getView with no view to reuse, so rows not laid out
        // on screen are read as well.
        AdapterView<?> list = (AdapterView<?>) activity.findViewById(listId);
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            texts.add(text(adapter.getView(i, null, list), id));
        }
        return texts;
    }

    @Test
    public void directorOpensAnActorsCardFromTheHotListAndFollowsHer() throws Exception {
        server.logIn("13800000002"); // 李导, director, id 2; not among 张小演's fans

        // DiscoverFragment starts the list without extras; 张小演 (id 3) is one of its rows
        final HotActorActivity hot = server.open(HotActorActivity.class,
                new Intent(AppContext.appContext, HotActorActivity.class));
        // The pull-to-refresh wrapper holds the real list whose adapter items are DiretorBean
        // rows.
        final AdapterView<ListAdapter> list = ((PullToRefreshListView) hot.findViewById(R.id.xListView)).getRefreshableView();
        // position gives -1 until the list's answer arrives, so the await polls until the actor's
        // row exists.
        StandInServer.await("the hot actors listed", () -> position(list, "张小演") >= 0);
        int row = position(list, "张小演");
        // The adapter's own item id is passed, so the list's click listener gets the same id as a
        // real tap would give it.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getAdapter().getItemId(row));
        final RoleCardActivity card = server.follow(hot, RoleCardActivity.class);

        // 资料
        StandInServer.await("the profile shown", () -> "165/48".equals(text(card.getWindow().getDecorView(), R.id.tv_height)));
        assertEquals("张小演", text(card.getWindow().getDecorView(), R.id.director_name));
        assertEquals("用心演好每一个角色", text(card.getWindow().getDecorView(), R.id.director_sign));
        assertEquals("上海", text(card.getWindow().getDecorView(), R.id.tv_address));
        assertEquals("中央戏剧学院", text(card.getWindow().getDecorView(), R.id.tv_academy));
        // The tags run sex, age range, then types and skills, compared as the list's string form.
        assertEquals("[女, 18-25岁, 青春, 文艺, 舞蹈, 唱歌]", rows(card, R.id.tagGridView, R.id.tv_tag).toString());
        assertEquals(View.VISIBLE, card.findViewById(R.id.layout_bottom).getVisibility()); // a director may invite her
        assertEquals(View.INVISIBLE, card.findViewById(R.id.tv_edit_msg).getVisibility()); // not his card

        // 相册
        tapHandled(card.findViewById(R.id.ll_album));
        StandInServer.await("the album shown", () -> ((AdapterView<?>) card.findViewById(R.id.album_gridview)).getCount() == 2);

        // 视频: her introduction (locked to all but directors) and her other video, and her link
        tapHandled(card.findViewById(R.id.ll_video));
        // Waiting on the other-videos grid lets the introduction grid and the link list be read
        // right after it.
        StandInServer.await("the videos shown", () -> ((AdapterView<?>) card.findViewById(R.id.video_gridView)).getCount() == 1);
        AdapterView<?> introduction = (AdapterView<?>) card.findViewById(R.id.introduction_gridView);
        assertEquals(1, introduction.getCount());
        // The lock over the introduction is hidden because the viewer is a director.
        assertEquals(View.GONE, introduction.getAdapter().getView(0, null, introduction).findViewById(R.id.ll_video_lock).getVisibility());
        assertEquals("[作品1链接]", rows(card, R.id.link_listView, R.id.tv_name).toString());
        // endsWith leaves out whatever comes before the host, so the check holds with any scheme
        // prefix.
        assertTrue(rows(card, R.id.link_listView, R.id.tv_link).get(0).endsWith("v.example.com/zhangxiaoyan"));

        // 经历
        tapHandled(card.findViewById(R.id.ll_experience));
        StandInServer.await("the experience shown",
                () -> ((AdapterView<?>) card.findViewById(R.id.experiencelistView)).getCount() == 1);
        assertEquals("演艺经历", text(card.getWindow().getDecorView(), R.id.tv_exprience));
        assertEquals("[《青春之歌》]", rows(card, R.id.experiencelistView, R.id.tv_name).toString());
        assertEquals("[大学生电影节]", rows(card, R.id.rewardlistView, R.id.tv_name).toString());

        // 关注
        final ImageView attention = (ImageView) card.findViewById(R.id.attention);
        // The follow icon must start unfollowed; otherwise the change awaited below would prove
        // nothing.
        assertEquals(R.drawable.icon_attention_no, shadowOf(attention.getDrawable()).getCreatedFromResId());
        tapHandled(attention);
        StandInServer.await("the follow icon changed",
                () -> shadowOf(attention.getDrawable()).getCreatedFromResId() == R.drawable.icon_attention_yes);
        Answer fans = new Answer();
        // The actor's fans are fetched directly and their "userName" values collected, so the
        // follow is checked as the server holds it.
        RequestClient.showFans(AppContext.appContext, "3", 10, 1, fans);
        List<String> names = valuesOf(fans.await().getJSONArray("data"), "userName");
        assertTrue(names.toString(), names.contains("李导"));
    }

    /** The list position of the actor's row, or -1. */
    private static int position(AdapterView<ListAdapter> list, String name) {
        ListAdapter adapter = list.getAdapter();
        // Before the list has an adapter, the loop does not run and -1 comes back; items that are
        // not a DiretorBean are skipped.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof DiretorBean && name.equals(((DiretorBean) item).userName)) return i;
        }
        return -1;
    }
}
