// Stand-in for an outside push library that no registry serves.
// Here: the login type constant startWork takes.
package com.baidu.android.pushservice;

public class PushConstants {
    public static final int LOGIN_TYPE_API_KEY = 0;
}
