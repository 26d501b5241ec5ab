/*
 * Shows a full-screen intro clip. onCreate builds android.resource URIs for two raw clips, picks
 * one by PlayVideo.getIndexVideo(), attaches a hidden media controller and starts playback. On
 * completion it closes itself and passes the index to the native PlayVideo.playFinish. The listed
 * hardware keys are consumed while it shows.
 */
package com.albetec.video;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.dalnedor.threekingdomstactics.uc.R;

public class StartVideoActivity extends Activity {
	
	private VideoView m_videoView = null;
	private MediaController m_mediaController = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		String path = null;
		
		setContentView(R.layout.video);
		
		
		Log.e("11111", "111111111111 turn PlayVideoView ok");
		
		
		//多个开机视频: the app's own res/raw/video1 and video2
		String[] videoPaths = new String[2];
		videoPaths[0] = "android.resource://" + getPackageName() + "/raw/video1";
		videoPaths[1] = "android.resource://" + getPackageName() + "/raw/video2";
		// Index minus one maps 1 to video1 and 2 to video2; any other index throws
		// ArrayIndexOutOfBoundsException here.
		path = videoPaths[PlayVideo.getIndexVideo() - 1];
		
		
		m_videoView = findViewById(R.id.videoView1);
		m_videoView.setVideoPath(path);
		
		// The false argument leaves out fast-forward and rewind buttons, and the controller is
		// then hidden, so no playback controls appear.
		m_mediaController = new MediaController(this, false);
        m_mediaController.setVisibility(View.GONE);
        
        m_videoView.setMediaController(m_mediaController);
        
        m_videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				// The index is read again when playback ends, so a playVideoByIndex call made
				// during playback changes the value reported to native code.
				StartVideoActivity.this.finish();
				
				//通知游戏, 播放视频已经完成
				PlayVideo.playFinish(PlayVideo.getIndexVideo());
			}
		});
        
        m_videoView.start();
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_HOME:
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_CALL:
		case KeyEvent.KEYCODE_STAR:
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
        case KeyEvent.KEYCODE_SYM:
            // Returning true marks the key as handled, so the default handling never runs; for
            // back, that means the activity does not finish.
            return true;
        default:
            return super.onKeyDown(keyCode, event);
		}		
	}
}
