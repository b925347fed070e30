/*
 * Plays a single remote video in a VideoView with a MediaController attached, and stretches it to
 * the screen width once the stream is prepared. Tapping the video starts playback, and the play
 * button is shown when playback completes.
 */
package com.torveto.liyuapp.ui;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.base.BaseActivity;
import com.torveto.liyuapp.utils.ScreenUtils;

public class PayActivity extends BaseActivity {
	private VideoView videoView;
	private Button videoPlayButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videopay_layout);

		videoView = (VideoView) findViewById(R.id.video);
		videoPlayButton = (Button) findViewById(R.id.btn_play);

		Uri uri = Uri.parse("http://video.example/demo_video");
		// initVideoWithUrl returns the same videoView field, so mViedo and videoView are one
		// object.
		final VideoView mViedo = initVideoWithUrl(uri);
		videoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mViedo.start();
			}
		});
	}

	private VideoView initVideoWithUrl(Uri uri) {
		videoView.setVideoURI(uri);
		MediaController mediaController = new MediaController(this);
		videoView.setMediaController(mediaController);

		mediaController.setMediaPlayer(videoView);
		// A timeout of 0 keeps the controller visible until hide is called.
		mediaController.show(0);
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				videoPlayButton.setVisibility(View.VISIBLE);
			}
		});


		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				int defaultWidth = mp.getVideoWidth();
				int defaultHeight = mp.getVideoHeight();
				//允许拉伸 自适应屏幕大小
				//首先当分辨率的宽超出屏幕宽度 进行缩小
				//图片宽度大于屏幕的宽度
				int destWidth = ScreenUtils.getScreenWidth(PayActivity.this);
				int destHeight;
				double radio;
				// Both branches scale the height by destWidth / defaultWidth, keeping the aspect
				// ratio. Example: a 1280x720 video on a 1080-pixel-wide screen gives radio
				// 200/1280 = 0.15625 and height 720 × 0.84375 = 607.5, cut to 607; a 640x360 video
				// on the same screen gives radio 0.6875 and also 607.
				if (defaultWidth > destWidth) {
					radio = (defaultWidth - (double) destWidth) / defaultWidth;
					destHeight = (int) (defaultHeight * (1 - radio));
				} else {
					radio = (destWidth - (double) defaultWidth) / defaultWidth;
					destHeight = (int) (defaultHeight * (1 + radio));
				}
				// FrameLayout params assume the VideoView's parent is a FrameLayout.
				videoView.setLayoutParams(new FrameLayout.LayoutParams(destWidth, destHeight));
				videoView.requestFocus();
				videoView.requestLayout();
			}
		});
		return videoView;
	}


}
