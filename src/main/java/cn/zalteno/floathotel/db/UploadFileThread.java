package cn.zalteno.floathotel.db;

import android.content.Context;

/**
 * Meant to upload a log archive. The app names no upload address, so the thread does nothing
 * and the archive stays where it was written.
 */
public class UploadFileThread extends Thread {

	public UploadFileThread(Context context, String filePath, String cmdId, String type) {
	}
}
