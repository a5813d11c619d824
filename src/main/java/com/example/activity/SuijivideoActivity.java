/*
 * Plays the video at the address passed in the "v" extra, shows that address as text, and closes
 * when the quit text is tapped.
 */
package com.example.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.example.ximidemo.R;

public class SuijivideoActivity extends MyBaseActivity {

	private LinearLayout suiji_video_linear;
	private VideoView suiji_video;
	private TextView suiji_video_content_tex,suiji_video_quit_tex;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pop_suiji_video);
		suiji_video_linear=(LinearLayout) findViewById(R.id.suiji_video_linear);
		suiji_video=(VideoView) findViewById(R.id.suiji_video);
		suiji_video_content_tex=(TextView) findViewById(R.id.suiji_video_content_tex);
		suiji_video_quit_tex=(TextView) findViewById(R.id.suiji_video_quit_tex);
		Intent intent=getIntent();
		suiji_video_quit_tex.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String path=intent.getStringExtra("v");
		// The raw address is shown as the content text.
		suiji_video_content_tex.setText(path);
		// The controller adds play, pause and seek controls over the video.
		suiji_video.setMediaController(new MediaController(this)); // 设置视频控制器  
		Uri uri = Uri.parse(path);  
		suiji_video.setVideoURI(uri);  
		// VideoView begins playback once the source is prepared, so calling start right after
		// setVideoURI is enough.
		suiji_video.start();  
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
}
