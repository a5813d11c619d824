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

	public void startRecording() {
		fileName = context.getCacheDir() + "/" + System.currentTimeMillis() + ".m4a";
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		recorder.setOutputFile(fileName);
		try {
			recorder.prepare();
			recorder.start();
		} catch (IOException e) {
			e.printStackTrace();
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
