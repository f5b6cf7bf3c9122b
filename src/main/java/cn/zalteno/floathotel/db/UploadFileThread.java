package cn.zalteno.floathotel.db;

import android.content.Context;
import android.util.Log;

/**
 * Meant to upload a log archive. The app names no upload address, so the thread only reports
 * where the archive was left.
 */
public class UploadFileThread extends Thread {

	private String filePath;

	private String type;

	public UploadFileThread(Context context, String filePath, String cmdId, String type) {
		this.filePath = filePath;
		this.type = type;
	}

	@Override
	public void run() {
		Log.i("UploadFileThread", "no upload address; " + type + " archive kept at " + filePath);
	}
}
