/*
 * Sends user account requests: logout, nickname, password, area and mobile changes, plus listing,
 * adding and removing blacklist entries. Each request goes through the util BaseAsyncTask with
 * form fields built from its arguments. The constructor creates and shows one loading dialog, and
 * each reply handler dismisses it on the paths that complete without a JSONException, so one
 * instance serves one request. Replies carry a status string: "ok" triggers the method's success
 * effect, such as a toast, a GetResultCallback call or finishing an Activity, and any other status
 * shows the error object's message. A null reply shows a network error toast.
 */
package evrofen.com.carcool.control;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import evrofen.com.carcool.activity.SettingActivity;
import evrofen.com.carcool.application.MyApplication;
import evrofen.com.carcool.callback.GetResultCallback;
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

public class UserControl {

	/**
	 * This list is shared by all calls. Every method except add_backlist appends to it, so a
	 * second call on the same instance would also resend the first call's fields.
	 */
	private List<NameValuePair> params = new ArrayList<NameValuePair>();
	private Context context;
	private Dialog dialog;
	private String uri;
	private GetResultCallback callBack;
	private String summary;

	/**
	 * Creating an instance shows the loading dialog at once; only a request's reply handler
	 * dismisses it.
	 */
	public UserControl(Context context) {
		this.context = context;
		dialog = DialogUtil.createLoadingDialog(context, "正在加载中");
		dialog.show();
	}

