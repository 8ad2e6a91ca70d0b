/*
 * Runs one HTTP request off the main thread and turns the JSON reply into a DataResponseCollection
 * for a DataResponseCallback. doInBackground fetches the entity through HttpUtils, joins the body
 * lines and parses a JSONObject, returning null on any failure. onPostExecute closes the optional
 * loading dialog and fills the collection in one of three ways chosen by the uri: the paster
 * array, the cards array, or a generic status check that fills each DataRequestBean in
 * collection.response from "data". requireDialog must be called before execute for the dialog to
 * appear.
 */
package evrofen.com.carcool.control;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;

import evrofen.com.carcool.bean.DataRequestBean;
import evrofen.com.carcool.bean.DataResponseCollection;
import evrofen.com.carcool.bean.ParamsWrapper;
import evrofen.com.carcool.callback.DataResponseCallback;
import evrofen.com.carcool.util.ContentUtil;
import evrofen.com.carcool.util.DialogUtil;
import evrofen.com.carcool.util.GlobalConsts;
import evrofen.com.carcool.util.HttpUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpAsyncTask extends AsyncTask<Void, Void, JSONObject> {
	private Context context;
	private DataResponseCallback callback;
	/**
	 * Read only in onPreExecute, so setting it after execute has no effect.
	 */
	private boolean requireDialog;
	private InputStream is;
	private DataResponseCollection collection;
	private ParamsWrapper paramsWrapper;
	private String uri;
	private Dialog dialog;
	/**
	 * Passed straight to HttpUtils.getEntity, which alone interprets it.
	 */
	private int getOrPost;

	public HttpAsyncTask(Context context, String uri,
			DataResponseCollection collection, ParamsWrapper paramsWrapper,
			DataResponseCallback callback) {
		super();
		this.callback = callback;
		this.context = context;
		this.collection = collection;
		this.paramsWrapper = paramsWrapper;
		this.uri = uri;
		// The five-argument constructor fixes getOrPost at 2; the six-argument one lets the caller
		// choose.
		this.getOrPost = 2;
	}

	public HttpAsyncTask(Context context, String uri,
			DataResponseCollection collection, ParamsWrapper paramsWrapper,
			DataResponseCallback callback,int getOrPost) {
		super();
		this.callback = callback;
		this.context = context;
		this.collection = collection;
		this.paramsWrapper = paramsWrapper;
		this.uri = uri;
		this.getOrPost = getOrPost;
	}

	public void requireDialog(boolean requireDialog) {
		this.requireDialog = requireDialog;
	}

	@Override
	protected void onPreExecute() {
		if (requireDialog) {
			dialog = DialogUtil.createLoadingDialog(context, "请求中...");
			dialog.show();
		}
		super.onPreExecute();
	}

	@Override
	protected JSONObject doInBackground(Void... params) {
		JSONObject resultJson = null;
		try {

			// If getEntity returns null, getContent throws, and the generic catch turns that into
			// a null result.
			HttpEntity entity = HttpUtils.getEntity(uri, paramsWrapper.params,getOrPost);
			ContentUtil.makeLog("lzz","entity:"+(entity==null));
			is = entity.getContent();
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(is));
			// Lines are concatenated with their terminators dropped, e.g. "{\"a\":" and "1}"
			// become "{\"a\":1}".
			String responseString = "";
			String line = "";
			while ((line = reader.readLine()) != null) {
				responseString += line;
			}
			ContentUtil.makeLog("JSON RESPONSE", responseString);
			resultJson = new JSONObject(responseString);
		} catch (IOException e) {
			e.printStackTrace();
			ContentUtil.makeLog("IO ERROR", "IO ERROR " + e);
		} catch (JSONException e) {
			e.printStackTrace();
			ContentUtil.makeLog("JSON ERROR", "JSON ERROR " + e);
		} catch (Exception e) {
			e.printStackTrace();
			ContentUtil.makeLog("ERROR", "ERROR " + e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Null when the request, the read or the parse failed; each branch of onPostExecute
		// handles null in its own way.
		return resultJson;
	}

	@Override
	protected void onPostExecute(JSONObject jsonObject) {
		super.onPostExecute(jsonObject);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// Paster branch: content becomes data.paster as a JSON array string, or "" when the reply
		// is null or lacks that path. status is left as the caller set it.
		if (uri.equals(GlobalConsts.ALL_PASTER)) {
			JSONArray pasterArr;
			try {
				pasterArr = jsonObject.getJSONObject("data").getJSONArray(
						"paster");
				collection.content = pasterArr.toString();
			} catch (Exception e) {
				collection.content = "";
				Log.d("test", e.toString());
			}
			callback.dealWithResponse(collection);
		} else if (uri.equals(GlobalConsts.ALL_CARDS)) {
			JSONArray pasterArr;
			try {
				collection.status = 0;
				pasterArr = jsonObject.getJSONArray("data");
				collection.content = pasterArr.toString();
				collection.object = jsonObject;
			} catch (Exception e) {
				collection.status = 2;
				ContentUtil.makeToast(context, "网络异常");
				collection.content = "";
				Log.d("test", e.toString());
			}
			callback.dealWithResponse(collection);
		} else {
			try {
				// Status codes in this branch: 0 for an "ok" reply, 1 for any other status value,
				// and 2 for no reply or a JSONException.
				if (jsonObject != null) {
					String status = jsonObject.getString("status");
					if ("ok".equals(status)) {
						collection.status = 0;
						// 取得数据
						if (collection.response != null
								&& collection.response.size() > 0) {
							Gson gson = new Gson();
							JSONObject data = jsonObject.getJSONObject("data");
							// The caller also receives the raw data object only when
							// requireJsonResult is set.
							if(collection.requireJsonResult){
								collection.object = data;
							}
							// Beans are filled in order. For data {"name":"x","items":[{},{}]}, a
							// BASIC bean "name" gets t="x" and an ARRAY bean "items" gets a
							// two-element list of clz. If a later key is missing, the getter
							// throws, beans already filled stay filled, and status becomes 2.
							for (DataRequestBean requestBean : collection.response) {
								switch (requestBean.type) {
								case BASIC:
									requestBean.t = data
											.optString(requestBean.key);
									break;
								case ARRAY:
									JSONArray array = data
											.getJSONArray(requestBean.key);
									requestBean.list = new ArrayList<>();
									for (int i = 0; i < array.length(); i++) {
										requestBean.list.add(gson.fromJson(
												array.getJSONObject(i)
														.toString(),
												requestBean.clz));
									}
									break;
								case OBJECT:
									requestBean.t = gson.fromJson(data
											.getJSONObject(requestBean.key)
											.toString(), requestBean.clz);
									break;
								}
							}

						}
					} else {
						collection.status = 1;
					}
				} else {
					collection.status = 2;
					ContentUtil.makeToast(context, "网络异常");
				}
			} catch (JSONException e) {
				collection.status = 2;
				e.printStackTrace();
				ContentUtil.makeToast(context, "数据解析异常");
			} finally {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				callback.dealWithResponse(collection);
			}
		}
	}

}
