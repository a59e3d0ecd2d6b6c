/*
 * Plays the video at the address in the intent extra "url" in a VideoView with the platform's
 * playback controls. Any playback error shows a short toast and closes the screen.
 */
package com.galvavio.nfplus.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.galvavio.nfplus.R;

/**
 * 视频播放
 * <p>Extra: url (String, the video address). NewsContentViewActivity starts it for result 202 and ignores
 * the result; the See screens start it plainly.
 */
public class VideoViewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_view);
		VideoView video = (VideoView) findViewById(R.id.videoView);
		video.setMediaController(new MediaController(this));
		// Returning true marks the error as handled, so VideoView shows no error dialog of its
		// own. The toast and finish take the place of that dialog.
		video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Toast.makeText(VideoViewActivity.this, "该视频无法播放", Toast.LENGTH_SHORT).show();
				finish();
				return true;
			}
		});
		video.setVideoURI(Uri.parse(String.valueOf(getIntent().getStringExtra("url"))));
		// start is called right after setVideoURI. VideoView records the request and begins
		// playback once the media has been prepared.
		video.start();
	}
}
