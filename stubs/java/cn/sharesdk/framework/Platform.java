// Stand-in for an outside sign-in library that no registry serves.
// Here: a local account of this device. authorize() and showUser() fill the PlatformDb
// from the device id and the platform name and report onComplete on the main thread.
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.HashMap;
import java.util.UUID;

public class Platform {
    private static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;

    private final Context context;
    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(Context context, String name) {
        this.context = context;
        this.name = name;
        db.platformName = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * The flag is ignored here, whereas in ShareSDK passing true makes authorization skip the
     * platform's installed client.
     */
    public void SSOSetting(boolean disable) {
    }

    public void authorize() {
        fillDb();
        complete(ACTION_AUTHORIZING, new HashMap<String, Object>());
    }

    /**
     * The account argument is ignored and no profile is fetched, whereas in ShareSDK showUser
     * requests the user's profile from the platform.
     */
    public void showUser(String account) {
        fillDb();
        HashMap<String, Object> user = new HashMap<>();
        user.put("province", "");
        user.put("location", "");
        complete(ACTION_USER_INFOR, user);
    }

    private void fillDb() {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (device == null) {
            device = Build.FINGERPRINT + Build.MODEL;
        }
        db.userId = hash(device + "/" + name);
        db.token = hash(db.userId + "/" + device);
        db.userName = Build.MODEL;
        db.userIcon = "";
        db.userGender = "";
    }

    private static String hash(String s) {
        return UUID.nameUUIDFromBytes(s.getBytes()).toString().replace("-", "");
    }

    private void complete(final int action, final HashMap<String, Object> res) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Platform.this, action, res);
            }
        });
    }

    public static class ShareParams {
    }
}
