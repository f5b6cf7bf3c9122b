/*
 * Checks whether every permission result in a request was granted.
 */
package cn.zalteno.floathotel.permission.internal;

import android.content.pm.PackageManager;

/**
 * 权限申请是否成功的验证工具类
 */

public class ValidateUtil {
    /**
     * Returns false at the first result that is not PERMISSION_GRANTED; an empty array returns
     * true.
     */
    public static boolean verifyGrants(int... grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
