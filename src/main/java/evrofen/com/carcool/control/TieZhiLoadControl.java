/*
 * Posts user_id and set_id to the "hong/buy_paster?" endpoint and parses data.paster into one
 * TieZhiZipBean for the caller's ProvinceCallBack. No loading dialog is shown. A null response and
 * a non-"ok" status each only produce a toast, and the callback runs only on success.
 */
package evrofen.com.carcool.control;

import android.content.Context;

import com.google.gson.Gson;

import evrofen.com.carcool.bean.TieZhiZipBean;
import evrofen.com.carcool.util.BaseAsyncTask;
import evrofen.com.carcool.util.ContentUtil;
import evrofen.com.carcool.util.GlobalConsts;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 贴纸
 * 粘贴数据的接口请求
 */
public class TieZhiLoadControl {
	
	private Context context;
	private String uri;
	private ProvinceCallBack callBack;
	private List<NameValuePair> params;
	public static List<TieZhiZipBean>  list ;

	public TieZhiLoadControl(Context context) {
		super();
		this.context = context;
	}
	 public interface ProvinceCallBack {
			void getProvince(TieZhiZipBean tieZhiZipBean) ;
		}
	
	/**
	 * The callback is stored in a field before the request starts so getJSON can reach it when the
	 * response arrives.
	 */
	public void getProvince(String set_id,String user_id,ProvinceCallBack callback) {
		uri = GlobalConsts.URI+"hong/buy_paster?";
		this.callBack = callback;
		params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_id",user_id));
		params.add(new BasicNameValuePair("set_id",set_id));
		new BaseAsyncTask(context, uri, params, new BaseAsyncTask.HttpCallback() {
			
			@Override
			public void onPostExecute(JSONObject obj) {
				getJSON(obj);
			}
		}).execute();
	}
	
	/**
	 * A JSONException, for example when data or paster is missing, is printed and skips both the
	 * callback and any toast.
	 */
	public void getJSON(JSONObject obj){
		if (obj!=null) {
			try {
				String status = obj.getString("status");
				if ("ok".equals(status)){
					Gson gson = new Gson();
					// Here data.paster is a single object mapped to TieZhiZipBean, not an array as
					// in TieZhiBControl.
					TieZhiZipBean tieZhiZipBean = gson.fromJson(obj.getJSONObject("data").getJSONObject("paster").toString(),TieZhiZipBean.class );
					callBack.getProvince(tieZhiZipBean);
				}else{
				ContentUtil.makeTestToast(context, "解析异常");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else {
			ContentUtil.makeTestToast(context, "网络连接错误");
		}
	}

}
