/*
 * The first test opens a play's detail as a viewer who is not its publisher and reads the script
 * fields, the roles tab with each role's requirement tags, and the collect icon. It then collects
 * the play and confirms through ApiClient.getPlayDetail that the server counted it. The second
 * test first adds, straight through the API, a role that has an age but no sex. It then logs in as
 * an actor and applies for that role from its row. In both tests the title comes from the intent
 * at once, while every other field waits for the detail request.
 */
package com.torveto.liyuapp.ui.audition.activity;

import static com.torveto.liyuapp.UiSteps.text;
import static com.torveto.liyuapp.ui.audition.activity.AuditionScreens.column;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.torveto.liyuapp.AppContext;
import com.torveto.liyuapp.R;
import com.torveto.liyuapp.StandInServer;
import com.torveto.liyuapp.StandInServer.Answer;
import com.torveto.liyuapp.api.ApiClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** A play's detail: its script, its roles with their requirements, and collecting it; all from the server. */
@RunWith(RobolectricTestRunner.class)
public class PlayDetailActivityTest {
    @Rule
    public StandInServer server = new StandInServer();

    @Test
    public void showsTheScriptAndTheRolesAndCollectsThePlay() throws Exception {
        server.logIn("13800000004");
        // As a recruitment row starts it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayDetailActivity.class)
                .putExtra("playId", "1").putExtra("playImage", "").putExtra("playName", "夏日微风");
        PlayDetailActivity detail = server.open(PlayDetailActivity.class, intent);
        View screen = detail.getWindow().getDecorView();
        assertEquals("夏日微风", text(screen, R.id.title));
        // The producer field comes from the detail request, so waiting on it means the other
        // script fields below are filled as well.
        StandInServer.await("the script", () -> "山海影业".equals(text(screen, R.id.playProducers)));
        assertEquals("夏日微风", text(screen, R.id.play_name));
        assertEquals("王导", text(screen, R.id.user_name));
        assertEquals("院线电影", text(screen, R.id.dyType));
        assertEquals("爱情", text(screen, R.id.movieSubjects));
        assertEquals("30 天", text(screen, R.id.cycleText));
        assertEquals("北京", text(screen, R.id.adressText));
        assertEquals("一个关于青春与梦想的夏天故事。", text(screen, R.id.play_desc));
        assertEquals("not the publisher: no signups to look at", View.GONE, detail.findViewById(R.id.ll_ckbm).getVisibility());
        // getCreatedFromResId tells which resource the icon's drawable was built from, which is
        // how the collect state is read here; it starts as not collected.
        assertEquals(R.mipmap.icon_collection_no,
                shadowOf(((ImageView) detail.findViewById(R.id.imageView_coll)).getDrawable()).getCreatedFromResId());

        // The roles tab: each role with its requirements and its description.
        StandInServer.tap(detail.findViewById(R.id.tab_role));
        ListView roles = (ListView) detail.findViewById(R.id.role_listView);
        StandInServer.await("the roles", () -> Arrays.asList("林夏", "陈风").equals(column(roles, R.id.role_name)));
        // Passing a null convertView makes the adapter build a fresh row for position 0, so that
        // row's nested tag grid can be read.
        View first = roles.getAdapter().getView(0, null, roles);
        // The tags run in this order: sex, age range, then type and skill.
        assertEquals(Arrays.asList("女", "18-25岁", "青春", "唱歌"), column((GridView) first.findViewById(R.id.gridview), R.id.tv_tag));
        assertEquals("女主角，20-25岁，阳光开朗，热爱音乐。", text(first, R.id.role_desc));

        // Collecting: the icon turns to collected and the server keeps it.
        StandInServer.tap(detail.findViewById(R.id.imageView_coll));
        StandInServer.await("collected", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.mipmap.icon_collection_yes,
                shadowOf(((ImageView) detail.findViewById(R.id.imageView_coll)).getDrawable()).getCreatedFromResId());
        Answer play = new Answer(false);
        // The detail is fetched again for play "1" as user "4", and its "number" of 1 after a
        // single collect shows the server kept it.
        ApiClient.getPlayDetail(AppContext.appContext, "1", "4", play);
        assertEquals(1, play.await().getJSONObject("data").getInt("number"));
    }

    @Test
    public void anActorAppliesForARoleThatAsksAnAgeButNoSex() throws Exception {
        // The role is added through the API before login and before the screen opens, so the roles
        // tab already lists it on its first load; it carries an age and a type but no sex.
        StandInServer.ask(a -> ApiClient.addRoles(AppContext.appContext, "1",
                "[{\"playRoleName\":\"路人\",\"playRoleAge\":\"18-25岁\",\"PlayRoleType\":\"青春\"}]", a));
        server.logIn("13800000003"); // 张小演, 女, 18-25岁
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayDetailActivity.class)
                .putExtra("playId", "1").putExtra("playImage", "").putExtra("playName", "夏日微风");
        PlayDetailActivity detail = server.open(PlayDetailActivity.class, intent);
        // The roles tab is tapped only after the detail has arrived, once getPlayDetail returns
        // something.
        StandInServer.await("the script", () -> detail.getPlayDetail() != null);
        StandInServer.tap(detail.findViewById(R.id.tab_role));
        ListView roles = (ListView) detail.findViewById(R.id.role_listView);
        StandInServer.await("the new role", () -> column(roles, R.id.role_name).contains("路人"));
        // The row is found by name, so the new role's place among the play's other roles does not
        // matter.
        View row = roles.getAdapter().getView(column(roles, R.id.role_name).indexOf("路人"), null, roles);
        // The actor's age fits and the role asks for no sex, so the success toast shows that a
        // role with no sex still accepts her.
        StandInServer.tap(row.findViewById(R.id.toudi_crad));
        StandInServer.await("applied", () -> "投递成功，请静候佳音".equals(ShadowToast.getTextOfLatestToast()));
    }
}
