/*
 * A logged-in director opens the invite screen with the extras an actor's card passes, and must
 * choose one of his own roles before sending. The first tap on the right title button has no role
 * selected and only shows a prompt toast. After a row is tapped, the second tap sends the
 * invitation and finishes the screen. The server is then asked through ApiClient.getInviteList for
 * the actor's invitations, so the test checks what was stored and not only the toast.
 */
package com.torveto.liyuapp.ui.audition.activity;

import static com.torveto.liyuapp.UiSteps.text;
import static com.torveto.liyuapp.ui.audition.activity.AuditionScreens.column;
import static com.torveto.liyuapp.ui.audition.activity.AuditionScreens.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;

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

/** A director invites an actor to audition for one of the roles of his plays; the actor gets the invitation. */
@RunWith(RobolectricTestRunner.class)
public class InvitedAuditionActivityTest {
    @Rule
    public StandInServer server = new StandInServer();

    @Test
    public void directorPicksOneOfHisRolesAndTheActorIsInvited() throws Exception {
        server.logIn("13800000001");
        // As the invite button of 张小演's card starts it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InvitedAuditionActivity.class)
                .putExtra("inviteUserId", "3").putExtra("userName", "张小演").putExtra("sid", (String) null);
        InvitedAuditionActivity invite = server.open(InvitedAuditionActivity.class, intent);
        assertEquals("邀约试镜", text(invite.getWindow().getDecorView(), R.id.textView_center));
        GridView roles = (GridView) invite.findViewById(R.id.sticky_gridView);
        // column reads only the rows the adapter holds at that moment, and the grid fills after a
        // request, so both roles are awaited before any tap.
        StandInServer.await("the roles of his plays", () -> column(roles, R.id.tv_role_name).contains("林夏")
                && column(roles, R.id.tv_role_name).contains("阿光"));
        // A role from a play the director does not own must be missing, which shows the grid lists
        // only his plays' roles.
        assertTrue("only his plays' roles", !column(roles, R.id.tv_role_name).contains("探长"));

        // Nothing is selected yet, so this tap exercises the guard that asks for a role.
        StandInServer.tap(invite.findViewById(R.id.textView_right));
        assertEquals("请选择一个角色", ShadowToast.getTextOfLatestToast());
        tapRow(roles, R.id.tv_role_name, "林夏");
        StandInServer.tap(invite.findViewById(R.id.textView_right));
        StandInServer.await("sent", () -> "邀请已发送".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(invite.isFinishing());

        // The actor's invitations now hold one for 林夏 of 夏日微风.
        Answer messages = new Answer(false);
        ApiClient.getInviteList(AppContext.appContext, "3", "1", 1, 10, messages);
        JSONArray invitations = messages.await().getJSONArray("data");
        // The whole array's string form is searched, so the check holds whatever the field names
        // and order of the invitation entries are.
        assertTrue(invitations.toString(), invitations.toString().contains("夏日微风")
                && invitations.toString().contains("林夏"));
    }
}
