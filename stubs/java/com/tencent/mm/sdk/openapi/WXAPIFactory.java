// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served here). No WeChat app or network:
// every request succeeds, and its answer comes back, as from WeChat, to <package>.wxapi.WXEntryActivity.
// The device has one WeChat account; a sign-in code is "<its openid for this app>.<nonce>", which the
// web API stand-in (stubs/server, SocialApis) exchanges for that openid's access token.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.UUID;

public class WXAPIFactory {
    private static final String TYPE = "_wxapi_resp_type", CODE = "_wxapi_resp_code";

    public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                Intent intent = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (req instanceof SendAuth.Req) {
                    // The one-time code names the account's openid, derived from the app id and the package.
                    String openid = "o" + UUID.nameUUIDFromBytes((appId + ":" + context.getPackageName()).getBytes()).toString().replace("-", "").substring(0, 27);
                    String seed = appId + ":" + ((SendAuth.Req) req).state + ":" + System.nanoTime();
                    intent.putExtra(TYPE, 1).putExtra(CODE, openid + "." + UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", ""));
                } else {
                    intent.putExtra(TYPE, 2);
                }
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                final int type = intent == null ? 0 : intent.getIntExtra(TYPE, 0);
                if (type == 0) {
                    return false;
                }
                BaseResp resp;
                if (type == 1) {
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = intent.getStringExtra(CODE);
                    resp = auth;
                } else {
                    resp = new BaseResp() {
                        @Override
                        public int getType() {
                            return type;
                        }
                    };
                }
                resp.errCode = BaseResp.ErrCode.ERR_OK;
                handler.onResp(resp);
                return true;
            }
        };
    }
}
