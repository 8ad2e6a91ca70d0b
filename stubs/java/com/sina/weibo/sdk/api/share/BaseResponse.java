// Stand-in for the Sina Weibo SDK (not served here): the Weibo app's answer to a share.
package com.sina.weibo.sdk.api.share;

public abstract class BaseResponse {
    public int errCode;
    public String errMsg;
}
