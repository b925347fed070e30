/*
 * Opens the big-image screen with a "url" extra pointing at a server file and waits until the
 * picture is shown. It then sends one synthetic tap and moves the main looper's clock past the
 * double-tap timeout, so the tap counts as a single tap and the screen finishes.
 */
package com.torveto.liyuapp.ui.audition.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.common.volley.toolbox.JsonObjectRequest;
import com.torveto.liyuapp.AppContext;
import com.torveto.liyuapp.R;
import com.torveto.liyuapp.StandInServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** A picture opened by its address (the "url" extra, the one the screen reads): shown, and a tap closes it. */
@RunWith(RobolectricTestRunner.class)
public class ViewBigImageActivityTest {
    /**
     * The rule serves the picture file and opens the activity.
     */
    @Rule
    public StandInServer server = new StandInServer();

    @Test
    public void pictureIsShownAndATapClosesIt() throws Exception {
        String url = System.getProperty(JsonObjectRequest.SERVER_PROPERTY) + "/files/seed/photo1.jpg";
        final ViewBigImageActivity activity = server.open(ViewBigImageActivity.class,
                new Intent(AppContext.appContext, ViewBigImageActivity.class).putExtra("url", url));
        final ImageView image = (ImageView) activity.findViewById(R.id.image);
        // Both conditions are needed: the image must hold a decoded bitmap, and the loading
        // indicator must be hidden.
        StandInServer.await("the picture loaded", () -> image.getDrawable() instanceof BitmapDrawable
                && activity.findViewById(R.id.loading).getVisibility() == View.GONE);

        // a single tap on the picture
        long now = SystemClock.uptimeMillis();
        // Both events share the same down time, so they form one gesture. The up comes 50 ms later
        // at the same point inside the image, which reads as a tap, not a drag.
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 20, 20, 0));
        // A single tap is confirmed only after the double-tap timeout passes with no second touch.
        // Idling for that timeout plus 100 ms, for example 300 + 100 = 400 ms at the platform
        // default, lets the confirmation run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 100));
        assertTrue(activity.isFinishing());
    }
}
