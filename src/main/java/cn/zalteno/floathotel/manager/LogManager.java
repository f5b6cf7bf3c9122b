/*
 * Central logging helper with three outputs: Android logcat, a daily text file under logDir, and
 * the t_log SQLite table of user actions and views. The e, logSys* and logEx methods build
 * bracketed lines of time, type, platform tag, user id and content, then append them through
 * writeLogFile. writeLogFile serializes file writes on filelock, and t_log inserts and deletes are
 * serialized on dbLock. Maintenance methods prune old rows and old daily files. They also zip the
 * log or crash directory and hand the zip to a background UploadFileThread.
 */
package cn.zalteno.floathotel.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.zalteno.floathotel.constants.Constants;
import cn.zalteno.floathotel.db.DataBaseHelper;
import cn.zalteno.floathotel.db.UploadFileThread;
import cn.zalteno.floathotel.entity.FileInfo;
import cn.zalteno.floathotel.entity.OUserLog;
import cn.zalteno.floathotel.utils.FileUtils;
import cn.zalteno.floathotel.utils.StringUtil;
import cn.zalteno.floathotel.utils.ZipUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LogManager
{
	private static final String DEFAULT_TAG = "userlog";
	/**
	 * When false, the file-writing paths in e(Class/String, ...), logSys* and logEx are skipped.
	 */
	private static final boolean WORK = true;


	/**
	 * Locks for the log file and for the t_log table.
	 */
	private static Object filelock = "filelock";
	private static Object dbLock = "dblock";

	/**
	 * Timestamp pattern passed to StringUtil.getCurrentTime for the time field of every formatted
	 * line.
	 */
	public static String dateFormat = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Ends with a separator, so a file name can be appended directly.
	 */
	private static String logDir = Constants.TT_ROOT + "log" + File.separator;

	public static void d(String strLog) {
		Log.d("debug", strLog);
	}

	public static void d(String tag, String strLog) {
		Log.d(tag, strLog);
	}

	/**
	 * Writes to logcat only; the e variants that take a class or class name also append to the log
	 * file.
	 */
	public static void d(Class<?> clz, String msg) {
		Log.d(DEFAULT_TAG, "[" + clz.getName() + "] " + msg);
	}

	public static void e(String msg) {
		Log.e(DEFAULT_TAG, msg);
	}

	public static void e(Class<?> clz, String msg) {
		Log.e(DEFAULT_TAG, "[" + clz.getName() + "] " + msg);
		if (WORK) writeLogFile((clz.getName() + "---->" + msg));
	}

	public static void e(String className, String msg) {
		Log.e(DEFAULT_TAG, "[" + className + "] " + msg);
		if (WORK) writeLogFile(className + "---->" + msg);
	}

	// 删除指定时间之前的用户日志
	public static void deleteUserLog(Context context, long date) {
		DataBaseHelper dbh = null;
		SQLiteDatabase db = null;
		// Open, delete and close all happen under dbLock, so a delete never overlaps an insert
		// from saveUserLog.
		synchronized (dbLock) {
			try {
				dbh = new DataBaseHelper(context);
				db = dbh.getWritableDatabase();
				// Removes every row whose view_date is below date. The writers fill view_date with
				// System.currentTimeMillis, so date must be in epoch milliseconds too.
				String sql = "delete from t_log where " + "view_date<" + date;
				db.execSQL(sql);
			} catch (SQLException ex) {
				logEx(ex);
			} finally {
				if (db != null) {
					db.close();
				}
				if (dbh != null) {
					dbh.close();
				}
			}
		}
	}

	/**
	 * @return id
	 */
	public static long saveUserLog(Context context, OUserLog log) {
		ContentValues cv;
		long resultId = -1;
		synchronized (dbLock) {
			if (log != null) {
				DataBaseHelper db = new DataBaseHelper(context);
				try {
					cv = new ContentValues();
					// A zero id, a zero type and null strings are left out of the row rather than
					// stored.
					if (log.getId() != 0)
						cv.put("_id", log.getId());
					if (log.getLogType() != 0)
						cv.put("log_type", log.getLogType());
					if (log.getLink() != null)
						cv.put("link", log.getLink());
					if (log.getMisdn() != null)
						cv.put("misdn", log.getMisdn());
					if (log.getPushId() != null)
						cv.put("push_id", log.getPushId());
					if (log.getMsgId() != null)
						cv.put("msg_id", log.getMsgId());
					// Any non-negative time is stored, 0 included.
					if (log.getLogTime() >= 0)
						cv.put("view_date", log.getLogTime());

					resultId = db.insert("t_log", cv);
					log.setId((int) resultId);
				} catch (Exception e) {
					logEx(e);
				} finally {
					if (db != null) {
						db.close();
					}
				}
			}
		}
		return resultId;
	}

	public static List<OUserLog> getUserLog(Context context, long date) {
		List<OUserLog> result = new ArrayList<OUserLog>();
		DataBaseHelper dbh = new DataBaseHelper(context);
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = dbh.getWritableDatabase();
			// Rows older than date.
			cursor = db.query("t_log", null, "view_date<" + date, null, null, null, "");
			// Adds one OUserLog per row from first to last. An empty result or a caught error
			// returns an empty list, never null.
			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					OUserLog log;
					while (!cursor.isAfterLast()) {
						log = getUserLogByCursor(cursor);
						result.add(log);
						cursor.moveToNext();
					}
				}
			}
		} catch (Exception ex) {
			logEx(ex);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
			if (dbh != null) {
				dbh.close();
			}
		}
		return result;
	}

	/**
	 * Builds a log from the t_log row at the cursor.
	 */
	public static OUserLog getUserLogByCursor(Cursor cursor) {
		// A null cursor gives null. Columns are looked up by name, so the cursor must include
		// every t_log column used here; a query with null columns does.
		OUserLog result = null;
		if (cursor != null) {
			result = new OUserLog();
			result.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			result.setLink(cursor.getString(cursor.getColumnIndex("link")));
			result.setMisdn(cursor.getString(cursor.getColumnIndex("misdn")));
			result.setPushId(cursor.getString(cursor.getColumnIndex("push_id")));
			result.setLogTime(cursor.getLong(cursor.getColumnIndex("view_date")));
			result.setLogType(cursor.getInt(cursor.getColumnIndex("log_type")));
			result.setMsgId(cursor.getString(cursor.getColumnIndex("msg_id")));
		}
		return result;
	}

	/**
	 * Appends one CRLF-terminated line to today's log file.
	 */
	public static void writeLogFile(String logContent) {
		synchronized (filelock) {
			try {
				String fileName;
				// The name is computed on each call, so lines written after midnight go into the
				// next day's file.
				fileName = logDir + getLogFileName(null);
				FileUtils.createDirs(logDir, true);

				FileOutputStream fos;
				File fLog = new File(fileName);
				if (!fLog.exists()) {
					fLog.createNewFile();
				}
				// 单个日志文件不超过 2M
				if (fLog.exists() && fLog.length() < 2 * 1024 * 1024) {
					fos = new FileOutputStream(fileName, true);
					try {
						fos.write((logContent + "\r\n").getBytes());
					} finally {
						fos.close();
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Null means now. Names look like sys_yyyy-MM-dd.log.
	 */
	private static String getLogFileName(Date date) {
		if (date == null) {
			date = new Date(System.currentTimeMillis());
		}
		// A new formatter is made per call; SimpleDateFormat instances are not thread-safe to
		// share.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		return "sys_" + dateFormat.format(date) + ".log";
	}

	/**
	 * 记录用户行为
	 */
	public static void logUserAction(Context context, String pageName) {
		// Stores a t_log row of type USER_ACTION with an empty push id and no message id, then
		// writes only to logcat, not to the log file.
		OUserLog uLog = new OUserLog();
		uLog.setLink(pageName);
		uLog.setLogTime(System.currentTimeMillis());
		uLog.setLogType(Log_Type.LOG_TYPE_USER_ACTION);
		uLog.setMisdn(Constants.userId);
		uLog.setPushId("");
		LogManager.saveUserLog(context, uLog);

		String strLogType = "ACTION";
		String time = StringUtil.getCurrentTime(dateFormat);
		Log.d(DEFAULT_TAG, "[" + time + "][" + strLogType + "][Android][" + Constants.userId + "][" + pageName + "]");

	}

	public static void logPushForGeiTui(String string) {

	}



	/**
	 * 记录用户浏览
	 */
	public static void logUserView(Context context, String pageName, String pushId, String msgId) {
		// Like logUserAction, but the row has type USER_VIEW and keeps the caller's push and
		// message ids.
		OUserLog uLog = new OUserLog();
		uLog.setLink(pageName);
		uLog.setLogTime(System.currentTimeMillis());
		uLog.setLogType(Log_Type.LOG_TYPE_USER_VIEW);
		uLog.setMisdn(Constants.userId);
		uLog.setPushId(pushId);
		uLog.setMsgId(msgId);
		LogManager.saveUserLog(context, uLog);

		String strLogType = "VIEW";
		String time = StringUtil.getCurrentTime(dateFormat);

		Log.d(DEFAULT_TAG, "[" + time + "][" + strLogType + "][Android][" + Constants.userId + "]" + "[" + msgId + "][" + pushId + "][" + pageName + "]");

	}

	public static void logSysIPPush(String action) {
	}
	
	public static void logSysIPPush(String action,String content) {
	}

	/**
	 * Example line: [time][INFO][Android][userId][content]. It goes to logcat at debug level and
	 * is appended to the daily file.
	 */
	public static void logSysInfo(String content) {
		if (!WORK) {
			return;
		}
		String strLogType = "INFO";
		String time = StringUtil.getCurrentTime(dateFormat);
		String logContent = "[" + time + "][" + strLogType + "][Android][" + Constants.userId + "]" + "[" + content + "]";
		Log.d(DEFAULT_TAG, logContent);
		writeLogFile(logContent);
	}

	/**
	 * Same format and outputs as logSysInfo, with ERROR as the type; logcat still gets it at debug
	 * level.
	 */
	public static void logSysError(String content) {
		if (!WORK) {
			return;
		}
		String strLogType = "ERROR";
		String time = StringUtil.getCurrentTime(dateFormat);
		String logContent = "[" + time + "][" + strLogType + "][Android][" + Constants.userId + "]" + "[" + content + "]";
		Log.d(DEFAULT_TAG, logContent);
		writeLogFile(logContent);
	}

	public static void logSysConnect(String url, boolean result, String noticeStr) {
		if (!WORK) {
			return;
		}
		String strLogType = "CONNECT";
		String time = StringUtil.getCurrentTime(dateFormat);
		// Example line: [time][CONNECT][Android][userId][url][true][notice].
		String logContent = "[" + time + "][" + strLogType + "][Android][" + Constants.userId + "]" + "[" + url + "]" + "[" + result + "]" + "[" + noticeStr + "]";
		Log.d(DEFAULT_TAG, logContent);
		writeLogFile(logContent);
	}

	/**
	 * A null exception is ignored. Any failure while formatting is printed rather than thrown, so
	 * logging an exception cannot raise another one.
	 */
	public static void logEx(Exception ex) {
		if (!WORK) {
			return;
		}
		if(ex == null){
			return;
		}
		try {
			String strLogType = "ERROR";
			String time = StringUtil.getCurrentTime(dateFormat);
			String strEx = "[" + time + "][" + strLogType + "][Android][" + Constants.userId + "]" + "[" + ex.getClass().getName() + ":" + ex.getMessage() + "]";

			// 网络异常不记录堆栈
			if (!ex.getClass().getName().contains("SocketTimeoutException") && !ex.getClass().getName().contains("java.net")) {
				// Walks the cause chain so wrapped exceptions keep their frames.
				for (Throwable tmp = ex; tmp != null; tmp = tmp.getCause()) {
					strEx += getStackTraceElement(tmp.getStackTrace());
				}
			}

			Log.e(DEFAULT_TAG, strEx);
			writeLogFile(strEx);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each frame goes on its own line after CRLF and two tabs, as Class.method(File.java:line). A
	 * null or empty array gives an empty string.
	 */
	private static String getStackTraceElement(StackTraceElement[] arrE) {
		String strEx = "";
		if (arrE != null && arrE.length > 0) {
			for (StackTraceElement e : arrE) {
				strEx += "\r\n\t\t";
				strEx += e.getClassName() + "." + e.getMethodName() + "(" + e.getFileName() + ":" + e.getLineNumber() + ")";
			}
		}
		return strEx;
	}

	// 压缩崩溃日志并上传
	public static void uploadExceptionLog(Context context, String cmdId) {
		// The crash zip is written under TT_ROOT, while uploadSysLog and zipLog write theirs under
		// TT_TEMP.
		String logZip = Constants.TT_ROOT + "log.zip";

		try {
			FileUtils.createDir(Constants.TT_TEMP, true);
			FileUtils.createDir(Constants.TT_CRASH, true);
			File zipFile = new File(logZip);
			// An old zip is deleted first, so the exists-and-length check after compressing
			// reflects only this run.
			if (zipFile.exists()) {
				zipFile.delete();
			}
			ZipUtil.compress(Constants.TT_CRASH, logZip);
			if (zipFile.exists() && zipFile.length() > 0) {
				// The upload runs on its own thread, and this method returns without waiting for
				// it.
				UploadFileThread uploadThread = new UploadFileThread(context, logZip, cmdId, "log");
				uploadThread.start();
			}

		} catch (Exception e) {
			logEx(e);
		}
	}

	/**
	 * 压缩系统日志并上传
	 */
	public static void uploadSysLog(Context context, String cmdId) {
		String logZip = Constants.TT_TEMP + "log.zip";

		try {
			FileUtils.createDir(Constants.TT_TEMP, true);
			FileUtils.createDir(LogManager.logDir, true);
			File zipFile = new File(logZip);
			if (zipFile.exists()) {
				zipFile.delete();
			}
			ZipUtil.compress(LogManager.logDir, logZip);
			if (zipFile.exists() && zipFile.length() > 0) {
				UploadFileThread uploadThread = new UploadFileThread(context, logZip, cmdId, "log");
				uploadThread.start();
			}

		} catch (Exception e) {
			logEx(e);
		}
	}

	/**
	 * Returns the zip path whether or not compression succeeded, so callers must check that the
	 * file exists.
	 */
	public static String zipLog() {
		String logZip = Constants.TT_TEMP + "log.zip";

		try {
			FileUtils.createDir(Constants.TT_TEMP, true);
			FileUtils.createDir(LogManager.logDir, true);
			File zipFile = new File(logZip);
			if (zipFile.exists()) {
				zipFile.delete();
			}
			ZipUtil.compress(LogManager.logDir, logZip);
		} catch (Exception e) {
			logEx(e);
		}
		return logZip;
	}

	// 只保留最近 7 天的日志文件
	public static void deleteSysLog(Date d) {
		try {
			List<String> listDate = new ArrayList<String>();
			Calendar c = Calendar.getInstance();
			listDate.add(getLogFileName(c.getTime()));
			// With i from 1 to 6, the calendar steps back one day each time, giving seven names
			// with today's.
			for (int i = 1; i < 7; i++) {
				c.add(Calendar.DATE, -1);
				listDate.add(getLogFileName(c.getTime()));
			}

			File fDir = new File(LogManager.logDir);
			List<FileInfo> listLog = FileUtils.getFiles(fDir);

			for (FileInfo fileInfo : listLog) {
				if (!listDate.contains(fileInfo.getFileName())) {
					FileUtils.deleteFile(fileInfo.getFilePath());
				}
			}

		} catch (IOException e) {
			logEx(e);
		}
	}

	/**
	 * The int constants are the values stored in the log_type column. The string constants name
	 * push-related actions.
	 */
	public class Log_Type {
		// 用户行为记录
		public static final int LOG_TYPE_USER_ACTION = 1;
		// 用户交互记录
		public static final int LOG_TYPE_USER_VIEW = 2;
		
		/** IP推送启动登录*/
		public static final String IPPUSH_ACTION_LOGINSTART = "START_LOGIN";
		/** IP推送登录成功*/
		public static final String IPPUSH_ACTION_LOGINSUCCESS = "LOGIN_SUCCESS";
		/** IP推送登录失败 */
		public static final String IPPUSH_ACTION_LOGINFAIL = "LOGIN_FAIL";
		/** IP推送获取消息 */
		public static final String IPPUSH_ACTION_GET_MSG = "GET_MSG";
	}
}
