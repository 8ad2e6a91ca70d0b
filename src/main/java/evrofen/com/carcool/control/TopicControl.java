/*
 * Sends channel-topic requests: topic detail, comment, vote list, casting a vote, voter list,
 * publishing a vote and the praise-user list. Each method fills the shared uri and params fields
 * and runs a BaseAsyncTask. Responses needed by the caller are passed back as the "data" object's
 * JSON text through TopicCallBack.getResult, together with an int type. Most methods put a new
 * loading dialog in the shared dialog field; voteList and vote create none. Every handler shows
 * "network error" for a null response and the server's error.message for a non-"ok" status.
 */
package evrofen.com.carcool.control;

import android.app.Dialog;
import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import evrofen.com.carcool.activity.CreateVoteActivity;
import evrofen.com.carcool.util.BaseAsyncTask;
import evrofen.com.carcool.util.ContentUtil;
import evrofen.com.carcool.util.DialogUtil;
import evrofen.com.carcool.util.GlobalConsts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicControl {
	private Context context;
	private String uri;
	private List<NameValuePair> params;
	private Dialog dialog;
	private String summary;
	private TopicCallBack callBack;
	/**
	 * type lets one listener tell requests apart: textdetails and voteList pass the caller's value
	 * through, while vote_user and praise_user always pass 1.
	 */
	public interface TopicCallBack{
		public abstract void getResult(String result,int type);
	}
	public TopicControl(Context context) {
		super();
		this.context = context;
	}
	/**
	 * 获取话题详情
	 * @param user_id
	 * @param topic_id
	 * @param timestamp
	 * @param page
	 * @param size
	 * @param callBack
	 * @param type
	 */
	public void textdetails(String user_id, String topic_id,
			String timestamp, String page,String size,TopicCallBack callBack,final int type) {
		
		// Loads a page of topic detail; the type argument is carried unchanged to getDetails and
		// then to the callback.
		uri = GlobalConsts.TOPIC_TOPIC_DETAIL;
		params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_id",user_id));
		params.add(new BasicNameValuePair("topic_id",topic_id));
		params.add(new BasicNameValuePair("timestamp",timestamp));
		params.add(new BasicNameValuePair("page", page));
		params.add(new BasicNameValuePair("size", size));
		dialog = DialogUtil.createLoadingDialog(context, "正在加载中");
		// Stored in the field because getDetails is a separate method and reads callBack from
		// there.
		this.callBack = callBack;
		dialog.show();
		new BaseAsyncTask(context, uri, params, new BaseAsyncTask.HttpCallback() {
			
			@Override
			public void onPostExecute(JSONObject obj) {
				getDetails(obj,type);
				
			}
		}).execute();
		
	}
	
	/**
	 * The catch takes any Exception, so a failure thrown from inside the callback is also only
	 * printed.
	 */
	public void getDetails(JSONObject obj,int type) {
		if (obj!=null) {
			try {
				String status = obj.getString("status");
				if ("ok".equals(status)) {
					dialog.dismiss();
					// The dialog is closed before the callback runs, so the callback may open new
					// UI without the loading dialog on top.
					callBack.getResult(obj.getJSONObject("data").toString(),type);;
				}else{
					dialog.dismiss();
					ContentUtil.makeTestToast(context, obj.getJSONObject("error").getString("message"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			dialog.dismiss();
			ContentUtil.makeTestToast(context, "网络错误");
		}
		
	}
	
	/**
	 * 评论
	 * @param topic_id
	 * @param user_id
	 * @param content
	 * @param touserid
	 */
	public void addComment(String topic_id, String user_id,String content,final String touserid){
		// to_user holds the reply target; it decides only which success toast appears.
		uri = GlobalConsts.TOPIC_ADD_COMMENT;
		params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_id",user_id));
		params.add(new BasicNameValuePair("topic_id",topic_id));
		params.add(new BasicNameValuePair("content",content));
		params.add(new BasicNameValuePair("to_user",touserid));
		dialog = DialogUtil.createLoadingDialog(context, "正在加载中");
		dialog.show();
		new BaseAsyncTask(context, uri, params, new BaseAsyncTask.HttpCallback() {
			
			@Override
			public void onPostExecute(JSONObject obj) {
				if (obj!=null) {
					try {
						String status = obj.getString("status");
						if ("ok".equals(status)) {
							dialog.dismiss();
							// A null touserid shows the comment toast; any other value, even an
							// empty string, shows the reply toast.
							if (touserid==null) {
								ContentUtil.makeTestToast(context, "评论成功");
							}else {
								ContentUtil.makeTestToast(context, "回复成功");
							}
							 // The ChannelComment analytics event is recorded only after a
							 // successful post.
							 MobclickAgent.onEvent(context, "ChannelComment");
						}else{
							dialog.dismiss();
							ContentUtil.makeTestToast(context, obj.getJSONObject("error").getString("message"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					dialog.dismiss();
					ContentUtil.makeTestToast(context, "网络错误");
				}
			}
		}).execute();
		
	}
	
	/**
	 * 获取所有的投票
	 * @param channel_id
	 * @param user_id
	 * @param timestamp
	 * @param page
	 * @param size
	 * @param type
	 * @param callBack
	 */
	public void voteList(String channel_id,String user_id,String timestamp,String page,String size,final int type ,TopicCallBack callBack) {
		// Loads a page of votes without a loading dialog, so none of its response branches touch
		// the dialog field.
		uri = GlobalConsts.TOPIC_VOTELIST;
		params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_id",user_id));
		params.add(new BasicNameValuePair("channel_id",channel_id));
		params.add(new BasicNameValuePair("timestamp",timestamp));
		params.add(new BasicNameValuePair("page", page));
		params.add(new BasicNameValuePair("size", size));
		this.callBack = callBack;
		new BaseAsyncTask(context, uri, params, new BaseAsyncTask.HttpCallback() {
			
			@Override
			public void onPostExecute(JSONObject obj) {
				if (obj!=null) {
					try {
						String status = obj.getString("status");
						if ("ok".equals(status)) {
							// callBack here is the method parameter, which shadows the field set
							// above.
							callBack.getResult(obj.getJSONObject("data").toString(),type);;
						}else{
							ContentUtil.makeTestToast(context, obj.getJSONObject("error").getString("message"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					ContentUtil.makeTestToast(context, "网络错误");
				}
			}
		}).execute();
		
	}
	
	@SuppressWarnings("static-access")
	public void vote(String topic_id,String user_id,String option_id,final String types){
		// option_id is sent under the key content_id; types is used only as the analytics value on
		// success.
		uri = GlobalConsts.TOPIC_VOTE;
		params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_id",user_id));
		params.add(new BasicNameValuePair("topic_id",topic_id));
		params.add(new BasicNameValuePair("content_id",option_id));
		new BaseAsyncTask(context, uri, params, new BaseAsyncTask.HttpCallback() {
			
			@Override
			public void onPostExecute(JSONObject obj) {
					if (obj!=null) {
						try {
							String status = obj.getString("status");
							if ("ok".equals(status)) {
								 Map<String, String> map_value = new HashMap<String, String>();
								 map_value.put("content", types);
								 MobclickAgent.onEvent(context, "ChannelVote",map_value);
								 
								ContentUtil.makeTestToast(context, "投票成功!");
							}else{
								// 投票请求不创建加载框，可能尚无 dialog
								if (dialog != null) {
									dialog.dismiss();
								}
								ContentUtil.makeTestToast(context, obj.getJSONObject("error").getString("message"));
								
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
						// A null response only shows a toast, because this request shows no
						// dialog.
						ContentUtil.makeTestToast(context, "网络错误");
					}
				
			}
		}).execute();
		
	}
	
	
	/**
	 * Loads the voters of a topic; the callback always receives type 1.
	 */
	public void vote_user(String topic_id,TopicCallBack callBack){
		uri = GlobalConsts.TOPIC_VOTE_USER;
		this.callBack = callBack;
		params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("topic_id",topic_id));
		dialog = DialogUtil.createLoadingDialog(context, "正在加载中");
		dialog.show();
		new BaseAsyncTask(context, uri, params, new BaseAsyncTask.HttpCallback() {
			
			@Override
			public void onPostExecute(JSONObject obj) {
				if (obj!=null) {
					try {
						String status = obj.getString("status");
						if ("ok".equals(status)) {
							dialog.dismiss();
							
							// callBack resolves to the method parameter; the dialog is closed
							// before the result is delivered.
							callBack.getResult(obj.getJSONObject("data").toString(), 1);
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
		}).execute();
		
	}
	@SuppressWarnings("static-access")
	public void publishVote(String channel_id,String user_id,String text,final String type,String option){
		// type and option are forwarded as strings; on success context is cast to
		// CreateVoteActivity, so this must be called from that screen.
		uri = GlobalConsts.TOPIC_PUBLISH_VOTE;
		params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("channel_id",channel_id));
		params.add(new BasicNameValuePair("user_id",user_id));
		params.add(new BasicNameValuePair("text",text));
		params.add(new BasicNameValuePair("type",type));
		params.add(new BasicNameValuePair("option",option));
		dialog = DialogUtil.createLoadingDialog(context, "正在加载中");
		dialog.show();
		
		new BaseAsyncTask(context, uri, params, new BaseAsyncTask.HttpCallback() {
			
			@SuppressWarnings("static-access")
			@Override
			public void onPostExecute(JSONObject obj) {
				if (obj!=null) {
					try {
						String status = obj.getString("status");
						if ("ok".equals(status)) {
							 //埋点：
							 Map<String, String> map_value = new HashMap<String, String>();
							  map_value.put("type", "vote");
							  //=1文字,!=1图片
							  if ("1".equals(type)) {
								  map_value.put("content", "text");
							  }else{
								  map_value.put("content", "image");
							  }
							  // Reuses the ChannelCreateTopic event with type=vote, so votes and
							  // text topics are counted under one event name.
							  MobclickAgent.onEvent(context, "ChannelCreateTopic",map_value);
							 
							// Finishing the screen is the only success signal; no callback or
							// toast reports it.
							dialog.dismiss();
							((CreateVoteActivity)context).finish();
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
		}).execute();
		
	}
	
	/**
	 * Loads the users who praised a topic; the result is delivered with type 1.
	 */
	public void praise_user(String topic_id,String userid,TopicCallBack callBack) {
		uri = GlobalConsts.TOPIC_PRAISE_USER;
		this.callBack = callBack;
		params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("topic_id",topic_id));
		params.add(new BasicNameValuePair("user_id",userid));
		dialog = DialogUtil.createLoadingDialog(context, "正在加载中");
		dialog.show();
		new BaseAsyncTask(context, uri, params, new BaseAsyncTask.HttpCallback() {
			
			@Override
			public void onPostExecute(JSONObject obj) {
				if (obj!=null) {
					try {
						String status = obj.getString("status");
						if ("ok".equals(status)) {
							
							// Unlike vote_user, the callback runs before the dialog is dismissed,
							// so the dialog is still showing while the callback executes.
							callBack.getResult(obj.getJSONObject("data").toString(), 1);
							dialog.dismiss();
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
		}).execute();
		
	}
}
