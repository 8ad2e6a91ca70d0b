/*
 * Bottom-anchored share sheet with five buttons that post a topic page to Weibo, WeChat chat,
 * WeChat Moments, Qzone and QQ. The constructor builds the page link from topic_id, registers the
 * WeChat API and wires each button to its platform method followed by dismiss.
 * setOnSharePlatformClickListener later replaces those handlers with ones that report the click to
 * a caller's listener. The url argument serves as the image: it is loaded as a thumbnail for
 * WeChat and Weibo and passed as an image address to QQ and Qzone. Weibo results return through
 * the static handleWeiboResponse into onResponse, QQ and Qzone results reach IUListener, and a
 * success in either requests share points.
 */
package evrofen.com.carcool.selfview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.constant.WBConstants;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import evrofen.com.carcool.R;
import evrofen.com.carcool.application.MyApplication;
import evrofen.com.carcool.bean.ParamsWrapper;
import evrofen.com.carcool.control.RequestControl;
import evrofen.com.carcool.util.AccessTokenKeeper;
import evrofen.com.carcool.util.ContentUtil;
import evrofen.com.carcool.util.ImageUtils;
import evrofen.com.carcool.util.Util;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the Weibo response interface so that onResponse can receive share results that
 * handleWeiboResponse routes to the dialog stored in weiboSender.
 */
public class ShareDialog extends Dialog implements IWeiboHandler.Response {
	private Context context;
	private View weibo, wechat, qq, pyq, qqzone;
	private OnSharePlatformClickListener listener;
	/**
	 * Image address, not the shared page: it becomes the thumbnail source for WeChat and Weibo and
	 * the image URL for QQ and Qzone.
	 */
	private String url;
	/**
	 * Static so that handleWeiboResponse, called from a screen that holds no dialog reference, can
	 * reach the API created by the latest Weibo click. It stays null until such a click, and until
	 * then handleWeiboResponse does nothing.
	 */
	public static IWeiboShareAPI mWeiboShareAPI;
	/** The dialog that sent the last Weibo share; its screen hands it the answer (onNewIntent). */
	private static ShareDialog weiboSender;
	public static SsoHandler mSsoHandler;

	/** Hands the Weibo answer that came back in a screen's new intent to the dialog that sent the share. */
	public static void handleWeiboResponse(Intent intent) {
		if (mWeiboShareAPI != null) mWeiboShareAPI.handleWeiboResponse(intent, weiboSender);
	}
	/**
	 * Static and replaced on every construction, so wxshare uses the instance created for the
	 * newest dialog's context.
	 */
	public static IWXAPI wxapi;
	private AuthInfo mWeiboAuth;
	/**
	 * Page every platform opens when the shared item is tapped; the constructor appends topic_id
	 * to it unencoded, so topic_id "42" yields a link ending in topic_id=42.
	 */
	private String shareweburl;
	private String title;

