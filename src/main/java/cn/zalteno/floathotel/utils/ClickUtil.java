package cn.zalteno.floathotel.utils;

import android.os.SystemClock;

/**
 * 检测重复点击
 */
public class ClickUtil {
    private static final int SPACE_TIME = 500;
    /**
     * Time of the last click that was not a fast click.
     */
    private static long mLastClickTime =0;

    /**
     * 是否是快速点击
     *
     * @return
     */
    public static boolean isFastDoubleClick() {
        boolean fast=false;
        long curClickTime = SystemClock.elapsedRealtime();
        // Only a slow click moves the timestamp.
        long timeD = curClickTime - mLastClickTime;
        if (timeD <= SPACE_TIME) {

            fast= true;
        } else {
            mLastClickTime = curClickTime;
            fast=false;
        }

        return fast;
    }
}
