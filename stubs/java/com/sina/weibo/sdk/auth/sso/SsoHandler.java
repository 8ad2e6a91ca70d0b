// Stand-in for the Sina Weibo SDK (not served here): no Weibo app or network. A sign-in succeeds and
// answers its listener on the main thread; the uid (one account on this device) is derived from the app
// key, and the token is "<uid>.<nonce>", which the web API stand-in (stubs/server, SocialApis) accepts.
package com.sina.weibo.sdk.auth.sso;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.UUID;

public class SsoHandler {
    private final String seed;

    public SsoHandler(Context context, AuthInfo authInfo) {
        seed = authInfo.getAppKey() + ":" + context.getPackageName();
    }

    public void authorizeClientSso(final WeiboAuthListener listener) {
        final Bundle values = new Bundle();
        String uid = String.valueOf(UUID.nameUUIDFromBytes(seed.getBytes()).getMostSignificantBits() >>> 30);
        values.putString("uid", uid);
        values.putString("access_token", uid + "." + UUID.nameUUIDFromBytes((seed + System.currentTimeMillis()).getBytes()).toString().replace("-", ""));
        values.putString("expires_in", "157679999");
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(values));
    }

    /** The sign-in answers directly, so no activity result of Weibo's exists to pass on. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
