/*
 * Posts a new channel topic (text, image and coordinates) and loads a stored "hong" record, each
 * through a BaseAsyncTask request while a loading dialog is shown. Each public method writes the
 * endpoint, parameter list and dialog into instance fields, and its response handler reads the
 * dialog field back to dismiss it. A handler therefore dismisses whatever dialog the field holds
 * when its response arrives. A null response object is treated as a network error, and a status
 * other than "ok" shows the server's error.message in a toast.
 */
package evrofen.com.carcool.control;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import evrofen.com.carcool.R;
import evrofen.com.carcool.bean.BackGround;
import evrofen.com.carcool.selfview.StickerPropertyModel;
import evrofen.com.carcool.util.BaseAsyncTask;
import evrofen.com.carcool.util.ContentUtil;
import evrofen.com.carcool.util.DialogUtil;
import evrofen.com.carcool.util.GlobalConsts;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发图片
 */
public class SendToPicControl {
	private Context context;
	private String uri;
	private List<NameValuePair> params;
	/**
	 * Replaced by each request and dismissed by whichever response handler runs next.
	 */
	private Dialog dialog;
	/**
	 * Set only by hong and read only in getJSONs.
	 */
	private HongCallBack callBack;
	public SendToPicControl(Context context) {
		super();
		this.context = context;
		
	}
	/**
	 * Sends the six values as name/value pairs to the topic endpoint. The success path casts
	 * context to Activity, so this must be called with an Activity context.
	 */
	public void sendToPic(String channel_id,String user_id,String text,String img,String lat,String lng){
		uri = GlobalConsts.TOPIC_URL;
		params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("channel_id",channel_id));
		params.add(new BasicNameValuePair("user_id",user_id));
		params.add(new BasicNameValuePair("text",text));
		params.add(new BasicNameValuePair("img",img));
		params.add(new BasicNameValuePair("lat",lat));
		params.add(new BasicNameValuePair("lng",lng));
		dialog = DialogUtil.createLoadingDialog(context, context.getResources().getString(R.string.loaddings));
		dialog.show();
		// The callback only forwards the response to getJSON, which does all dialog and result
		// handling.
		new BaseAsyncTask(context, uri, params, new BaseAsyncTask.HttpCallback() {
			
			@Override
			public void onPostExecute(JSONObject obj) {
				getJSON(obj);
				
			}
		}).execute();
		
	}
	/**
	 * A null obj means the request produced no JSON. In that case, and on any non-"ok" status, the
	 * dialog is dismissed and the screen stays open.
	 */
	private void getJSON(JSONObject obj) {
		 if(obj != null){
			 try {
			  String status = obj.getString("status") ;
			  // Comparing from the constant side keeps a null status on the failure branch rather
			  // than throwing.
			  if("ok".equals(status)){
				  dialog.dismiss();
				  //埋点统计
				   Map<String, String> map_value = new HashMap<String, String>();
				   // Tags the ChannelCreateTopic analytics event as a text topic;
				   // TopicControl.publishVote sends the same event with type vote.
				   map_value.put("type", "text");
				   MobclickAgent.onEvent(context, "ChannelCreateTopic",map_value);
				   
				   // Setting RESULT_OK before finish lets the launching screen see success in its
				   // activity result.
				   ContentUtil.makeTestToast(context, "发送成功");
				   ((Activity)context).setResult(Activity.RESULT_OK);
				   ((Activity)context).finish();
			  }else{
				  dialog.dismiss();
				  // If the error object or its message is absent, the JSONException is only
				  // printed; the dialog was already dismissed on the line above.
				  ContentUtil.makeTestToast(context, obj.getJSONObject("error").getString("message"));
			  }
			} catch (JSONException e) {
				e.printStackTrace();
			}
		 }else {
			 dialog.dismiss();
			 ContentUtil.makeTestToast(context, "网络错误");
		}
		 
	}
	/**
	 * Receives the parsed background bean, that background's "uri" string, the parsed sticker list
	 * and the raw layers_json text, in that order.
	 */
	public interface HongCallBack{
		public void hong(BackGround background,String uri,List<StickerPropertyModel> list,String json);
	}
	/**
	 * The callback must be non-null, because getJSONs calls it without a check on a successful
	 * response.
	 */
	public void hong(String hong_id,HongCallBack callBack){
		this.callBack =  callBack;
		uri = GlobalConsts.HONG_DETAIL;
		params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("hong_id",hong_id));
		dialog = DialogUtil.createLoadingDialog(context, context.getResources().getString(R.string.loaddings));
		dialog.show();
		new BaseAsyncTask(context, uri, params, new BaseAsyncTask.HttpCallback() {
			
			@Override
			public void onPostExecute(JSONObject obj) {
				getJSONs(obj);
				
			}
		}).execute();
		
	}
	/**
	 * Expects the layout data.hong with a "paster" array, a "background" object and a
	 * "layers_json" string; a missing key throws JSONException, which is printed and skips the
	 * callback.
	 */
	private void getJSONs(JSONObject obj) {
		if (obj!=null) {
			try {
				String status = obj.getString("status");
				if ("ok".equals(status)) {
					dialog.dismiss();
					JSONObject jsonObj = obj.getJSONObject("data").getJSONObject("hong");
					Gson  gson = new Gson();
					// The anonymous TypeToken subclass keeps the generic element type, so Gson
					// builds StickerPropertyModel items instead of maps.
					Type type = new TypeToken<List<StickerPropertyModel>>() {}.getType();
					List<StickerPropertyModel> list = gson.fromJson(jsonObj.getJSONArray("paster").toString(), type);
				    BackGround background = gson.fromJson(jsonObj.getJSONObject("background").toString(), BackGround.class);
				    // The background object is read twice: once mapped to BackGround, and once to
				    // pull its "uri" field out as a separate argument.
				    callBack.hong(background,jsonObj.getJSONObject("background").getString("uri"),list,jsonObj.getString("layers_json"));
				}else{
					dialog.dismiss();
					ContentUtil.makeTestToast(context, obj.getJSONObject("error").getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}else{
			dialog.dismiss();
			ContentUtil.makeTestToast(context, "网络错误");
			
		}
		
	}

}
