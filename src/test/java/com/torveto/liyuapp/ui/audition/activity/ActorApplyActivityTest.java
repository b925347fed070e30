/*
 * Three users in turn use play 4's roles tab, switching accounts with server.logIn. An actress
 * applies for herself: she is refused the role whose sex doesn't match and accepted for the other.
 * An agent sends actors from his library through SelectActorActivity, where an unfit actor can't
 * be checked. Finally, the play's director opens 查看报名 to see applicants role by role, switching
 * roles through a popup. The director's checks rely on the applications the earlier steps send to
 * the same server.
 */
package com.torveto.liyuapp.ui.audition.activity;

import static com.torveto.liyuapp.UiSteps.shown;
import static com.torveto.liyuapp.UiSteps.text;
import static com.torveto.liyuapp.ui.audition.activity.AuditionScreens.column;
import static com.torveto.liyuapp.ui.audition.activity.AuditionScreens.row;
import static com.torveto.liyuapp.ui.audition.activity.AuditionScreens.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torveto.liyuapp.AppContext;
import com.torveto.liyuapp.R;
import com.torveto.liyuapp.StandInServer;
import com.torveto.liyuapp.StandInServer.Answer;
import com.torveto.liyuapp.api.ApiClient;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

/**
 * Applying for a role of a play: an actor for himself, an agent for an actor of his library; the
 * play's director then sees, role by role, who applied.
 */
@RunWith(RobolectricTestRunner.class)
public class ActorApplyActivityTest {
    @Rule
    public StandInServer server = new StandInServer();

    /** 追光者 on its roles tab, opened as a recruitment row opens the play. */
    private PlayDetailActivity rolesOfPlay4() throws Exception {
        // Extras as a recruitment row puts them; playImage is left empty.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayDetailActivity.class)
                .putExtra("playId", "4").putExtra("playImage", "").putExtra("playName", "追光者");
        PlayDetailActivity detail = server.open(PlayDetailActivity.class, intent);
        // The roles tab is tapped only after the play's details have arrived.
        StandInServer.await("the play", () -> detail.getPlayDetail() != null);
        StandInServer.tap(detail.findViewById(R.id.tab_role));
        ListView roles = (ListView) detail.findViewById(R.id.role_listView);
        // Waits until the roles list shows exactly these two names in this order.
        StandInServer.await("the roles", () -> Arrays.asList("阿光", "小美").equals(column(roles, R.id.role_name)));
        return detail;
    }

    /** Taps the apply button of the role's row. */
    private static void apply(PlayDetailActivity detail, String role) throws Exception {
        ListView roles = (ListView) detail.findViewById(R.id.role_listView);
        // row prefers the attached row, so the apply button tapped has the listener the screen
        // gave it.
        StandInServer.tap(row(roles, R.id.role_name, role).findViewById(R.id.toudi_crad));
    }

    @Test
    public void actorsApplyAndTheDirectorSeesTheApplicantsByRole() throws Exception {
        // An actress applies for herself: only for the role that fits her.
        server.logIn("13800000003");
        PlayDetailActivity play = rolesOfPlay4();
        apply(play, "阿光");
        // Asserted without a wait, so the refusal toast is already showing when the tap returns.
        assertEquals("性别不匹配", ShadowToast.getTextOfLatestToast());
        apply(play, "小美");
        StandInServer.await("sent", () -> "投递成功，请静候佳音".equals(ShadowToast.getTextOfLatestToast()));
        // A blocking Answer: await returns the JSON of user 3's first page of ten applications.
        Answer mine = new Answer(false);
        ApiClient.getApplyList(AppContext.appContext, "3", "1", 1, 10, mine);
        JSONArray applied = mine.await().getJSONArray("data");
        assertTrue(applied.toString(), applied.toString().contains("追光者"));

        // An agent sends an actor of his library for 阿光: only the young man fits.
        server.logIn("13800000007");
        play = rolesOfPlay4();
        apply(play, "阿光");
        // For an agent, apply starts SelectActorActivity instead of sending, and the test opens
        // that started screen.
        SelectActorActivity select = server.open(SelectActorActivity.class, shadowOf(play).getNextStartedActivity());
        assertEquals("我的演员库", text(select.getWindow().getDecorView(), R.id.textView_center));
        ListView library = ((PullToRefreshListView) select.findViewById(R.id.ptr_listview)).getRefreshableView();
        StandInServer.await("his actors", () -> Arrays.asList("高远", "林小雨").equals(column(library, R.id.tv_actor_name)));
        tapRow(library, R.id.tv_actor_name, "林小雨"); // does not fit: stays unchecked
        tapRow(library, R.id.tv_actor_name, "高远");
        // The title bar's right button sends the checked actors; the screen closes once the send
        // succeeds.
        StandInServer.tap(select.findViewById(R.id.textView_right));
        StandInServer.await("sent", () -> "投递成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(select.isFinishing());

        // The director: 查看报名 on his play lists the applicants of the first role, then of the one he picks.
        server.logIn("13800000001");
        PlayDetailActivity detail = rolesOfPlay4();
        // The 查看报名 entry is visible to the play's director.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_ckbm).getVisibility());
        StandInServer.tap(detail.findViewById(R.id.ll_ckbm));
        ActorApplyActivity applicants = server.open(ActorApplyActivity.class, shadowOf(detail).getNextStartedActivity());
        // Applicants open on the first role, 阿光.
        assertEquals("阿光", text(applicants.getWindow().getDecorView(), R.id.tv_name));
        GridView grid = ((PullToRefreshGridView) applicants.findViewById(R.id.gridview)).getRefreshableView();
        // Only the actor the agent sent is listed for 阿光.
        StandInServer.await("阿光's applicants", () -> Collections.singletonList("高远").equals(column(grid, R.id.tv_actor_name)));
        StandInServer.tap(applicants.findViewById(R.id.imageMore));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Choosing 小美 in the popup changes the title and reloads the grid for that role.
        StandInServer.tap(shown(popup.getContentView(), "小美"));
        assertEquals("小美", text(applicants.getWindow().getDecorView(), R.id.tv_name));
        // containsAll, so any other applicants of 小美 don't break the check.
        StandInServer.await("小美's applicants", () -> column(grid, R.id.tv_actor_name).containsAll(Arrays.asList("张小演", "林小雨")));
    }
}
