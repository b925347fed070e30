/*
 * Runs ApiClient calls through Volley against the StubServer the rule starts and checks what
 * reaches the callbacks. Reply keeps onSuccess or onError, and its await polls the main looper
 * until one of them arrives. The cases cover a paged list, an invitation that the invitee reads
 * back through the list and then the detail, a refusal the server answers, and an unreachable
 * server.
 */
package com.torveto.liyuapp.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.android.volley.VolleyError;
import com.common.volley.toolbox.JsonObjectRequest;
import com.torveto.liyuapp.AppContext;
import com.torveto.liyuapp.StandInServer;
import com.torveto.liyuapp.bean.HomeBean;
import com.torveto.liyuapp.bean.MsgBean;
import com.torveto.liyuapp.utils.JsonUtils;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** ApiClient → RequestClient's path → Volley against the stand-in server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    @Rule
    public StandInServer server = new StandInServer();

    /** Keeps what reaches the hooks the callers override. */
    static class Reply extends ApiCallback<JSONObject> {
        JSONObject json;
        VolleyError error;

        /**
         * Overrides onSuccess and onError rather than onResponse, unlike StandInServer.Answer.
         */
        @Override
        public void onSuccess(JSONObject response) {
            json = response;
        }

        @Override
        public void onError(VolleyError e) {
            error = e;
        }

        JSONObject await() throws Exception {
            // Either hook ends the wait; json stays null when only the error arrived.
            StandInServer.await("an answer from the server", () -> json != null || error != null);
            return json;
        }
    }

    @Test
    public void recruitListAnswersItsPage() throws Exception {
        Reply reply = new Reply();
        ApiClient.getRecruitList(AppContext.appContext, "2", "1", "2", reply); // 电视剧, 2 a page
        JSONObject json = reply.await();
        HomeBean page = JsonUtils.fromJson(json.toString(), HomeBean.class);
        assertEquals(2, page.data.size());
        assertEquals("少年志", page.data.get(0).playName);
        assertEquals(3, json.getInt("totalRowNum"));
        // 3 rows at 2 a page make 2 pages, and the first page is full.
        assertEquals(2, json.getInt("totalPageNum"));
    }

    @Test
    public void invitationIsReadBackByTheInvitee() throws Exception {
        // 王导 (1) invites 陈星 (4) to 追光者's role 阿光 (6)
        Reply sent = new Reply();
        ApiClient.inviteAudition(AppContext.appContext, "1", "4", "4", "6", "", "导演", "陈星", "", "", "", "王导", "", sent);
        // The send must succeed before the invitee's list can hold the invitation.
        assertEquals("0", sent.await().getString("code"));

        Reply list = new Reply();
        ApiClient.getInviteList(AppContext.appContext, "4", "1", 1, 10, list);
        MsgBean msg = JsonUtils.fromJson(list.await().getJSONArray("data").get(0).toString(), MsgBean.class);
        assertEquals("导演王导邀请陈星试镜院线电影<<追光者>>角色阿光", msg.informationText);

        Reply detail = new Reply();
        // The list entry's linkId leads to the invitation's detail.
        ApiClient.getInviteDetail(AppContext.appContext, msg.linkId + "", "4", detail);
        JSONObject json = detail.await();
        assertEquals(4, json.getJSONObject("data").getInt("id"));
        assertEquals("阿光", json.getString("playRoleName"));
    }

    @Test
    public void refusedCallReachesTheHookWithItsText() throws Exception {
        Reply reply = new Reply(); // 张小演 (3) has already collected 夏日微风 (1)
        ApiClient.addCollection(AppContext.appContext, "3", "1", "", "1", reply);
        // The refusal still arrives at onSuccess: await returns json, not null, and isSuccess then
        // reads it as failed.
        JSONObject json = reply.await();
        assertEquals(false, JsonUtils.isSuccess(json.toString()));
        assertEquals("已收藏", json.getString("outMsg"));
    }

    @Test
    public void unreachableServerReachesOnError() throws Exception {
        // Overrides the address that before() set; after() clears the property anyway.
        System.setProperty(JsonObjectRequest.SERVER_PROPERTY, "http://127.0.0.1:9");
        Reply reply = new Reply();
        ApiClient.getHotSearch(AppContext.appContext, reply);
        // onSuccess never ran, and the failure reached onError instead.
        assertNull(reply.await());
        assertNotNull(reply.error);
    }
}
