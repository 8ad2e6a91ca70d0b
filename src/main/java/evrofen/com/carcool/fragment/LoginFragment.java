/*
 * Runs the login screen: phone number and password login through LoginAndRegControl, plus
 * third-party login through WeChat, QQ and Weibo. onActivityCreated injects the three social
 * icons, looks up the other views and then attaches listeners, in that order, because the
 * listeners use those views. QQ and Weibo results meet in resultHandler, keyed by message code: 0
 * carries the QQ token, 2 the QQ profile, and 4 the Weibo profile JSON fetched on a background
 * thread. Codes 2 and 4 end in loginOther with the openid or uid, nickname and avatar URL.
 */
package evrofen.com.carcool.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import evrofen.com.carcool.R;
import evrofen.com.carcool.activity.ForgetPasswordActivity;
import evrofen.com.carcool.activity.LoginAndRegActivity;
import evrofen.com.carcool.application.MyApplication;
import evrofen.com.carcool.control.LoginAndRegControl;
import evrofen.com.carcool.plugins.QQPlugin;
import evrofen.com.carcool.util.AccessTokenKeeper;
import evrofen.com.carcool.util.ContentUtil;
import evrofen.com.carcool.util.MapUtil;
import evrofen.com.carcool.util.Util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录的fragment
 */
public class LoginFragment extends Fragment implements IWXAPIEventHandler{
    private String username ;
    private String password ;
    private TextView forget;

    private EditText username_et;
    private EditText password_et;
    private RelativeLayout login;
    private ImageView iv01;
    private ImageView iv02;
    private RelativeLayout r2;

    private RelativeLayout rl;
    private View view;
    private Oauth2AccessToken mAccessToken;
    @InjectView(R.id.iv1)
    ImageView weixin;

    @InjectView(R.id.iv2)
    ImageView weibo;
    @InjectView(R.id.iv4)
    ImageView qq;
    InputMethodManager inputMethodManager;

//===================================以下是用于处理QQ====================================

