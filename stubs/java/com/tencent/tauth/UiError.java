// Stand-in for the Tencent QQ SDK (not served here): a failed QQ call (never reported by the stand-in).
package com.tencent.tauth;

public class UiError {
}
