/*
 * Plays the single video whose path and id arrive in the intent extras, using Vitamio's VideoView,
 * inside a square area as wide as the screen. Once the player is prepared, a handler loop moves a
 * seconds-based progress bar. Touches on the video toggle pause and play, and buffering events
 * show or hide a spinner with download-rate and buffered-percent labels. The delete button asks
 * for confirmation, then calls the delete API; on success it posts a "refresh_video" event so
 * other screens can reload, and closes.
 */
package com.torveto.liyuapp.ui.me.activity;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.api.ApiCallback;
import com.torveto.liyuapp.api.ApiClient;
import com.torveto.liyuapp.base.BaseActivityWithEventBus;
import com.torveto.liyuapp.bean.MyEvent;
import com.torveto.liyuapp.bean.UserBean;
import com.torveto.liyuapp.utils.JsonUtils;
import com.torveto.liyuapp.utils.PrefsHelper;
import com.torveto.liyuapp.utils.ScreenUtils;
import com.torveto.liyuapp.utils.ToastUtils;
import com.torveto.liyuapp.weight.ConfirmDialog2;

import de.greenrobot.event.EventBus;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import org.json.JSONObject;

/**
 * 播放单个视频，并可删除该视频
 *
 */
public class MyVideoPlayActivity extends BaseActivityWithEventBus implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnInfoListener {

    private LinearLayout rootLayout;
    private Uri videoUri;
    private VideoView videoView;
    private MediaController mediaController;
    private ProgressBar progressBar, bufferBar;
    private ImageView playButton;
    private String videoPath;
    private String videoId;
    private TextView downloadRateText, loadRateText;
    private ImageView backButton;
    private ImageView deleteButton;

    private ConfirmDialog2 deleteDialog;

    private UserBean user;
    /**
     * Screen width in pixels, used as both the width and the height of the player area.
     */
    private int videoSize = 0;

