/*
 * JUnit rule that runs a StubServer for each test and gives tests static helpers that act on the
 * Robolectric main looper. before() captures System.out in an in-memory log, starts the server and
 * sets the JsonObjectRequest property to its address; after() undoes this. Requests and taps post
 * work to the main looper, so the helpers idle it and poll. Screens opened through controller,
 * open or follow are kept in opened so that after() can destroy them.
 */
package com.torveto.liyuapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.common.volley.toolbox.JsonObjectRequest;
import com.torveto.liyuapp.api.ApiCallback;
import com.torveto.liyuapp.api.RequestClient;
import com.torveto.liyuapp.bean.ActsData;
import com.torveto.liyuapp.bean.UserBean;
import com.torveto.liyuapp.utils.JsonParseUtils;
import com.torveto.liyuapp.utils.Preferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

/**
 * Starts the stand-in server on 127.0.0.1, points the app at it and keeps its log. At the end it
 * destroys the screens opened through it (so they leave EventBus) and logs out.
 */
public class StandInServer extends ExternalResource {
    private StubServer server;
    /**
     * Everything printed to System.out during the test; captcha searches it.
     */
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private PrintStream out;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Override
    protected void before() {
        // Kept so that after() can restore the real stream.
        out = System.out;
        // Auto-flush puts each printed line into log at once.
        System.setOut(new PrintStream(log, true));
        // Port 0 lets the server pick a free port, and port() reports the one it got.
        server = StubServer.start(0);
        System.setProperty(JsonObjectRequest.SERVER_PROPERTY, "http://127.0.0.1:" + server.port());
    }

    @Override
    protected void after() {
        try {
            // Newest first, so a screen opened from another one is destroyed before it.
            for (int i = opened.size() - 1; i >= 0; i--) {
                opened.get(i).pause().stop().destroy(); // unregisters the screens from EventBus
            }
            opened.clear();
            ActsData.getInstance().logoutClearData();
        } finally {
            System.setOut(out);
            server.stop();
            System.clearProperty(JsonObjectRequest.SERVER_PROPERTY);
        }
    }

    /** The code the server printed for the phone's last captcha. */
    public String captcha(String phone) {
        // The last match wins: after two captchas for one phone the later code is returned, and
        // null when none was printed.
        Matcher m = Pattern.compile("captcha " + phone + " (\\d+)").matcher(log.toString());
        String code = null;
        while (m.find()) code = m.group(1);
        return code;
    }

    /** Taps a view as a user does; taps closer than 500 ms (wall clock) are dropped as fast clicks. */
    public static boolean tap(View view) throws InterruptedException {
        // 600 ms is longer than the 500 ms window measured from the previous tap.
        Thread.sleep(600);
        // True only when a click listener ran.
        boolean handled = view.performClick();
        // Runs the work the click posted before returning.
        shadowOf(Looper.getMainLooper()).idle();
        return handled;
    }

    /** Taps the view as {@link #tap(View)} does and asserts that a click listener handled it. */
    public static void tapHandled(View view) throws InterruptedException {
        assertTrue(tap(view));
    }

    /** Taps the screen's view with that id as a user does (spaced, as {@link #tap(View)}). */
    public static boolean tap(Activity activity, int id) throws InterruptedException {
        return tap(activity.findViewById(id));
    }

    /** Runs the main looper until the condition holds (answers arrive on it). */
    public static void await(String what, Callable<Boolean> condition) throws Exception {
        // At most 1500 rounds of idling plus a 20 ms sleep, about 30 s of sleeping, before the
        // final check fails with what.
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // A condition that throws ends the wait with that exception.
            if (condition.call()) return;
            Thread.sleep(20);
        }
        assertTrue(what, condition.call());
    }

    /** Keeps the server's answer to a request the test sends (RequestClient's or ApiClient's). */
    public static class Answer extends ApiCallback<JSONObject> {
        /**
         * Null until the answer arrives on the main looper; await polls it.
         */
        public JSONObject response;

        public Answer() {
        }

        /** showLoadDialog false: the request neither shows nor closes the app's loading dialog. */
        public Answer(boolean showLoadDialog) {
            super(showLoadDialog);
        }

        @Override
        public void onResponse(JSONObject response) {
            this.response = response;
        }

        /** Waits for the answer and returns it. */
        public JSONObject await() throws Exception {
            StandInServer.await("an answer from the server", () -> response != null);
            return response;
        }

        /** Sends the request with this as its callback, waits for the answer and returns it. */
        public JSONObject send(Consumer<? super Answer> request) throws Exception {
            // The request must use this Answer as its callback, otherwise await never sees a
            // response.
            request.accept(this);
            return await();
        }
    }

    /** The server's answer to a request the test sends (no loading dialog). */
    public static JSONObject ask(Consumer<? super Answer> request) throws Exception {
        return new Answer(false).send(request);
    }

    /** The field's value in each row of an answer's list. */
    public static List<String> valuesOf(JSONArray rows, String field) throws JSONException {
        List<String> values = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            // getString throws JSONException when a row lacks the field.
            values.add(rows.getJSONObject(i).getString(field));
        }
        return values;
    }

    /** Has the server send a captcha to the phone (RequestClient.getCode) and returns the code it printed. */
    public String sendCaptcha(String phone) throws Exception {
        Answer answer = new Answer();
        RequestClient.getCode(AppContext.appContext, phone, answer);
        // Waiting for the answer first means the server has handled the request before the log is
        // searched.
        answer.await();
        String code = captcha(phone);
        assertNotNull("captcha printed in the server's log", code);
        return code;
    }

    /** The server's answer to RequestClient.login. */
    public static JSONObject login(String phone, String code) throws Exception {
        Answer answer = new Answer();
        RequestClient.login(AppContext.appContext, phone, code, answer);
        return answer.await();
    }

    /** Logs in with a captcha and keeps the user as LoginActivity.saveInfo does; returns that user. */
    public UserBean logIn(String phone) throws Exception {
        // Takes the data object of the login answer; getJSONObject throws when the answer has
        // none.
        String data = login(phone, sendCaptcha(phone)).getJSONObject("data").toString();
        UserBean user = JsonParseUtils.json2bean(data, UserBean.class);
        // Saving takes three steps: the raw JSON goes into Preferences, the parsed user into
        // ActsData, and the isLogin flag is set.
        Preferences.putString("user", data);
        ActsData.getInstance().setUser(user);
        AppContext.isLogin = true;
        return user;
    }

    /** Builds and sets up the screen; after() destroys it. */
    public <T extends Activity> ActivityController<T> controller(Class<T> type, Intent intent) {
        // setup() drives the screen through create, start and resume until it is visible.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller;
    }

    /** The screen, set up; after() destroys it. */
    public <T extends Activity> T open(Class<T> type, Intent intent) {
        return controller(type, intent).get();
    }

    /** Opens the screen the activity started last; it must be of the type. */
    public <T extends Activity> T follow(Activity from, Class<T> type) {
        // Takes the newest started intent off the shadow's queue, so each call follows a different
        // start.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(type.getSimpleName() + " started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        // The same intent is reused, so its extras reach the opened screen.
        return open(type, next);
    }
}
