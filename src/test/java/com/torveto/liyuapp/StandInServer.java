package com.torveto.liyuapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.common.volley.toolbox.JsonObjectRequest;

import org.junit.rules.ExternalResource;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

/** Starts the stand-in server on 127.0.0.1, points the app at it and keeps its log. */
public class StandInServer extends ExternalResource {
    private StubServer server;
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private PrintStream out;

    @Override
    protected void before() {
        out = System.out;
        System.setOut(new PrintStream(log, true));
        server = StubServer.start(0);
        System.setProperty(JsonObjectRequest.SERVER_PROPERTY, "http://127.0.0.1:" + server.port());
    }

    @Override
    protected void after() {
        System.setOut(out);
        server.stop();
        System.clearProperty(JsonObjectRequest.SERVER_PROPERTY);
    }

    /** The code the server printed for the phone's last captcha. */
    public String captcha(String phone) {
        Matcher m = Pattern.compile("captcha " + phone + " (\\d+)").matcher(log.toString());
        String code = null;
        while (m.find()) code = m.group(1);
        return code;
    }

    /** Runs the main looper until the condition holds (answers arrive on it). */
    public static void await(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        assertTrue(what, condition.call());
    }
}