    public static Tencent tencent;//qq中的检测对象
    public static UserInfo uInfo;//qq中，用于获取用户信息
    String accessToken;//QQ授权令牌
    String expires;//授权过期时间
    String qqopenid;//QQ用户的openid
    /**
     * nickname and pic are shared by the QQ and Weibo paths; code 2 or code 4 fills them just
     * before loginOther.
     */
    String nickname;
    String pic;//头像
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=View.inflate(getActivity(), R.layout.fragment_login, null);
        return view;
    }
    @Override
    public void onActivityCreated( @Nullable Bundle savedInstanceState ) {
        super.onActivityCreated( savedInstanceState );
        // Injection must come before setListeners, which attaches click listeners to the injected
        // weixin, weibo and qq fields.
        ButterKnife.inject(this,view);
        setViews();
        setListeners();
    }

    private void setViews(){
        forget=(TextView)view.findViewById(R.id.login_password_f);
        forget.getPaint().setFlags(Paint. UNDERLINE_TEXT_FLAG );
        username_et=(EditText)view.findViewById(R.id.login_input_username_et);
        username_et.requestFocus();
        password_et=(EditText)view.findViewById(R.id.login_input_password_et);
        login=(RelativeLayout)view.findViewById(R.id.login_login);
        rl=(RelativeLayout)view.findViewById(R.id.login_rl);
        r2=(RelativeLayout)view.findViewById(R.id.rl02);
        iv01=(ImageView)view.findViewById(R.id.phone_ver_01);
        iv02=(ImageView)view.findViewById(R.id.phone_ver_02);
    }

    private void setListeners(){//该方法主要是setListener
        forget.setOnClickListener(new View.OnClickListener() {//用户点击忘记密码时跳转到找回密码页面
            @Override
            public void onClick( View v ) {
                Intent intent = new Intent(getActivity(),ForgetPasswordActivity.class);
                startActivity(intent);
            }
        });
        //密码可见或不可见按钮
        r2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                // iv01 showing means the password is masked, so this tap reveals it and swaps to
                // iv02; the else branch masks it again.
                if(iv01.getVisibility()==View.VISIBLE){//判断是哪个图标
                    iv01.setVisibility(View.GONE);
                    iv02.setVisibility(View.VISIBLE);
                    password_et.setTransformationMethod(HideReturnsTransformationMethod.getInstance() ) ;//设置密码可见
                }else{
                    iv01.setVisibility(View.VISIBLE);
                    iv02.setVisibility(View.GONE);
                    password_et.setTransformationMethod(PasswordTransformationMethod.getInstance() ) ;//设置密码不可见
                }
            }
        });


        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {//点击登录
                username = username_et.getText().toString();
                password=password_et.getText().toString();
                // Only input of exactly 11 characters passes. A 10-digit or empty entry shows the
                // phone toast and stops here.
                if(username==null||username.length()!=11){//如果手机号码为空或不是11位
                    ContentUtil.makeTestToast(getActivity(),getActivity().getResources().getString(R.string.login_phone_ver));
                    return;
                }
                if(password==null||password.length()==0){
                    ContentUtil.makeTestToast(getActivity(),getActivity().getResources().getString(R.string.login_pwd_ver));
                    return;
                }else if(username.length()==0||password.length()==0){
                    return;
                }else if(username.length()==11){
                    // Reached on every tap that passes both checks above. The location is sent as
                    // the string form of MapUtil.lat and MapUtil.lng.
                    new LoginAndRegControl(getActivity()).login(username,password, String.valueOf(MapUtil.lat), String.valueOf(MapUtil.lng),"1");
               }
            }
        });


        password_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {//页面获得焦点，改变输入框样式
                if(hasFocus){

                    // Highlights the surrounding layout and hint colour while the field has focus,
                    // and restores the defaults when focus leaves. The username listener below
                    // does the same for its own layout.
                    final RelativeLayout password_rl=(RelativeLayout)view.findViewById(R.id.login_input_password_rl);
                    password_rl.setBackgroundResource(R.drawable.gary_rectangle_white);
                    password_et.setHintTextColor(getResources().getColor(R.color.font06));
                }else {
                    final RelativeLayout password_rl=(RelativeLayout)view.findViewById(R.id.login_input_password_rl);
                    password_rl.setBackgroundResource(R.drawable.edit_text_default);
                    password_et.setHintTextColor(getResources().getColor(R.color.font07));
                }
            }
        });
        username_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {//页面获得焦点，改变输入框样式
                if(hasFocus){

                    final RelativeLayout password_rl=(RelativeLayout)view.findViewById(R.id.login_input_username_rl);
                    password_rl.setBackgroundResource(R.drawable.gary_rectangle_white);
                    username_et.setHintTextColor(getResources().getColor(R.color.font06));
                }else {
                    final RelativeLayout password_rl=(RelativeLayout)view.findViewById(R.id.login_input_username_rl);
                    password_rl.setBackgroundResource(R.drawable.edit_text_default);
                    username_et.setHintTextColor(getResources().getColor(R.color.font07));
                }
            }
        });
        weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the authorization request through the app-wide MyApplication.wxapi and
                // finishes the activity at once, so nothing on this screen waits for the reply.
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo";
                MyApplication.wxapi.sendReq(req);
                getActivity().finish();
            }
        });
        qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //qq登陆
                if (tencent == null) {
                    // tencent is static, so every LoginFragment shares one instance. Login is
                    // requested only by the tap that creates it, and listener code 0 routes the
                    // token to the code-0 branch of resultHandler.
                    tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getActivity());
                    /**该步骤是用于获取令牌**/
                    tencent.login(getActivity(),  "all",new QQListener(0,resultHandler));
                }
            }
        });

        weibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AuthInfo and SsoHandler are stored in LoginAndRegActivity's static fields; the
                // authorization outcome arrives in AuthListener.
                LoginAndRegActivity.authInfo = new AuthInfo(LoginFragment.this.getActivity(), "YOUR_WEIBO_APP_KEY",
                        "https://api.weibo.com/oauth2/default.html",
                        "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
                LoginAndRegActivity.mSsoHandler = new SsoHandler(LoginFragment.this.getActivity(), LoginAndRegActivity.authInfo);
                LoginAndRegActivity.mSsoHandler.authorizeClientSso( new AuthListener() );

            }
        });
    }

    /**以下是回调**/
    private String weiboToken;
    private String wbopenid;
    /**
     * Handler() binds to the Looper of the thread that builds the fragment, so messages posted
     * from the Weibo thread are handled on that thread instead.
     */
    public Handler resultHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                try {
                    // This dialog is closed by a JSON error here or at code 2, and by QQListener
                    // on cancel or error. msg.obj is the JSONObject that QQListener built.
                    Util.showLoadingDialog(getActivity());

                    qqopenid  = ((JSONObject) msg.obj).getString("openid");
                    accessToken = ((JSONObject) msg.obj).getString("access_token");
                    expires = ((JSONObject) msg.obj).getString("expires_in");
                    // The openid and token must be set on tencent before getQQToken, because the
                    // UserInfo request below uses that token. Its reply comes back as code 2.
                    tencent.setOpenId(qqopenid);
                    tencent.setAccessToken(accessToken, expires);
                    QQToken qqToken = tencent.getQQToken();
                    uInfo = new UserInfo(getActivity(), qqToken);
                    uInfo.getUserInfo(new QQListener(2,resultHandler));//查看用户信息
                } catch (JSONException e) {
                    e.printStackTrace();
                    Util.dismissLoadingDialog();
                }

            } else if (msg.what == 2) {
                try {
                    // The QQ openid saved at code 0 is the id passed to loginOther, together with
                    // this nickname and avatar.
                    nickname  = ((JSONObject) msg.obj).getString("nickname");
                    pic  = ((JSONObject) msg.obj).getString("figureurl_qq_2");
                    new LoginAndRegControl(getActivity()).loginOther(qqopenid,pic,nickname,getActivity());
                } catch (JSONException e) {
                    e.printStackTrace();
                    Util.dismissLoadingDialog();
                }

            }else if(msg.what == 4){

                // For code 4, msg.obj is the StringBuffer that twb filled, so it is turned into
                // text and parsed. The Weibo uid stored by AuthListener is the id passed on.
                String res = msg.obj.toString();
                try {
                    JSONObject jo = new JSONObject(res);
                    nickname = jo.getString("name");
                    pic = jo.getString("profile_image_url");
                    Log.i("QQ JSON", jo.toString());
                    new LoginAndRegControl(getActivity()).loginOther(wbopenid,pic,nickname,getActivity());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };



    /* 将QQ登录的返回结果交给Tencent SDK处理 */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ContentUtil.makeLog("lzz","requestCode:"+requestCode+",resultCode:"+resultCode+",data:"+data);
        // Every activity result, whatever its request code, goes to the Tencent SDK with a
        // listener built from code 0 and resultHandler.
        Tencent.handleResultData(data,new QQPlugin.QQListener(0,resultHandler));
    }
    /**
     * QQ的listener接口
     */
    public static class QQListener implements IUiListener {
        //以下两个对象是我设置的部分
        public int what;
        public Handler resultHandler;
        /**
         * Turns an SDK callback into a Message for resultHandler tagged with what. This lets one
         * handler tell the login reply (0) from the profile reply (2).
         */
        public QQListener(int what, Handler resultHandler){
            this.what = what;
            this.resultHandler=resultHandler;
        }
        //下面是必须实现的部分
        public JSONObject jo;
        /**
         * Cancel and error only log and close the loading dialog; no message reaches the handler.
         */
        @Override
        public void onCancel() {
            ContentUtil.makeLog("onCancel","onCancel");
                Util.dismissLoadingDialog();
        }
        @Override
        public void onComplete(Object arg0) {
            ContentUtil.makeLog("onComplete","what:"+what);
            try {
                // arg0 is parsed from its string form, and jo keeps the latest result. A parse
                // failure closes the dialog and sends nothing.
                jo = new JSONObject(arg0.toString());
                Message msg = new Message();
                msg.what = what;
                msg.obj = jo;
                resultHandler.sendMessage(msg);
            } catch (JSONException e) {
                e.printStackTrace();
                Util.dismissLoadingDialog();
            }
        }
        @Override
        public void onError(UiError arg0) {
            ContentUtil.makeLog("UiError",arg0.toString());
            Util.dismissLoadingDialog();
        }
    }




    //========================================这个部分用于实现微信部分的代码,（回调接口）=============================
    @Override
    public void onReq( BaseReq baseReq ) {
        Log.i("Weixin BaseReq",baseReq+"");
    }

    @Override
    public void onResp( BaseResp baseResp ) {
        Log.i("Weixin Resp",baseResp.errStr);
    }
    //==============================微信注册部分完毕==========================================================================
