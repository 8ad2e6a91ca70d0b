// Stand-in for the Sina Weibo SDK (not served here): no Weibo app or network. A share is accepted; the
// Weibo app would answer it through the activity's intent, which the app's code does not read.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;

public class WeiboShareSDK {
    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return true;
            }

            @Override
            public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
                return true;
            }
        };
    }
}