	public ShareDialog(Context context, String url,String topic_id, int theme) {
		super(context, theme);
		final View view = View.inflate(context, R.layout.dialog_share, null);
		setContentView(view);
		setCancelable(true);

		this.context = context;
		this.url = url;
		// Must run before any wxshare call, since wxshare checks installation and sends through
		// this instance.
		wxapi = WXAPIFactory.createWXAPI(context, "WECHAT_APP_ID", true);
		// 将该app注册到微信
		wxapi.registerApp("WECHAT_APP_ID");
		shareweburl="http://share.example/h5/share/topic/index.html?topic_id="+topic_id;
		title="咖库大家一起来玩车";
		weibo = view.findViewById(R.id.iv0);
		wechat = view.findViewById(R.id.iv1);
		pyq = view.findViewById(R.id.iv2);
		qqzone = view.findViewById(R.id.iv3);
		qq = view.findViewById(R.id.iv4);



		// Pins the dialog to the bottom edge at full screen width with no decor padding, height
		// fitting its content; the edits to lp only apply once setAttributes is called.
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.anim_bottom_line);
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);

		findViewById(R.id.cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dismiss();
					}
				});

		// The Weibo API is created and registered on the click, and this dialog is stored as
		// weiboSender before sending so the answer comes back to this instance. The dialog is
		// dismissed at once, while the actual send waits for the image load in sendMultiMessage.
		weibo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 创建微博分享接口实例
				mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context, "WEIBO_APP_KEY");
				// 注册第三方应用到微博客户端中
				mWeiboShareAPI.registerApp();
				weiboSender = ShareDialog.this;
				// Asks for text, image and webpage parts; sendMultiMessage never reads the last
				// three flags.
				sendMultiMessage(true,true,true,false,false,false);
				ShareDialog.this.dismiss();
			}
		});
		wechat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				wxshare(false);
				ContentUtil.makeLog("debug", "wechat");
				ShareDialog.this.dismiss();
			}
		});
		pyq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				wxshare(true);
				ContentUtil.makeLog("debug", "pyq");
				ShareDialog.this.dismiss();
			}
		});
		qqzone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareToQzone();

				ShareDialog.this.dismiss();
			}
		});
		qq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				shareToQQ();
				ShareDialog.this.dismiss();
			}
		});
	}

	/**
	 * Replaces all five click handlers set by the constructor. The WeChat and Moments replacements
	 * still call wxshare before notifying; the Weibo, Qzone and QQ ones only notify. None of them
	 * dismisses the dialog, and listener must not be null.
	 */
	public void setOnSharePlatformClickListener(final OnSharePlatformClickListener listener) {
		this.listener = listener;
		weibo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onWeiboClick();
			}
		});
		wechat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				wxshare(false);
				listener.onWechatClick();
				ContentUtil.makeLog("debug", "wechat");
			}
		});
		pyq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				wxshare(true);
				listener.onPYQClick();
				ContentUtil.makeLog("debug", "pyq");
			}
		});
		qqzone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onQQZoneClick();
			}
		});
		qq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onQQClick();
			}
		});
	}

	// 微博
	@Override
	public void onResponse(BaseResponse baseRequest) {
		// Weibo share result, delivered only after handleWeiboResponse passes this dialog as
		// handler. Success requests points under the "share" rule and toasts; cancel and fail
		// toast; any other code shows nothing.
		switch (baseRequest.errCode) {
			case WBConstants.ErrorCode.ERR_OK:
				// The point callback may run after the dialog is gone; it uses only context, and
				// toasts only when status is 0.
				new RequestControl(context).RequestAddPoint(new ParamsWrapper().userId().rule_key("share"), new RequestControl.AddPointCallBack() {
					@Override
					public void point(int status, String repsData) {
						switch (status) {
							case 0:
								ContentUtil.makeToast(context, "增加积分：" + repsData);
								break;
						}
					}
				});
				Toast.makeText(context, R.string.weibosdk_demo_toast_share_success, Toast.LENGTH_LONG).show();
				break;
			case WBConstants.ErrorCode.ERR_CANCEL:
				Toast.makeText(context, R.string.weibosdk_demo_toast_share_canceled, Toast.LENGTH_LONG).show();
				break;
			case WBConstants.ErrorCode.ERR_FAIL:
				Toast.makeText(context,
						context.getString(R.string.weibosdk_demo_toast_share_failed) + "Error Message: " + baseRequest.errMsg,
						Toast.LENGTH_LONG).show();
				break;
		}
	}


	/**
	 * Result listener shared by QQ and Qzone shares. onComplete casts its argument to JSONObject;
	 * a missing or unreadable "ret" leaves ret at 0, which counts as success and requests points.
	 * Code 100030 toasts a failure and other codes do nothing, as do cancel and error.
	 */
	private class IUListener implements IUiListener {

		@Override
		public void onComplete(Object arg0) {
			ContentUtil.makeLog("debug", "IUListener:" + arg0);
			JSONObject jsonObject = (JSONObject) arg0;
			int ret = 0;
			try {
				ret = jsonObject.getInt("ret");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (ret == 0) {

				ContentUtil.makeLog("debug", "QQ成功");

				new RequestControl(context).RequestAddPoint(new ParamsWrapper().userId().rule_key("share"), new RequestControl.AddPointCallBack() {
					@Override
					public void point(int status, String repsData) {
						switch (status) {
							case 0:
								ContentUtil.makeToast(context, "增加积分：" + repsData);
								break;
						}
					}
				});
			} else if (ret == 100030) {
				ContentUtil.makeToast(context, "发送失败");
			}
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onError(UiError arg0) {
		}
	}

	/**
	 * Default-type QQ link share with title, empty summary, shareweburl as the target and url as
	 * thumbnail. context must be an Activity or the cast throws ClassCastException.
	 */
	public void shareToQQ() {
		ContentUtil.makeLog("debug", "分享URL：" + url);
		Bundle params = new Bundle();
		//分享类型
		params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
		//网址标题
		params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
		//网址缩略信息
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY, "");
		//网址跳转地址
		params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, shareweburl);
		//网址缩略图
		params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, url);
		MyApplication.tencent.shareToQQ((Activity) context, params, new IUListener());
	}

	/**
	 * Image-and-text Qzone share carrying the one url as its image list, with the same title and
	 * target page as shareToQQ; context must also be an Activity.
	 */
	private void shareToQzone() {
		final Bundle params = new Bundle();
		ArrayList<String> imgList = new ArrayList<>();
		imgList.add(url);
		params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
		//分享标题
		params.putString(QzoneShare.SHARE_TO_QQ_TITLE, title);
		//分享摘要
		params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, "");
		//内容地址
		params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, shareweburl);
		//分享图片
		params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, imgList);
		MyApplication.tencent.shareToQzone((Activity) context, params, new IUListener());
	}


	/**
	 * Builds a webpage message for shareweburl, then loads url asynchronously and sends only from
	 * the load callback, so the request goes out after loading ends. A null bitmap still sends,
	 * just without thumbData. If WeChat is not installed, it only shows a toast and sends nothing.
	 */
	public void wxshare(final boolean ispyq) {
		//分享的url
		ContentUtil.makeLog("debug", "Share:" + url);

		final WXWebpageObject localWXWebpageObject = new WXWebpageObject();
		//点击分享所跳转的网页
		localWXWebpageObject.webpageUrl = shareweburl;
		final WXMediaMessage msg = new WXMediaMessage(localWXWebpageObject);
		if (!wxapi.isWXAppInstalled()) {
			Toast.makeText(context, R.string.weixin_not_install, Toast.LENGTH_LONG).show();

		} else {
			// Moments keeps the webpage object and sets the title; a chat share swaps mediaObject
			// for an image object whose imageUrl is the page link and leaves the title unset.
			if(ispyq){
				msg.title = title;
			}else{
				WXImageObject imageObject = new WXImageObject();
				imageObject.imageUrl = shareweburl;
				msg.mediaObject = imageObject;
			}

			ImageUtils.asyncLoadImage(context, Uri.parse(url), new ImageUtils.LoadImageCallback() {
				@Override
				public void callback(Bitmap bitmap) {

					if (bitmap != null) {
						// Scaled to exactly 100 by 100 whatever the source aspect ratio, then
						// turned into bytes by Util.bmpToByteArray.
						msg.thumbData = Util.bmpToByteArray(Bitmap.createScaledBitmap(bitmap, 100, 100, true), true);
					}

					SendMessageToWX.Req localReq = new SendMessageToWX.Req();
					// The current time in milliseconds, as text, identifies the request; two sends
					// within the same millisecond would share an id.
					localReq.transaction = "" + System.currentTimeMillis();
					localReq.message = msg;
					//朋友圈或好友会话
					localReq.scene = ispyq ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
					wxapi.sendReq(localReq);
					ContentUtil.makeLog("bitmap", bitmap + "11111111111111111111111111111");
				}
			});

		}
	}

	//微博
	public void sendMultiMessage(boolean hasText, boolean hasImage, boolean hasWebpage, boolean hasMusic, boolean hasVideo, boolean hasVoice) {

		// Collects the title as text and a webpage part with a fixed drawable thumbnail and a new
		// GUID. The request is built and sent only inside the image-load callback, so with
		// hasImage false or a null bitmap nothing reaches Weibo. mWeiboShareAPI must already exist
		// and context must be an Activity.
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		if (hasText) {
			TextObject textObject = new TextObject();
			textObject.text = title;
			weiboMessage.textObject = textObject;
		}

		if (hasWebpage) {
			WebpageObject mediaObject = new WebpageObject();
			mediaObject.identify = Utility.generateGUID();
			mediaObject.title = "";
			mediaObject.description = "";
			mediaObject.actionUrl = shareweburl;
			// 设置缩略图
			mediaObject.setThumbImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.weibo));
			weiboMessage.mediaObject = mediaObject;
			ContentUtil.makeLog("debug", "33333333333333");
		}

		if (hasImage) {
			final ImageObject imageObject = new ImageObject();
			ImageUtils.asyncLoadImage(context, Uri.parse(url), new ImageUtils.LoadImageCallback() {
				@Override
				public void callback(Bitmap bitmap) {
					if (bitmap != null) {
						ContentUtil.makeLog("debug", "11111111111");
						imageObject.setImageObject(bitmap);
						weiboMessage.imageObject = imageObject;

						SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
						// 用transaction唯一标识一个请求
						request.transaction = String.valueOf(System.currentTimeMillis());
						request.multiMessage = weiboMessage;
						// 发送请求消息到微博
						mWeiboShareAPI.sendRequest((Activity) context,request);
						ContentUtil.makeLog("debug", "000000000000");
					}
				}
			});
		}
	}

	// 微博认证授权回调类
	public class AuthListener implements WeiboAuthListener {

		private Oauth2AccessToken mAccessToken;

		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			if (mAccessToken.isSessionValid()) {
				// 保存Token
				AccessTokenKeeper.writeAccessToken(context, mAccessToken);
				Toast.makeText(context, R.string.weibosdk_demo_toast_auth_success,
						Toast.LENGTH_SHORT).show();
			} else {
				String code = values.getString("code");
				String message = context.getString(R.string.weibosdk_demo_toast_auth_failed);
				if (!TextUtils.isEmpty(code)) {
					message = message + "\nObtained the code: " + code;
				}
				Toast.makeText(context, message, Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onCancel() {
			Toast.makeText(context, R.string.weibosdk_demo_toast_auth_canceled, Toast.LENGTH_LONG).show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(context, "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}


	/**
	 * Receives one call per button press once setOnSharePlatformClickListener has installed it.
	 */
	public interface OnSharePlatformClickListener {
		void onWeiboClick();

		void onWechatClick();

		void onPYQClick();

		void onQQZoneClick();

		void onQQClick();
	}

}
