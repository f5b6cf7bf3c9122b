package cn.zalteno.floathotel.utils;

import android.os.SystemClock;

/**
 * 检测重复点击
 */
public class ClickUtil {
    private static final int SPACE_TIME = 500;
    /**
     * Static, so one click window is shared by every caller in the process.
     */
    private static long mLastClickTime =0;

    /**
     * 是否是快速点击
     *
     * @return
     */
    public static boolean isFastDoubleClick() {
        boolean b=false;
        long curClickTime = SystemClock.elapsedRealtime();
        // Only a slow click moves the timestamp: clicks at 1000, 1300 and 1600 ms give false,
        // true, false.
        long timeD = curClickTime - mLastClickTime;
        if (timeD <= SPACE_TIME) {

            b= true;
        } else {
            mLastClickTime = curClickTime;
            b=false;
        }

        return b;
    }
}
