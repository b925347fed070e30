/*
 * Opens TestActivity, taps its button and waits until the latest toast holds a JSON object. It
 * then parses that text and expects code "0" from the server.
 */
package com.torveto.liyuapp.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.StandInServer;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** TestActivity's first button sends its sample request and shows the server's answer. */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {
    @Rule
    public StandInServer server = new StandInServer();

    @Test
    public void requestShowsTheServersAnswer() throws Exception {
        TestActivity screen = server.open(TestActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TestActivity.class));
        StandInServer.tap(screen.findViewById(R.id.btn));
        // Toasts shown before the answer are ignored; only text that starts with a brace is taken
        // as the server's JSON.
        StandInServer.await("the answer shown", () -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("{"));
        JSONObject answer = new JSONObject(ShadowToast.getTextOfLatestToast());
        assertEquals("0", answer.getString("code"));
    }
}
