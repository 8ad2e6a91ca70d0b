/*
 * Loads one page of sticker sets for a user, ten per page, and passes the parsed TieZhiBeanA list
 * to a ProvinceCallBack. A single loading dialog is built in the constructor and shown again on
 * every getProvince call. getJSON dismisses it as soon as any response object arrives, before
 * parsing. A non-"ok" status shows a parse-error toast instead of calling back.
 */
package evrofen.com.carcool.control;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import evrofen.com.carcool.R;
import evrofen.com.carcool.bean.TieZhiBeanA;
import evrofen.com.carcool.util.BaseAsyncTask;
import evrofen.com.carcool.util.ContentUtil;
import evrofen.com.carcool.util.DialogUtil;
import evrofen.com.carcool.util.GlobalConsts;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 贴纸列表的Control
 */
public class TieZhiBControl {
	
	private Context context;
	private String uri;
	private ProvinceCallBack callBack;
	private List<NameValuePair> params;
	public static List<TieZhiBeanA>  list ;
	private Dialog dialog;

	public TieZhiBControl(Context context) {
		super();
		this.context = context;
		// Created once per instance, so repeated page loads reuse the same dialog.
		dialog =  DialogUtil.createLoadingDialog(context, context.getResources().getString(R.string.loadding));
		
	}
	
	 public interface ProvinceCallBack {
			void getProvince(List<TieZhiBeanA> list2) ;
		}
	
	/**
	 * page is forwarded unchanged as a string, and the page size is fixed at "10" below.
	 */
	public void getProvince(String page,String user_id,ProvinceCallBack callback) {
		uri = GlobalConsts.URI+"hong/paster";
		this.callBack = callback;
		params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_id",user_id));
		params.add(new BasicNameValuePair("page",page));
		params.add(new BasicNameValuePair("size","10"));
		dialog.show();
		// The callback defers to getJSON, which reads the callBack field set just above.
		new BaseAsyncTask(context, uri, params, new BaseAsyncTask.HttpCallback() {
			
			@Override
			public void onPostExecute(JSONObject obj) {
				getJSON(obj);
			}
		}).execute();
	}
	
	public void getJSON(JSONObject obj){
		if (obj!=null) {
			// Dismissing before parsing means the dialog also closes when a JSONException is
			// thrown below.
			dialog.dismiss();
			try {
				String status = obj.getString("status");
				if ("ok".equals(status)){
					Gson gson = new Gson();
					Type type = new TypeToken<List<TieZhiBeanA>>() {}.getType();
					 // Requires data.paster to be an array; the list is handed to the callback
					 // without a null or empty check.
					 List<TieZhiBeanA> listA = gson.fromJson(obj.getJSONObject("data").getJSONArray("paster").toString(),type );
					 Log.e("ABC", listA.toString());
					callBack.getProvince(listA);
				}else{
				// On this branch the callback is never invoked, so the caller gets no result for
				// the page.
				ContentUtil.makeTestToast(context, "解析异常");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else {
			dialog.dismiss();
			ContentUtil.makeTestToast(context, "网络连接错误");
		}
	}

}
