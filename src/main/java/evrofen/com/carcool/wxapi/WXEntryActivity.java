/*
 * Receives WeChat SDK callbacks for this app. A successful login becomes an app login, and a
 * successful share earns points. On ERR_OK with type 1, the auth code drives two chained HTTPS
 * requests on worker threads. The first exchanges the code for an access_token and openid, and the
 * second uses those to fetch the nickname and avatar URL. The shared field what selects both the
 * URL getUrl builds and the branch resultHandler takes, so it must be set before each thread
 * starts. Other error codes and any caught failure finish the activity.
 */
package evrofen.com.carcool.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import evrofen.com.carcool.R;
import evrofen.com.carcool.bean.ParamsWrapper;
import evrofen.com.carcool.control.LoginAndRegControl;
import evrofen.com.carcool.control.RequestControl;
import evrofen.com.carcool.util.ContentUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxapi;
    private String nickname;
    private String wxCode;
    private String openid;
    private String access_token;// 使用该access_token调用 拉取用户信息的接口
    private String pic;
    private static WXEntryActivity INSTANCE;// 当前实例，供登录回调使用
    /**
     * Step selector: 0 is the token exchange and 1 is the user-info request. fetchTask copies it
     * into the Message so the handler knows which response it holds.
     */
    private int what;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx);
        // Kept so resultHandler can hand this activity to the login control.
        INSTANCE = this;
        wxapi = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WX_APP_ID", true);
        wxapi.registerApp("YOUR_WX_APP_ID");
        ContentUtil.makeLog("lzz", "");
        // handleIntent parses the intent WeChat launched this activity with and dispatches to
        // onReq or onResp.
        wxapi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Runs when an existing instance is reused. setIntent keeps getIntent pointing at the
        // newest callback.
        setIntent(intent);
        wxapi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:// 授权被拒绝
                ContentUtil.makeLog("lzz", baseResp.errCode + "");
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:// 用户取消
                finish();
                break;
            case BaseResp.ErrCode.ERR_OK:
                ContentUtil.makeLog("lzz", "wxtype:" + baseResp.getType());
                // 授权后返回（类型1），用code换取access_token
                if (1 == baseResp.getType()) {
                    wxCode = ((SendAuth.Resp) baseResp).code;
                    what = 0;
                    // This break keeps the auth path from falling through to the share-points
                    // request below.
                    new Thread(fetchTask).start();
                    break;
                }
                // 分享后返回，上报分享积分
                new RequestControl(this)
                        .RequestAddPoint(new ParamsWrapper().userId().rule_key("share"),
                        new RequestControl.AddPointCallBack() {
                    @Override
                    public void point(int status, String value) {
                        // The switch has only a default, so every status, success or failure,
                        // closes the activity.
                        switch (status) {
                            default:
                                WXEntryActivity.this.finish();
                                return;
                        }
                    }
                });
                break;
            default:
                finish();
                break;
        }
    }

    /**
     * 获取url
     */
    private String getUrl() {
        // For example, what == 0 embeds wxCode and what == 1 embeds the access_token and openid
        // parsed from the first response. Any other value yields null.
        return what == 0 ?
                "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code="
                        + wxCode + "&grant_type=authorization_code" : what == 1 ?
                "https://api.weixin.qq.com/sns/userinfo?access_token="
                        + access_token + "&openid=" + openid : null;
    }

    /**
     * 请求微信接口，结果交给resultHandler处理
     */
    private Runnable fetchTask = new Runnable() {
        @Override
        public void run() {
            StringBuffer res = new StringBuffer();
            HttpsURLConnection con = null;
            BufferedReader bf = null;
            try {
                URL url = new URL(getUrl());
                con = (HttpsURLConnection) url
                        .openConnection();

                InputStream in = con.getInputStream();

                bf = new BufferedReader(
                        new InputStreamReader(in));

                // The whole body is read in chunks of up to 8192 chars. read returns -1 at end of
                // stream, which ends the loop.
                char[] buffer = new char[8192];
                while (true) {
                    int rn = bf.read(buffer);
                    if (rn <= 0)
                        break;
                    res.append(buffer, 0, rn);
                }

                Message m = new Message();
                m.what = what;
                m.obj = res;
                Log.i("weixin", "response length: " + res.length());
                // resultHandler was created while the activity was constructed on the main thread,
                // so handleMessage runs there, not on this worker.
                resultHandler.sendMessage(m);

            } catch (Exception e) {
                e.printStackTrace();
                // Network or parse failures close the activity with no message to the user.
                finish();
            } finally {
                if (bf != null) {
                    try {
                        bf.close();
                    } catch (Exception ignored) {
                    }
                }
                if (con != null) {
                    con.disconnect();
                }
            }
        }
    };

    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {// 获取token 得到access_token openid
                try {
                    JSONObject jo = new JSONObject(msg.obj.toString());
                    Log.i("lzz", "access token response received");
                    access_token = jo.getString("access_token");
                    openid = jo.getString("openid");
                    // what must become 1 before the second thread starts, or getUrl would rebuild
                    // the token URL.
                    what = 1;
                    new Thread(fetchTask).start();

                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                }
            } else if (msg.what == 1) {// 得到 nickname headimgurl 到此就是得到授权了
                try {
                    JSONObject jo = new JSONObject(msg.obj.toString());

                    nickname = jo.getString("nickname");
                    // Both keys are required: a missing nickname or headimgurl throws and finishes
                    // the activity.
                    pic = jo.getString("headimgurl");

                    // The login control receives openid, avatar URL and nickname; what follows
                    // depends on that control.
                    LoginAndRegControl loginAndRegControl = new LoginAndRegControl(INSTANCE);
                    loginAndRegControl.loginOther(openid, pic, nickname, INSTANCE);
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                }
            }
        }
    };
}
