/*
 * Drives RequestClient calls through HttpUtils and Volley against the StandInServer rule, then
 * checks the JSON that comes back. The cases cover captcha then login, a wrong code, a phone with
 * no user, a refused connection, a repeated request and a paged play list. Each login test first
 * asks the rule for a captcha for the same phone and sends that code back.
 */
package com.torveto.liyuapp.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.common.volley.toolbox.JsonObjectRequest;
import com.torveto.liyuapp.AppContext;
import com.torveto.liyuapp.StandInServer;
import com.torveto.liyuapp.StandInServer.Answer;
import com.torveto.liyuapp.bean.PlayBean;
import com.torveto.liyuapp.bean.UserBean;
import com.torveto.liyuapp.utils.JsonParseUtils;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** RequestClient → HttpUtils → Volley against the stand-in server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class RequestClientTest {
    /**
     * A new rule instance wraps every test, so each test talks to the server it provides.
     */
    @Rule
    public StandInServer server = new StandInServer();

    @Test
    public void captchaThenLoginAnswersTheStoredUser() throws Exception {
        JSONObject json = StandInServer.login("13800000003", server.sendCaptcha("13800000003"));
        assertTrue(JsonParseUtils.isSuccessJSONResult(json.toString()));
        // The user bean is parsed from the data object only, after isSuccessJSONResult has
        // accepted the whole answer.
        UserBean user = JsonParseUtils.json2bean(json.getJSONObject("data").toString(), UserBean.class);
        assertEquals("张小演", user.userName);
        assertEquals("13800000003", user.userPhone);
    }

    @Test
    public void wrongCodeIsRefusedWithItsMessage() throws Exception {
        String code = server.sendCaptcha("13800000001");
        // Picks a code that is sure to differ from the one sent. If the real code is 000000 the
        // test sends 111111; otherwise it sends 000000.
        JSONObject json = StandInServer.login("13800000001", code.equals("000000") ? "111111" : "000000");
        assertFalse(JsonParseUtils.isSuccessJSONResult(json.toString()));
        assertEquals("验证码错误", json.getString("outMsg"));
    }

    @Test
    public void unknownPhoneAnswersCodeOne() throws Exception {
        JSONObject json = StandInServer.login("13912345678", server.sendCaptcha("13912345678"));
        // Only the code field is checked here, and it must be "1".
        assertEquals("1", json.getString("code"));
    }

    @Test
    public void unreachableServerToastsAndFinishes() throws Exception {
        // Points JsonObjectRequest at port 9 on the loopback address so the connection fails.
        System.setProperty(JsonObjectRequest.SERVER_PROPERTY, "http://127.0.0.1:9");
        // A one-element array lets the anonymous callback set a flag that this thread reads,
        // because captured locals must be effectively final.
        final boolean[] finished = new boolean[1];
        RequestClient.SelectPlay(AppContext.appContext, 2, 1, 5, new Answer() {
            @Override
            public void onFinish() {
                finished[0] = true;
            }
        });
        // Waits until onFinish has run, so the error toast is already shown when it is read.
        StandInServer.await("the request finished", () -> finished[0]);
        assertEquals("无法建立连接！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sameRequestWithinHalfASecondIsSentOnce() throws Exception {
        Answer first = new Answer(), second = new Answer();
        RequestClient.SelectPlay(AppContext.appContext, 3, 1, 5, first);
        RequestClient.SelectPlay(AppContext.appContext, 3, 1, 5, second);
        // The sleep and the looper idle give a second send time to arrive. A null response on the
        // second Answer shows the repeat was dropped.
        first.await();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(second.response);
    }

    @Test
    public void playListAnswersItsPageAndTotals() throws Exception {
        Answer answer = new Answer();
        // Asks for page 2 at 5 rows per page. With 7 plays that gives 2 pages, and the last page
        // holds 7 - 5 = 2 rows.
        RequestClient.SelectPlay(AppContext.appContext, 1, 2, 5, answer);
        PlayBean page = JsonParseUtils.json2bean(answer.await().toString(), PlayBean.class);
        assertEquals(7, page.data.totalRowNum);
        assertEquals(2, page.data.totalPageNum);
        assertEquals(2, page.data.sum.size());
    }
}
