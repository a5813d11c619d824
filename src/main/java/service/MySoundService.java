/*
 * Plays looping background music from the path or address stored in shared preferences under
 * "music" when started with state "is", and releases the player on "no" or when destroyed.
 */
package service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import java.io.IOException;

import utils.SharedPreferencesUtils;

/** 背景音乐：state 为 "is" 播放，"no" 停止；音乐地址取自 "music" */
public class MySoundService extends Service {

	private MediaPlayer player;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String state = intent.getStringExtra("state");
		// A second "is" while a player exists is ignored, so playback is not restarted.
		if ("is".equals(state) && player == null) {
			player = new MediaPlayer();
			player.setLooping(true);
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			try {
				player.setDataSource(SharedPreferencesUtils.getString(this, "music", ""));
				player.prepareAsync();
			} catch (IOException e) {
				e.printStackTrace();
				stop();
			}
		} else if ("no".equals(state)) {
			stop();
		}
		// The service is not recreated after the system kills it unless further start requests are
		// pending.
		return START_NOT_STICKY;
	}

	private void stop() {
		if (player != null) {
			player.release();
			player = null;
		}
	}

	@Override
	public void onDestroy() {
		stop();
		super.onDestroy();
	}
}
