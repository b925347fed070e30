// Stand-in for the Vitamio player library, which can't be had: called members only. A thin
// subclass of android.widget.VideoView taking Vitamio's listener types; the other calls
// (start, pause, isPlaying, getCurrentPosition, getDuration, stopPlayback, setVideoURI,
// setMediaController) are Android's own.
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends android.widget.VideoView {
    private MediaPlayer.OnPreparedListener onPreparedListener;
    private MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener;
    private int bufferPercentage;

    public VideoView(Context context) {
        super(context);
        super.setOnPreparedListener(prepared);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnPreparedListener(prepared);
    }

    private final android.media.MediaPlayer.OnPreparedListener prepared = new android.media.MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(android.media.MediaPlayer mp) {
            // Android's view takes no buffering listener: the player gets it once prepared.
            mp.setOnBufferingUpdateListener(new android.media.MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(android.media.MediaPlayer mp, int percent) {
                    bufferPercentage = percent;
                    if (onBufferingUpdateListener != null) {
                        onBufferingUpdateListener.onBufferingUpdate(new MediaPlayer(mp), percent);
                    }
                }
            });
            if (onPreparedListener != null) {
                // Each callback gets a new wrapper around the player, unlike Vitamio's view, which
                // hands its one player to every listener.
                onPreparedListener.onPrepared(new MediaPlayer(mp));
            }
        }
    };

    public void seekTo(long msec) {
        // The position is narrowed to int, so positions past Integer.MAX_VALUE ms (about 24.8
        // days) wrap, unlike Vitamio, which seeks by long.
        super.seekTo((int) msec);
    }

    /**
     * Vitamio's layouts (0 origin, 1 scale, 2 stretch, 3 zoom): Android's view always scales the
     * picture into its bounds, so this only lays the view out again in its (new) container.
     */
    public void setVideoLayout(int layout, float aspectRatio) {
        requestLayout();
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(final MediaPlayer.OnCompletionListener listener) {
        super.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(android.media.MediaPlayer mp) {
                listener.onCompletion(new MediaPlayer(mp));
            }
        });
    }

    public void setOnInfoListener(final MediaPlayer.OnInfoListener listener) {
        super.setOnInfoListener(new android.media.MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
                return listener.onInfo(new MediaPlayer(mp), what, extra);
            }
        });
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    @Override
    public int getBufferPercentage() {
        return bufferPercentage;
    }
}