    /**
     * Message 10 drives a loop that updates the progress bar every 100 ms. Once started in
     * onPrepared, it keeps reposting itself until the activity is destroyed.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 10) {
                long currentPsition = videoView.getCurrentPosition();
                // The cast applies before the division, so milliseconds become whole seconds: a
                // position of 65,432 ms sets progress 65, matching the seconds-based maximum set
                // in onPrepared.
                progressBar.setProgress((int) currentPsition / 1000);
                progressHandler.sendEmptyMessageDelayed(10, 100);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_myvideo_playlayout;
    }

    @Override
    public void initViews() {
        rootLayout = (LinearLayout) findViewById(R.id.ll_root);
        videoView = (VideoView) findViewById(R.id.buffer);
        bufferBar = (ProgressBar) findViewById(R.id.probar);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        playButton = (ImageView) findViewById(R.id.playBtn);
        downloadRateText = (TextView) findViewById(R.id.download_rate);
        loadRateText = (TextView) findViewById(R.id.load_rate);
        backButton = (ImageView) findViewById(R.id.imageView_back);
        deleteButton = (ImageView) findViewById(R.id.imageView_delete);

       // Using the width for both sides makes the root layout square, for example 1080 × 1080 on a
       // 1080-pixel-wide screen.
       videoSize = ScreenUtils.getScreenWidth(context);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(videoSize, videoSize);
        rootLayout.setLayoutParams(params);

    }

    @Override
    public void initData() {

        user = (UserBean) PrefsHelper.getInstance(this).getObject("userBean");

        Vitamio.isInitialized(getApplicationContext());

        // Both extras must be present: the path becomes the playback URI in setupPlayer and the id
        // is what deleteVideo sends.
        videoPath = getIntent().getExtras().getString("arg_video_path");
        videoId = getIntent().getExtras().getString("arg_video_id");

        setupPlayer();
    }

    @Override
    public void initListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap, and the field is what its callbacks dismiss.
                deleteDialog = new ConfirmDialog2(context);
                deleteDialog.setMessage("是否删除该视频");
                deleteDialog.show();
                deleteDialog.setListener(new ConfirmDialog2.ConfirmDialogListener() {
                    @Override
                    public void onCancel() {
                        deleteDialog.dismiss();
                    }

                    @Override
                    public void onConfirm() {
                        deleteDialog.dismiss();
                        // The dialog is closed before the request is sent; deleting happens only
                        // on confirm.
                        deleteVideo();
                    }
                });
            }
        });
    }
    @Override
    protected String getTitleText() {
        return null;
    }

    private void deleteVideo(){
        ApiClient.deleteVideo(context, videoId, new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                // On success the "refresh_video" event is posted before finish, so subscribers are
                // told even though this screen is closing. On failure the server's outMsg is shown
                // and the screen stays open.
                if (JsonUtils.isSuccess(object.toString()) == true){
                    EventBus.getDefault().post(new MyEvent("refresh_video", null));
                    finish();
                }else{
                    ToastUtils.showToast(context, JsonUtils.getString(object.toString(), "outMsg"));
                }
            }
        });
    }

    /**
     * 初始化播放器
     */
    private void setupPlayer() {

        mediaController = new MediaController(this);

        videoUri = Uri.parse(videoPath);

        // All listeners are registered right after the URI is set, so they are in place before
        // preparation finishes and onPrepared fires.
        videoView.setVideoURI(videoUri);
        videoView.setMediaController(mediaController);
        videoView.requestFocus();
        videoView.setOnInfoListener(this);
        videoView.setOnBufferingUpdateListener(this);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.setPlaybackSpeed(1.0f);
                playButton.setVisibility(View.GONE);
                videoView.setBackgroundColor(getResources().getColor(R.color.transparent));
                // Duration is turned into whole seconds the same way as the position, for example
                // 125,000 ms gives a maximum of 125, and the first message 10 then starts the
                // update loop.
                progressBar.setMax((int) videoView.getDuration() / 1000);
                progressHandler.sendEmptyMessage(10);
                Log.e("VideoView", "播放初始化.........");
            }

        });

        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The action depends only on the current playing state; returning false leaves the
                // touch unconsumed so other handlers can still receive it.
                if (videoView.isPlaying()) {
                    videoView.pause();
                    playButton.setVisibility(View.VISIBLE);
                    Log.e("VideoView", "暂停.........");
                } else {
                    videoView.start();
                    playButton.setVisibility(View.GONE);
                    Log.e("VideoView", "继续播放.........");
                }
                return false;
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                Log.e("VideoView", "播放结束");
                playButton.setVisibility(View.VISIBLE);
                // Rewinding to 0 and pausing, with the play button shown, means the next touch
                // plays from the beginning.
                videoView.seekTo(0);
                videoView.pause();

            }
        });

        // The controller is attached but hidden; playback is controlled only through touches on
        // the video.
        mediaController.setVisibility(View.GONE);

    }



    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                // The pause and indicators apply only if playback is running at that moment; the
                // rate labels are cleared so old values are not shown.
                if (videoView.isPlaying()) {
                    Log.e("VideoView", "MEDIA_INFO_BUFFERING_START 缓冲开始");
                    videoView.pause();
                    bufferBar.setVisibility(View.VISIBLE);

                    downloadRateText.setText("");
                    loadRateText.setText("");
                    downloadRateText.setVisibility(View.VISIBLE);
                    loadRateText.setVisibility(View.VISIBLE);

                }
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                Log.e("VideoView", "MEDIA_INFO_BUFFERING_END 缓冲结束");
                // Playback restarts whenever buffering ends, even if the start event found the
                // video already paused.
                videoView.start();

                bufferBar.setVisibility(View.GONE);
                downloadRateText.setVisibility(View.GONE);
                loadRateText.setVisibility(View.GONE);

                break;
            case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
                // For this event, extra carries the rate, so 256 is shown as "256kb/s" followed by
                // two spaces.
                downloadRateText.setText("" + extra + "kb/s" + "  ");
                break;
        }
        // Returns true for every info code, including ones not handled by the switch.
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        // Shows the buffered share as a percentage, for example 40 as "40%".
        loadRateText.setText(percent + "%");
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending message, which ends the self-reposting message 10
        // loop before the views are torn down.
        progressHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
