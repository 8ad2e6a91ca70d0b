// Stand-in for the Sina Weibo SDK (not served here): a failed sign-in (never raised by the stand-in).
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
}
