// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served here): the message of a share.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
    public String title;
    /** A WXWebpageObject or a WXImageObject. */
    public Object mediaObject;
    public byte[] thumbData;

    public WXMediaMessage(WXWebpageObject object) {
        mediaObject = object;
    }
}
