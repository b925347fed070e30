package com.torveto.liyuapp.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.common.volley.toolbox.JsonObjectRequest;
import com.torveto.liyuapp.AppContext;
import com.torveto.liyuapp.bean.PlayBean;
import com.torveto.liyuapp.bean.UserBean;
import com.torveto.liyuapp.utils.JsonParseUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

/** RequestClient → HttpUtils → Volley against the stand-in server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class RequestClientTest {
    private StubServer server;
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private PrintStream out;

    @Before
    public void startServer() {
        out = System.out;
        System.setOut(new PrintStream(log, true));
        server = StubServer.start(0);
        System.setProperty(JsonObjectRequest.SERVER_PROPERTY, "http://127.0.0.1:" + server.port());
    }

    @After
    public void stopServer() {
        System.setOut(out);
        server.stop();
        System.clearProperty(JsonObjectRequest.SERVER_PROPERTY);
    }

    private static class Answer extends RequestCallback<JSONObject> {
        JSONObject response;

        @Override
        public void onResponse(JSONObject response) {
            this.response = response;
        }
    }

    private static JSONObject await(Answer answer) throws InterruptedException {
        for (int i = 0; i < 500 && answer.response == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no answer from the server", answer.response);
        return answer.response;
    }

    private String captcha(String phone) throws InterruptedException {
        await(send(new Answer(), a -> RequestClient.getCode(AppContext.appContext, phone, a)));
        Matcher m = Pattern.compile("captcha " + phone + " (\\d+)").matcher(log.toString());
        assertTrue("captcha printed in the server's log", m.find());
        return m.group(1);
    }

    private interface Call { void send(Answer a); }

    private static Answer send(Answer answer, Call call) {
        call.send(answer);
        return answer;
    }

    @Test
    public void captchaThenLoginAnswersTheStoredUser() throws Exception {
        String code = captcha("13800000003");
        JSONObject json = await(send(new Answer(), a -> RequestClient.login(AppContext.appContext, "13800000003", code, a)));
        assertTrue(JsonParseUtils.isErrorJSONResult(json.toString()));
        UserBean user = JsonParseUtils.json2bean(json.getJSONObject("data").toString(), UserBean.class);
        assertEquals("张小演", user.userName);
        assertEquals("13800000003", user.userPhone);
    }

    @Test
    public void wrongCodeIsRefusedWithItsMessage() throws Exception {
        String code = captcha("13800000001");
        String wrong = code.equals("000000") ? "111111" : "000000";
        JSONObject json = await(send(new Answer(), a -> RequestClient.login(AppContext.appContext, "13800000001", wrong, a)));
        assertTrue(!JsonParseUtils.isErrorJSONResult(json.toString()));
        assertEquals("验证码错误", json.getString("outMsg"));
    }

    @Test
    public void unknownPhoneAnswersCodeOne() throws Exception {
        String code = captcha("13912345678");
        JSONObject json = await(send(new Answer(), a -> RequestClient.login(AppContext.appContext, "13912345678", code, a)));
        assertEquals("1", json.getString("code"));
    }

    @Test
    public void playListAnswersItsPageAndTotals() throws Exception {
        JSONObject json = await(send(new Answer(), a -> RequestClient.SelectPlay(AppContext.appContext, 1, 2, 5, a)));
        PlayBean page = JsonParseUtils.json2bean(json.toString(), PlayBean.class);
        assertEquals(7, page.data.totalRowNum);
        assertEquals(2, page.data.totalPageNum);
        assertEquals(2, page.data.sum.size());
    }
}
