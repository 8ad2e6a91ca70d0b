// Stand-in for the Sina Weibo SDK (not served here): the parts of one share.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public WebpageObject mediaObject;
    public ImageObject imageObject;
}
