// Stand-in for the Tencent QQ SDK (not served here). No QQ app or network: login and shares succeed and
// answer their listener on the main thread; the openid and token are derived from the app id.
package com.tencent.tauth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {
    private final String appId;
    private final String packageName;
    private String openId;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.packageName = context.getPackageName();
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public void login(Context context, String scope, IUiListener listener) {
        String id = hex(appId + ":" + packageName);
        answer(listener, "openid", id, "access_token", hex(id + ":" + System.currentTimeMillis()), "expires_in", "7776000");
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setAccessToken(String token, String expiresIn) {
    }

    public QQToken getQQToken() {
        return new QQToken(openId);
    }

    public void shareToQQ(Context context, Bundle params, IUiListener listener) {
        answer(listener);
    }

    public void shareToQzone(Context context, Bundle params, IUiListener listener) {
        answer(listener);
    }

    /** Login and shares answer directly, so no activity result of QQ's exists to pass on. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }

    private static String hex(String seed) {
        return UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", "").toUpperCase();
    }

    /** Posts onComplete with {"ret":0, key: value, ...} on the main thread, as QQ answers a success. */
    private static void answer(final IUiListener listener, String... keyValues) {
        final JSONObject json = new JSONObject();
        try {
            json.put("ret", 0);
            for (int i = 0; i < keyValues.length; i += 2) {
                json.put(keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(json));
    }
}
