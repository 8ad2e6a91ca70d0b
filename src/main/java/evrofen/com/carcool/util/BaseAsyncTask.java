/*
 * Fetches a JSON response on a background thread and hands it to a callback on the main thread.
 * doInBackground gets an entity from HttpUtils.getEntity, reads its body line by line into one
 * string and parses that string. onPostExecute then calls the HttpCallback, or shows a
 * network-error toast when reading or parsing failed and null came back.
 */
package evrofen.com.carcool.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseAsyncTask extends AsyncTask<Void, Void, JSONObject> {
	Context context;
	String uri;
	List<NameValuePair> params;
	/**
	 * Kept as a field so the finally block can close it, whichever path the read took.
	 */
	InputStream is;
	HttpCallback callback;

	public BaseAsyncTask(Context context, String uri,
			List<NameValuePair> params, HttpCallback callback) {
		this.context = context;
		this.uri = uri;
		this.params = params;
		this.callback = callback;
	}

	public interface HttpCallback {
		public void onPostExecute(JSONObject response);
	}

	@Override
	protected JSONObject doInBackground(Void... params) {
		Log.i("lzz", "uri:" + uri);
		try {
			HttpEntity httpEntity = HttpUtils.getEntity(uri, this.params, 2);
			is = httpEntity.getContent();
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(is));
			String line = "";
			String result = "";
			while ((line = reader.readLine()) != null) {
				// readLine strips line breaks, so a multi-line body is joined without them before
				// it is parsed.
				result += line;
			}
			ContentUtil.makeLog("lzz", "版本信息：" + result);
			JSONObject object = new JSONObject(result);
			return object;
		} catch (IOException e) {
			Log.i("lzz", "22" + e);
			e.printStackTrace();
		} catch (JSONException e) {
			Log.i("lzz", "3333333" + e);
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(JSONObject object) {
		super.onPostExecute(object);
		if (object != null)
			callback.onPostExecute(object);
		else
			ContentUtil.makeToast(context, "网络异常");
	}

}
