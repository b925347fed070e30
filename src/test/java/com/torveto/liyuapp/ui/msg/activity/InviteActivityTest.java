/*
 * Drives InviteActivity under Robolectric against the StandInServer rule, which holds the
 * logged-in user and answers the app's requests. Each test logs an actor in by phone number and
 * opens the screen with an empty intent. It waits until the invitation row is drawn, taps accept
 * or reject on that row and confirms the dialog. It then checks the toast and the newest message
 * the server now keeps for the inviting director. The helpers depend on that order: row needs a
 * filled list, and answer needs a row and leaves a dialog to confirm.
 */
package com.torveto.liyuapp.ui.msg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torveto.liyuapp.AppContext;
import com.torveto.liyuapp.R;
import com.torveto.liyuapp.StandInServer;
import com.torveto.liyuapp.StandInServer.Answer;
import com.torveto.liyuapp.api.ApiClient;
import com.torveto.liyuapp.bean.MsgBean;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** An actor's invitations to auditions: accepted, or rejected; the director hears of it. */
@RunWith(RobolectricTestRunner.class)
public class InviteActivityTest {
    /**
     * JUnit applies this rule around every test; logIn and open are called on this instance.
     */
    @Rule
    public StandInServer server = new StandInServer();

    /** The newest message the server keeps for a user. */
    private static JSONObject newestMessage(String userId) throws Exception {
        // Asks through the app's own ApiClient and blocks until the reply arrives. Element 0 of
        // the reply's data array is taken as the newest, so an empty list ends in a JSONException.
        Answer reply = new Answer(false);
        ApiClient.getInviteList(AppContext.appContext, userId, "", 1, 10, reply);
        return reply.await().getJSONArray("data").getJSONObject(0);
    }

    /** As Android starts the declared screen: no extras. */
    private InviteActivity open() throws Exception {
        // The intent names only the class, so which user's invitations appear comes from the logIn
        // done before.
        final InviteActivity screen = server.open(InviteActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InviteActivity.class));
        // The list fills later; waiting for the invitation row keeps every later step from reading
        // an empty adapter.
        StandInServer.await("invitations listed", () -> row(screen, "试镜邀请") != null);
        return screen;
    }

    /** The shown row of the first message with that title. */
    private static View row(InviteActivity screen, String title) {
        // The adapter is read from the inner ListView that PullToRefreshListView wraps.
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.ptr_listview)).getRefreshableView();
        ListAdapter rows = list.getAdapter();
        // A null adapter, as before the data arrives, gives null instead of throwing, which is
        // what lets open() poll with this method.
        for (int i = 0; rows != null && i < rows.getCount(); i++) {
            // Items of other types are skipped; the first MsgBean whose informationTitle matches
            // wins.
            if (rows.getItem(i) instanceof MsgBean && title.equals(((MsgBean) rows.getItem(i)).informationTitle)) {
                // No view is passed for reuse, so each call builds a new row from the item's
                // current state.
                return rows.getView(i, null, list);
            }
        }
        return null;
    }

    /** Taps an action of the invitation row and confirms the question. */
    private static void answer(InviteActivity screen, int action, String question) throws Exception {
        // The row is looked up again each time, so the second answer works on a newly built view.
        StandInServer.tap(row(screen, "试镜邀请").findViewById(action));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        // The dialog text must match the expected question exactly, which tells accept from
        // reject.
        assertEquals(question, org.robolectric.Shadows.shadowOf(dialog).getMessage().toString());
        StandInServer.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void actorAcceptsAnInvitationOnce() throws Exception {
        server.logIn("13800000003"); // 张小演, invited by 王导
        InviteActivity screen = open();
        View invite = row(screen, "试镜邀请");
        assertEquals("导演王导邀请你试镜院线电影<<追光者>>角色小美",
                ((TextView) invite.findViewById(R.id.tv_invite_content)).getText().toString());
        assertNotNull("system messages are listed too", row(screen, "系统消息"));

        answer(screen, R.id.tv_invite_accept, "你确定接受该邀请吗？");
        StandInServer.await("accepted", () -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        // User "1" is the one whose message list must now start with the actor's acceptance.
        assertTrue(newestMessage("1").getString("informationText").startsWith("张小演接受了您的试镜邀请"));

        // An answered invitation can't be answered again.
        answer(screen, R.id.tv_invite_accept, "你确定接受该邀请吗？");
        // The toast turns from the success text to this one only if the second request got its own
        // answer from the server.
        StandInServer.await("refused", () -> "该邀请已处理".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void actorRejectsAnInvitation() throws Exception {
        server.logIn("13800000004"); // 陈星, invited by 李导
        InviteActivity screen = open();
        answer(screen, R.id.tv_invite_reject, "你确定拒绝该邀请吗？拒绝后将不能再次操作！");
        StandInServer.await("rejected", () -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        // Here user "2" is the one who must receive the rejection message.
        assertTrue(newestMessage("2").getString("informationText").startsWith("陈星拒绝了您的试镜邀请"));
    }
}
