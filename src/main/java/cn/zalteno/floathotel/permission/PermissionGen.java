/*
 * Runs a runtime permission request as a chain: with(activity), then addRequestCode and
 * permissions, then request(). request() asks the system only for permissions not yet granted;
 * when none are missing it calls the activity's own permission callback with all-granted results.
 * Either way the result reaches that callback, and the static onRequestPermissionsResult then
 * takes those results and a target object and reflectively calls the target's annotated success or
 * fail methods whose request code matches.
 */
package cn.zalteno.floathotel.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import cn.zalteno.floathotel.permission.internal.ValidateUtil;

/**
 * Requests runtime permissions and calls the target's @PermissionSuccess / @PermissionFail method
 * with the matching request code.
 */
public class PermissionGen {
    /**
     * Set once by with(); the chained setters below fill the other two fields before request()
     * runs.
     */
    private Activity activity;
    /**
     * Stays 0 when addRequestCode is never called, so a request without it matches annotations
     * whose requestCode is 0.
     */
    private int requestCode;
    /**
     * Must be set before request(): both branches read it, so a null array throws
     * NullPointerException.
     */
    private String[] permissions;

    private PermissionGen(Activity activity) {
        this.activity = activity;
    }

    public static PermissionGen with(Activity activity) {
        return new PermissionGen(activity);
    }

    public PermissionGen addRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PermissionGen permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    /**
     * Example: asking for camera and location when camera is already granted sends only location
     * to the system dialog, but with the caller's request code.
     */
    public void request() {
        List<String> missing = new ArrayList<>();
        // Below Android M, permissions are granted at install, so the list stays empty and the
        // already-granted branch runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        // A new int array is all zeros, which equals PackageManager.PERMISSION_GRANTED; the
        // activity must implement the callback interface, or the cast throws ClassCastException.
        if (missing.isEmpty()) {
            // Already granted: deliver the result through the activity's own callback, so an
            // activity that passes results on to its fragments reaches them too.
            ((ActivityCompat.OnRequestPermissionsResultCallback) activity)
                    .onRequestPermissionsResult(requestCode, permissions, new int[permissions.length]);
        } else {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), requestCode);
        }
    }

    /**
     * getDeclaredMethods sees only methods declared on the target's own class, not inherited ones;
     * every matching method runs, taking no arguments.
     */
    public static void onRequestPermissionsResult(Object target, int requestCode, String[] permissions, int[] grantResults) {
        boolean granted = ValidateUtil.verifyGrants(grantResults);
        for (Method method : target.getClass().getDeclaredMethods()) {
            int code;
            if (granted && method.isAnnotationPresent(PermissionSuccess.class)) {
                code = method.getAnnotation(PermissionSuccess.class).requestCode();
            } else if (!granted && method.isAnnotationPresent(PermissionFail.class)) {
                code = method.getAnnotation(PermissionFail.class).requestCode();
            } else {
                continue;
            }
            if (code == requestCode) {
                try {
                    // Lets private annotated methods be invoked.
                    method.setAccessible(true);
                    method.invoke(target);
                } catch (Exception e) {
                    // Any failure inside the invoked method, or a signature that needs arguments,
                    // surfaces to the caller as a RuntimeException.
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
