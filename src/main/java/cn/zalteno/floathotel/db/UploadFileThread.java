/*
 * Thread subclass whose constructor takes four arguments and keeps none of them.
 */
package cn.zalteno.floathotel.db;

import android.content.Context;

/**
 * 上传日志文件的线程（空实现）
 */
public class UploadFileThread extends Thread {

	public UploadFileThread(Context context, String filePath, String cmdId, String type) {
	}
}
