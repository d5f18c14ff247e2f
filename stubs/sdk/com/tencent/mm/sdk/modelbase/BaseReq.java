// Stand-in for the WeChat SDK's BaseReq (com.tencent.mm.sdk.modelbase): the type IWXAPI.sendReq takes.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
