/*
 * Holds values shared across the app: a changeable static current user id, keys for JSON data
 * passed by URI, and file directories. The directory paths are built once, when the class loads,
 * from the external storage root. Each ends in File.separator so a file name such as TEMPPIC can
 * be appended directly. The store, crash and temp folders sit under TT_ROOT, while downloads go to
 * a separate folder beside it.
 */
package cn.zalteno.floathotel.constants;

import android.os.Environment;

import java.io.File;

/**
 * 存放一些自定义常量
 * 
 * 
 */
public class Constants
{
	/**
	 * 当前用户id
	 */
	public static String userId="";
	/**
	 * 通过uri传递的json协议数据一般放在这下面
	 */
	public static final String DATA_FROM = "mobile";
	public static final String DATA_TYPE = "jsonMessage";
	/**
	 * 外部存储根目录
	 */
	public static String SDCARD = Environment.getExternalStorageDirectory().toString();
	// 首页当前选择的tab位置
	public static final String HOME_CURRENT_TAB_POSITION = "HOME_CURRENT_TAB_POSITION";


	/**
	 * 文件存放根目录
	 */
	public static final String TT_ROOT = SDCARD + File.separator + "floathotel" + File.separator;
	/**
	 * 存放修改头像后的结果
	 */
	public static final String TT_STORE = TT_ROOT + "store" + File.separator;
	/**
	 * 异常捕捉存放根目录
	 */
	public static final String TT_CRASH = TT_ROOT + "crash" + File.separator;
	/**
	 * 临时文件存放目录
	 */
	public static final String TT_TEMP = TT_ROOT + "temp" + File.separator;
	/**
	 * 下载文件存放目录
	 */
	public static final String TT_DOWNLOAD_ROOT = SDCARD + File.separator + "FHDownload" + File.separator;
	/**
	 * 拍照创建的临时文件
	 */
	public static final String TEMPPIC = "temp.jpg";

	/**
	 * As a final String constant this is inlined into the code that reads it at compile time, so
	 * changing it needs that code recompiled.
	 */
	public static final String APP_ID = "YOUR_WECHAT_APP_ID"; // 填应用AppId

}
