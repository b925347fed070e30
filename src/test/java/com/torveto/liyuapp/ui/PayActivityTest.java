/*
 * Opens PayActivity and drives its VideoView through Robolectric's shadow. It first checks the
 * video source and that the play button is hidden. It then fires the prepared callback with a
 * MediaPlayer reporting 1920x1080, taps the view, and fires the completion callback. The layout
 * must take the screen width and scale the height by the video's aspect ratio.
 */
package com.torveto.liyuapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.VideoView;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.StandInServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

/** PayActivity plays its video at the screen's width; a tap plays it again, and the end shows the play button. */
@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {
    @Rule
    public StandInServer server = new StandInServer();

    @Test
    public void playsTheVideoAtScreenWidth() throws Exception {
        PayActivity screen = server.open(PayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PayActivity.class));
        VideoView video = (VideoView) screen.findViewById(R.id.video);
        ShadowVideoView player = shadowOf(video);
        assertEquals("http://video.example/demo_video", player.getVideoURIString());
        View playButton = screen.findViewById(R.id.btn_play);
        // The play button starts out GONE while the video is playing.
        assertEquals(View.GONE, playButton.getVisibility());

        // The stream is ready: a 1920x1080 video fills the width and keeps its shape.
        MediaPlayer media = new MediaPlayer();
        // ReflectionHelpers sets the shadow player's private size fields, which the prepared
        // listener reads when it sizes the view.
        ReflectionHelpers.setField(shadowOf(media), "videoWidth", 1920);
        ReflectionHelpers.setField(shadowOf(media), "videoHeight", 1080);
        player.getOnPreparedListener().onPrepared(media);
        int width = screen.getResources().getDisplayMetrics().widthPixels;
        assertEquals(width, video.getLayoutParams().width);
        // The height is 1080 * width / 1920. For a 1080-pixel-wide screen that is 607.5, so the
        // tolerance of 1 allows rounding to a whole pixel.
        assertEquals(1080.0 * width / 1920, video.getLayoutParams().height, 1.0); // whole pixels

        StandInServer.tap(video);
        // A tap on the video view puts the shadow back into the START state.
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());

        player.getOnCompletionListener().onCompletion(media);
        // Completion makes the play button visible again.
        assertTrue(playButton.getVisibility() == View.VISIBLE);
    }
}
