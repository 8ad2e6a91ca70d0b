/*
 * Stores a Weibo OAuth token's uid and token string under the keys "uid" and "access_token",
 * replacing any earlier values.
 */
package evrofen.com.carcool.util;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo access token in SharedPreferences.
 */
public class AccessTokenKeeper {
    private static final String PREFERENCES_NAME = "com_weibo_sdk_android";

    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        // commit() writes synchronously, so the values are already stored when the method returns.
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString("uid", token.getUid())
                .putString("access_token", token.getToken())
                .commit();
    }
}
