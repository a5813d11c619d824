/*
 * Records microphone audio as AAC in an MPEG-4 file under the cache directory. startRecording
 * makes a new MediaRecorder for each take and stopRecording releases it, while getFileName still
 * returns the last file's path after stopping.
 */
package utils;

import android.content.Context;
import android.media.MediaRecorder;

import java.io.IOException;

/** 录音 */
public class AudioRecordUtil {

	private Context context;
	private MediaRecorder recorder;
	private String fileName;

	public AudioRecordUtil(Context context) {
		this.context = context;
	}

	/** 开始录音；录不了（如麦克风被占用）时返回 false */
	public boolean startRecording() {
		fileName = context.getCacheDir() + "/" + System.currentTimeMillis() + ".m4a";
		recorder = new MediaRecorder();
		// MediaRecorder needs the source, then the format, then the encoder and output file, all
		// set in this order before prepare.
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		recorder.setOutputFile(fileName);
		try {
			recorder.prepare();
			recorder.start();
			return true;
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			recorder.release();
			recorder = null;
			fileName = null;
			return false;
		}
	}

	public void stopRecording() {
		if (recorder != null) {
			recorder.stop();
			recorder.release();
			recorder = null;
		}
	}

	public String getFileName() {
		return fileName;
	}
}
