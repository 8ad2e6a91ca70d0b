/*
 * Uploads picture files and updates a user's snap value over HTTP, showing a loading dialog while
 * a request runs and reporting the parsed JSON reply. commit stores the paths and callback in
 * fields. The inner AsyncTask then rescales each image into a new JPEG file, posts all of them in
 * one request and hands the returned uri and url lists to UploadPicCallBack. updateSnap posts a
 * user id and file value through the util BaseAsyncTask and routes the reply to getJSONs, which
 * passes the returned snap to UploadSnap. Both flows treat status "ok" as success and otherwise
 * show the server's error message as a toast.
 */
package evrofen.com.carcool.control;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import evrofen.com.carcool.R;
import evrofen.com.carcool.util.BitmapUtils;
import evrofen.com.carcool.util.ContentUtil;
import evrofen.com.carcool.util.DialogUtil;
import evrofen.com.carcool.util.FileUtils;
import evrofen.com.carcool.util.GlobalConsts;
import evrofen.com.carcool.util.HttpUtils;
import evrofen.com.carcool.util.ImageUtils;
import evrofen.com.carcool.util.MD5Utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadPicsControl {
	private UploadPicCallBack callback;
	private Dialog dialog;
	private Context context;
	private String uri;
	private List<NameValuePair> params;
	private int type;
	String key;
	ArrayList<String> filepaths;
	private UploadSnap uploadSnap;

	public UploadPicsControl() {
	}

	/**
	 * The fields set here are read later by the inner task on its background and UI threads, so
	 * one instance should run one upload at a time. With type 1 the loading dialog is shown and
	 * any other value uploads without it, but the dialog is dismissed in both cases when the reply
	 * arrives.
	 */
	public void commit(Context c, ArrayList<String> list, int type,
			UploadPicCallBack callback) {
		this.callback = callback;
		this.context = c;
		this.filepaths = list;
		this.uri = GlobalConsts.URL_UPLOAD;
		this.params = new ArrayList<NameValuePair>();
		// The empty list is replaced by whatever MD5Utils.getMD5uri returns, and that returned
		// list is what the upload sends as its form fields.
		this.params = MD5Utils.getMD5uri(this.params);
		this.dialog = DialogUtil.createLoadingDialog(c, context
				.getResources().getString(R.string.loaddings));
		if (1 == type)
			this.dialog.show();
		new BaseAsyncTask().execute();
	}

	/**
	 * Unlike commit, this always shows the dialog and sends user_id and file as plain form fields;
	 * the reply reaches getJSONs through the util task's callback.
	 */
	public void updateSnap(Context c, String user_id, String param,
			UploadSnap uploadSnap) {
		this.uri = GlobalConsts.UPDATE_SNAP_URL;
		this.params = new ArrayList<NameValuePair>();
		this.context = c;
		this.uploadSnap = uploadSnap;
		this.params.add(new BasicNameValuePair("user_id", user_id));
		this.params.add(new BasicNameValuePair("file", param));
		this.dialog = DialogUtil.createLoadingDialog(c, context
				.getResources().getString(R.string.loaddings));
		this.dialog.show();
		new evrofen.com.carcool.util.BaseAsyncTask(context, uri, params,
				new evrofen.com.carcool.util.BaseAsyncTask.HttpCallback() {

					@Override
					public void onPostExecute(JSONObject jo) {
						getJSONs(jo);
					}
				}).execute();
	}

	/**
	 * Success needs status "ok" and a data object holding a snap string. If any key read here is
	 * missing, the JSONException is only printed and the dialog stays open. A null reply means the
	 * request failed and gives a network error toast.
	 */
	public void getJSONs(JSONObject jo) {
		if (null != jo) {
			try {
				String status = jo.getString("status");
				if ("ok".equals(status)) {
					this.dialog.dismiss();
					JSONObject datajo = jo.getJSONObject("data");

					String snap = datajo.getString("snap");
					uploadSnap.uploadsnap(snap);
					ContentUtil.makeTestToast(context, "头像更新成功");

				} else {
					this.dialog.dismiss();
					JSONObject jo1 = jo.getJSONObject("error");

					ContentUtil.makeTestToast(context,
							jo1.getString("message"));

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			this.dialog.dismiss();
			ContentUtil.makeTestToast(context, "网络错误");
		}
	}

	class BaseAsyncTask extends AsyncTask<Void, Void, JSONObject> {
		// 接收json
		private InputStream is = null;
		private JSONArray ja;
		private JSONObject datajo;
		private JSONObject jo1;

		@Override
		protected JSONObject doInBackground(Void... voids) {
			try {
				ArrayList<String> paths = new ArrayList<String>();

				// Each source path yields one output file. When two files are made in the same
				// millisecond, the index suffix still keeps their names apart, for example
				// carcool1700_0.jpg and carcool1700_1.jpg.
				for (int i = 0; i < filepaths.size(); i++) {
					String str = filepaths.get(i);

					long currentTimeMillis = System.currentTimeMillis();
					String filePath = FileUtils.getInst().getBasePath() + "/"
							+ "carcool" + currentTimeMillis + "_" + i + ".jpg";
					// Decodes the image with its orientation applied and bounded by 480 by 800,
					// then BitmapUtils.comp shrinks it further before it is saved to the new path.
					Bitmap decodeFile = ImageUtils.decodeBitmapWithOrientationMax(
							str, 480, 800);

					Bitmap image = BitmapUtils.comp(decodeFile);
					String saveToFile = ImageUtils.saveToFile(filePath, false,
							image);
					paths.add(saveToFile);
				}
				// All saved files go out in one request. readLine drops line breaks, so the
				// response body is joined into a single string before it is parsed.
				HttpEntity entity = HttpUtils.getEntity(uri, params, 2, paths,
						context);
				is = entity.getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is));
				String line = "";
				String res = "";
				while ((line = reader.readLine()) != null) {
					res = res + line;
				}
				ContentUtil.makeLog("响应json", "" + res);
				is.close();
				return new JSONObject(res);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// Any exception, whether from image processing, the request or JSON parsing, ends here
			// with null, which onPostExecute reports as a network error.
			return null;
		}

		protected void onPostExecute(JSONObject jo) {

			super.onPostExecute(jo);
			if (null != jo) {
				try {
					String status = jo.getString("status");
					if ("ok".equals(status)) {
						dialog.dismiss();
						ArrayList<String> al = new ArrayList<String>();
						ArrayList<String> al1 = new ArrayList<String>();
						// Each data element supplies a uri and a url at the same index, so al and
						// al1 stay aligned. The callback receives the uri list first and the url
						// list second.
						JSONArray ja = jo.getJSONArray("data");
						for (int i = 0; i < ja.length(); i++) {
							JSONObject jo1 = ja.getJSONObject(i);
							al.add(jo1.getString("uri"));
							al1.add(jo1.getString("url"));
						}

						callback.isSuccess(al, al1);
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
	}

	/**
	 * 接口
	 *
	 */
	public interface UploadPicCallBack {
		public void isSuccess(ArrayList<String> url, ArrayList<String> uris);
	}

	/**
	 * 接口
	 *
	 */
	public interface UploadSnap {
		public void uploadsnap(String snap);
	}
}
