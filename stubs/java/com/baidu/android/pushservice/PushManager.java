// Stand-in for an outside push library that no registry serves.
// Here: startWork only accepts the call.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {
    public static void startWork(Context context, int loginType, String apiKey) {
    }
}
