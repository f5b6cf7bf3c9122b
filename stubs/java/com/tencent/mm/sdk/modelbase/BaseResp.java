// Stand-in for an outside payment library that no registry serves.
// Here: a result; errCode 0 is paid, -2 cancelled.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    public int errCode;
}
