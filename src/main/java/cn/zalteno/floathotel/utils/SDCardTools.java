/*
 * Reports whether external storage is currently mounted.
 */
package cn.zalteno.floathotel.utils;

import android.os.Environment;

public class SDCardTools {
    /**
     * 检查手机上是否安装了SD卡
     *
     * @return
     */
    public static boolean hasSDCard() {
        // Only the exact MEDIA_MOUNTED state counts; other states, such as read-only mounted,
        // return false.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }
}