	/*
	 * 设置-退出登录
	 */
	public void loginout(final String uri, String user_id,
			final Activity settingActivity) {
		params.add(new BasicNameValuePair("user_id", user_id));
		new BaseAsyncTask(context, uri, params,
				new BaseAsyncTask.HttpCallback() {

					@Override
					public void onPostExecute(JSONObject jo) {
						if (null != jo) {
							try {
								String status = jo.getString("status");
								// On success both global login markers are reset before the passed
								// Activity is finished; the endpoint comes entirely from the uri
								// argument.
								if ("ok".equals(status)) {
									dialog.dismiss();
									ContentUtil.makeTestToast(context,
											"退出登录成功");
									MyApplication.bean = null;
									MyApplication.isLogin = false;
									settingActivity.finish();
								} else {
									dialog.dismiss();
									JSONObject jo1 = jo.getJSONObject("error");
									ContentUtil.makeTestToast(context,
											jo1.getString("message"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							dialog.dismiss();
							ContentUtil.makeTestToast(context, "网络错误");
						}
					}
				}).execute();
	}

	/*
	 * 修改昵称
	 */
	public void updatenickname(String uri, String user_id, String nick_name,
			final GetResultCallback callback) {
		params.add(new BasicNameValuePair("user_id", user_id));
		params.add(new BasicNameValuePair("nick_name", nick_name));
		this.callBack = callback;
		new BaseAsyncTask(context, uri, params,
				new BaseAsyncTask.HttpCallback() {

					@Override
					public void onPostExecute(JSONObject jo) {
						if (null != jo) {
							// The dialog is dismissed here before parsing, so even a malformed
							// reply closes it. The data object reaches the callback as JSON text
							// with code 0.
							dialog.dismiss();

							try {
								String status = jo.getString("status");
								if ("ok".equals(status)) {
									JSONObject datajo = jo
											.getJSONObject("data");
									callback.getResult(datajo.toString(), 0);

									ContentUtil.makeTestToast(context, "修改昵称成功");

								} else {
									JSONObject jo1 = jo.getJSONObject("error");
									ContentUtil.makeTestToast(context,
											jo1.getString("message"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							dialog.dismiss();
							ContentUtil.makeTestToast(context, "网络错误");
						}
					}
				}).execute();
	}

	/*
	 * 修改密码
	 */
	public void updatepwd(String uri, String user_id, String old_pwd,
			String new_pwd, final Activity activity) {
		params.add(new BasicNameValuePair("user_id", user_id));
		params.add(new BasicNameValuePair("old", old_pwd));
		params.add(new BasicNameValuePair("new", new_pwd));
		new BaseAsyncTask(context, uri, params,
				new BaseAsyncTask.HttpCallback() {

					@Override
					public void onPostExecute(JSONObject jo) {
						if (null != jo) {
							try {
								String status = jo.getString("status");
								// The finally block dismisses the dialog after success, error or a
								// JSONException alike; on success the caller's Activity is also
								// finished.
								if ("ok".equals(status)) {
									ContentUtil.makeTestToast(context, "修改密码成功");
									activity.finish();
								} else {
									JSONObject jo1 = jo.getJSONObject("error");
									ContentUtil.makeTestToast(context,
											jo1.getString("message"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							} finally {
								dialog.dismiss();
							}
						} else {
							dialog.dismiss();
							ContentUtil.makeTestToast(context, "网络错误");
						}
					}
				}).execute();
	}

	/*
	 * 黑名单
	 */
	public void blacklist(String uri, String user_id, String page, String size,
			final GetResultCallback callback) {
		// The page and size strings are sent unchanged, so any paging arithmetic happens in the
		// caller.
		params.add(new BasicNameValuePair("user_id", user_id));
		params.add(new BasicNameValuePair("page", page));
		params.add(new BasicNameValuePair("size", size));
		callBack = callback;
		new BaseAsyncTask(context, uri, params,
				new BaseAsyncTask.HttpCallback() {

					@Override
					public void onPostExecute(JSONObject jo) {
						if (null != jo) {
							try {
								String status = jo.getString("status");
								if ("ok".equals(status)) {
									JSONObject datajo = jo
											.getJSONObject("data");
									// The whole data object goes back as a JSON string with code
									// 0, and the dialog is dismissed only after the callback
									// returns.
									callback.getResult(datajo.toString(), 0);
									dialog.dismiss();
								} else {
									dialog.dismiss();
									JSONObject jo1 = jo.getJSONObject("error");
									ContentUtil.makeTestToast(context,
											jo1.getString("message"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							dialog.dismiss();
							ContentUtil.makeTestToast(context, "网络错误");
						}
					}
				}).execute();
	}

	/*
	 * 解除拉黑
	 */
	public void del_blacklist(String uri, String user_id, String black_id,
			final GetResultCallback callBack) {
		params.add(new BasicNameValuePair("user_id", user_id));
		params.add(new BasicNameValuePair("black_id", black_id));
		this.callBack = callBack;
		new BaseAsyncTask(context, uri, params,
				new BaseAsyncTask.HttpCallback() {

					@Override
					public void onPostExecute(JSONObject jo) {
						if (null != jo) {
							try {
								String status = jo.getString("status");
								if ("ok".equals(status)) {
									ContentUtil.makeTestToast(context, "解除拉黑成功");
									// Success passes the status string with code 1, unlike the
									// code 0 that blacklist and updatenickname use when returning
									// data objects.
									callBack.getResult(status, 1);
									dialog.dismiss();
								} else {
									dialog.dismiss();
									JSONObject jo1 = jo.getJSONObject("error");
									ContentUtil.makeTestToast(context,
											jo1.getString("message"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							dialog.dismiss();
							ContentUtil.makeTestToast(context, "网络错误");
						}
					}
				}).execute();
	}

	/*
	 * 拉黑客户
	 */
	public void add_backlist(String user_id, String black_id, String remind) {
		// Unlike the other methods, this uses a fixed endpoint and starts a fresh params list, so
		// fields from earlier calls are not resent. The remind argument is sent under the key
		// reason.
		uri = GlobalConsts.ADD_BALCK_URL;
		params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_id", user_id));
		params.add(new BasicNameValuePair("black_id", black_id));
		params.add(new BasicNameValuePair("reason", remind));
		new BaseAsyncTask(context, uri, params,
				new BaseAsyncTask.HttpCallback() {

					@Override
					public void onPostExecute(JSONObject jo) {
						getJSON(jo);
					}
				}).execute();
	}

	/**
	 * Handles only the add_backlist reply. Success and error both end with the dialog dismissed,
	 * but a missing status or error key leaves it open after the stack trace is printed.
	 */
	public void getJSON(final JSONObject jo) {
		if (null != jo) {
			try {
				String status = jo.getString("status");
				if ("ok".equals(status)) {
					ContentUtil.makeTestToast(context, "拉黑成功");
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

	/*
	 * 修改地区
	 */
	public void updatearea(String uri, String user_id, String city_id,
			String region_id) {
		// Success only shows a toast and makes no callback, so the caller gets no data back about
		// the new area.
		params.add(new BasicNameValuePair("user_id", user_id));
		params.add(new BasicNameValuePair("city_id", city_id));
		params.add(new BasicNameValuePair("region_id", region_id));
		new BaseAsyncTask(context, uri, params,
				new BaseAsyncTask.HttpCallback() {

					@Override
					public void onPostExecute(JSONObject jo) {
						if (null != jo) {
							try {
								String status = jo.getString("status");
								if ("ok".equals(status)) {
									ContentUtil.makeTestToast(context, "修改地区成功");
									dialog.dismiss();
								} else {
									dialog.dismiss();
									JSONObject jo1 = jo.getJSONObject("error");
									ContentUtil.makeTestToast(context,
											jo1.getString("message"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							dialog.dismiss();
							ContentUtil.makeTestToast(context, "网络错误");
						}
					}
				}).execute();
	}

	/*
	 * 修改手机号
	 */
	public void updatemobile(String uri, String user_id, final String mobile,
			String code, String login_pwd, final Activity activity) {
		params.add(new BasicNameValuePair("user_id", user_id));
		params.add(new BasicNameValuePair("mobile", mobile));
		params.add(new BasicNameValuePair("code", code));
		params.add(new BasicNameValuePair("login_pwd", login_pwd));
		new BaseAsyncTask(context, uri, params,
				new BaseAsyncTask.HttpCallback() {

					@Override
					public void onPostExecute(JSONObject jo) {
						if (null != jo) {
							try {
								String status = jo.getString("status");
								// Stores the new mobile as the saved username and on the in-memory
								// bean, then opens SettingActivity and finishes the current
								// Activity. MyApplication.bean must be non-null at this point, or
								// the assignment throws.
								if ("ok".equals(status)) {
									dialog.dismiss();
									ContentUtil.makeTestToast(context, "修改手机号成功");
									MyApplication.sf.edit().putString("username",
											mobile).commit();
									MyApplication.bean.user_name = mobile;
									Intent intent = new Intent(context,
											SettingActivity.class);
									activity.startActivity(intent);
									activity.finish();
								} else {
									dialog.dismiss();
									JSONObject jo1 = jo.getJSONObject("error");
									ContentUtil.makeTestToast(context,
											jo1.getString("message"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							dialog.dismiss();
							ContentUtil.makeTestToast(context, "网络错误");
						}
					}
				}).execute();
	}
}
