/*
 * Requests a verification code, checks a code and resets a password, each as a form post through
 * the util BaseAsyncTask with its own loading dialog. Each call overwrites the shared uri, params,
 * dialog and callback fields. Calls therefore must not overlap: a first reply arriving after a
 * second call would dismiss the second dialog and use the second callback. getCode replies go to
 * getJSON and GetCodeCallBack; verifyCode and password replies go to getStatus and
 * VerifyCodeCallBack, which receive the raw status string.
 */
package evrofen.com.carcool.control;

import android.app.Dialog;
import android.content.Context;

import evrofen.com.carcool.R;
import evrofen.com.carcool.util.BaseAsyncTask;
import evrofen.com.carcool.util.ContentUtil;
import evrofen.com.carcool.util.DialogUtil;
import evrofen.com.carcool.util.GlobalConsts;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class VerifyCodeControl {

	private Context context;
	private String uri;
	private List<NameValuePair> params;
	private Dialog dialog;
	private GetCodeCallBack codeCallBack;
	private VerifyCodeCallBack callBack;

	public VerifyCodeControl(Context context) {
		this.context = context;

	}

	/*
	 * 获取验证码
	 */
	public void getCode(final String mobile, final String type,
			GetCodeCallBack callback) {
		this.uri = GlobalConsts.CHECK_CODE_URL;
		this.codeCallBack = callback;
		this.params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mobile", mobile));
		params.add(new BasicNameValuePair("type", type));
		this.dialog = DialogUtil.createLoadingDialog(context, context
				.getResources().getString(R.string.loadding));
		this.dialog.show();
		new BaseAsyncTask(context, uri, params,
				new BaseAsyncTask.HttpCallback() {

					@Override
					public void onPostExecute(JSONObject jo) {
						getJSON(jo);
					}
				}).execute();
	}

	/*
	 * 校验验证码
	 */
	public void verifyCode(String username, String code, VerifyCodeCallBack vcb) {
		this.uri = GlobalConsts.CHECK_VERIFY_CODE_URL;
		this.callBack = vcb;
		this.params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_name", username));
		params.add(new BasicNameValuePair("code", code));
		this.dialog = DialogUtil.createLoadingDialog(context, context
				.getResources().getString(R.string.loaddings));
		this.dialog.show();
		new BaseAsyncTask(context, uri, params,
				new BaseAsyncTask.HttpCallback() {

					@Override
					public void onPostExecute(JSONObject jo) {
						getStatus(jo);
					}
				}).execute();
	}

	/*
	 * 重置密码
	 */
	public void password(String user_name, String login_pwd, String code,
			VerifyCodeCallBack vcb) {
		this.uri = GlobalConsts.CHECK_PASSWORD;
		this.callBack = vcb;
		this.params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_name", user_name));
		params.add(new BasicNameValuePair("login_pwd", login_pwd));
		params.add(new BasicNameValuePair("code", code));
		this.dialog = DialogUtil.createLoadingDialog(context, context
				.getResources().getString(R.string.loaddings));
		this.dialog.show();
		new BaseAsyncTask(context, uri, params,
				new BaseAsyncTask.HttpCallback() {

					@Override
					public void onPostExecute(JSONObject jo) {
						getStatus(jo);
					}
				}).execute();
	}

	/*
	 * 获取状态码
	 */
	public void getStatus(JSONObject jo) {
		// Passes any status, "ok" or not, to callBack without showing the server's error message,
		// so the caller must interpret it. A null reply gives a failure toast and no callback.
		if (null != jo) {
			try {
				dialog.dismiss();

				String status = jo.getString("status");

				callBack.getCode(status);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			dialog.dismiss();
			ContentUtil.makeTestToast(context, "获取失败");
		}
	}

	/*
	 * 获取状态码
	 */
	public void getJSON(JSONObject jo) {
		if (null != jo) {
			try {
				String status = jo.getString("status");
				// The callback receives the status for every non-null reply, failures included,
				// and before the dialog closes. A non-ok status also has its error message shown
				// as a toast, and a missing error key leaves the dialog open.
				codeCallBack.getCode(status);
				if ("ok".equals(status)) {
					dialog.dismiss();
				} else {
					dialog.dismiss();
					JSONObject jo1 = jo.getJSONObject("error");
					ContentUtil.makeTestToast(context, jo1.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			dialog.dismiss();
			ContentUtil.makeTestToast(context, "网络错误");
		}
	}

	/**
	 * 接口
	 *
	 */
	public interface GetCodeCallBack {
		public void getCode(String code);
	}

	/**
	 * 接口2
	 *
	 */
	public interface VerifyCodeCallBack {
		public void getCode(String code);
	}
}
