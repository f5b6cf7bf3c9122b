// Stand-in for an outside payment library that no registry serves.
// Here: the base type of a request.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