//======================================以下是微博的==============================================

    public class AuthListener implements WeiboAuthListener {
        /**
         * This field hides the fragment's own mAccessToken. The parsed token lives here and in the
         * fragment's weiboToken and wbopenid.
         */
        private Oauth2AccessToken mAccessToken;
        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            // On a valid session the token is saved, and its token string and uid are copied into
            // the fragment before twb starts. Both values must be set before that thread builds
            // its URL.
            if (mAccessToken.isSessionValid()) {
                // 保存 Token 到 SharedPreferences
                AccessTokenKeeper.writeAccessToken(LoginFragment.this.getActivity(), mAccessToken);
                Toast.makeText(LoginFragment.this.getActivity(),
                        R.string.weibosdk_demo_toast_auth_success, Toast.LENGTH_SHORT).show();
                weiboToken = mAccessToken.getToken();
                wbopenid = mAccessToken.getUid();
                ContentUtil.makeLog("lzz",mAccessToken.getUid());
                // twb is only used as a Runnable, so each successful login runs it on a fresh
                // Thread and the twb object itself is never started.
                new Thread(twb).start();
            } else {
                // On an invalid session, any code value from the Bundle is appended to the failure
                // message.
                String code = values.getString("code");
                ContentUtil.makeLog("lzz","code:"+code);
                String message = getString(R.string.weibosdk_demo_toast_auth_failed);
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
                Toast.makeText(LoginFragment.this.getActivity(), message, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onCancel() {
            Toast.makeText(LoginFragment.this.getActivity(),
                    R.string.weibosdk_demo_toast_auth_canceled, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Toast.makeText(LoginFragment.this.getActivity(),
                    "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /*********
     * 开启线程，为了微博权限
     ****************/


    private Thread twb = new Thread() {
        @Override
        public void run() {
            String wburl = getWBUrl();
            StringBuffer res = new StringBuffer();
            try {
                URL url = new URL(wburl);

                HttpsURLConnection c = (HttpsURLConnection) url.openConnection();

                InputStream in = c.getInputStream();
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(in));
                char[] buffer = new char[8192];
                int n;
                // read returns -1 at the end of the stream, which ends the loop; each pass appends
                // up to 8192 characters.
                while ((n = reader.read(buffer)) > 0) {
                    res.append(buffer, 0, n);
                }
                reader.close();
                c.disconnect();

                // Only a complete read gets here. Any exception is printed, no code-4 message is
                // sent, and loginOther is not called.
                Message msg = new Message();
                msg.what = 4;
                msg.obj = res;
                resultHandler.sendMessage(msg);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * 微博参数请求
     */
    private String getWBUrl(){
        // Both values are put into the query without encoding. For example, token abc and uid 123
        // end the URL with access_token=abc&uid=123.
        return "https://api.weibo.com/2/users/show.json?access_token="+weiboToken+"&uid="+wbopenid;
    }


//===========================微博注册到此结束============================




}
