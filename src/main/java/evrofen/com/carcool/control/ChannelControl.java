/*
 * Wraps the channel endpoints: creating a channel, checking whether one was created today, loading
 * details and follower pages, editing the summary, and following or unfollowing. Each method
 * builds a fresh params list, often replaces the dialog field with a new loading dialog, and
 * starts a BaseAsyncTask; the response handlers read dialog, callBack and back from the fields at
 * the time they run. So if two calls overlap on one instance, the first response dismisses the
 * newer dialog and may reach the newer callback. Results come back through GetResultCallback,
 * CheckCallBack, toasts, analytics events or, for create, a new screen.
 */
package evrofen.com.carcool.control;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import evrofen.com.carcool.activity.ShareChannelQRCodeActivity;
import evrofen.com.carcool.application.MyApplication;
import evrofen.com.carcool.bean.ChannelBean;
import evrofen.com.carcool.callback.GetResultCallback;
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

public class ChannelControl {
    private Context context;
    private List<NameValuePair> params;
    private String uri;
    private String summary;
    private Dialog dialog;
    private CheckCallBack back;
    private GetResultCallback callBack;
    public ChannelControl(Context context) {
        this.context = context;
    }

    /**
     * Posts a new channel; the response goes to getJSON, which on success opens the share screen
     * and logs a ChannelCreate event.
     */
    public void create(String name,String summary,String type,String car_type){
        uri= GlobalConsts.CHANNEL_CREATE;
        params = new ArrayList<>();
        this.summary = summary;
        dialog = DialogUtil.createLoadingDialog(context, "正在加载中");
        // A logged-out user sends an empty user_id; MyApplication.bean is read only when isLogin
        // is true.
        params.add(new BasicNameValuePair("user_id", MyApplication.isLogin ? MyApplication.bean.user_id : ""));
        params.add(new BasicNameValuePair("name", name));
        params.add(new BasicNameValuePair("summary",summary));
        params.add(new BasicNameValuePair("type", type));  //0:文字频道 1:投票频道
        params.add(new BasicNameValuePair("car_type",car_type));
        // Shown before the task starts, so it is on screen for the whole request.
        dialog.show();
        new BaseAsyncTask(context,uri,params,new BaseAsyncTask.HttpCallback(){
            @Override
            public void onPostExecute(JSONObject json){
                getJSON(json);
            }
          }).execute();

    }

    /**
     * 检查当天是否有创建频道
     * @param back
     */
    public void check(CheckCallBack back){
        // Asks whether this user has created a channel today; the stored back callback receives
        // the data.today string as sent.
        uri = GlobalConsts.CHANNEL_TODAY;
        this.back = back;
        params = new ArrayList<>();
        dialog = DialogUtil.createLoadingDialog(context, "正在加载中");
        params.add(new BasicNameValuePair("user_id", MyApplication.isLogin ? MyApplication.bean.user_id : ""));
        dialog.show();
        new BaseAsyncTask(context,uri,params,new BaseAsyncTask.HttpCallback(){
            @Override
            public void onPostExecute(JSONObject json){
                getJSONs(json);
            }
        }).execute();
    }

    /**
     * Dismisses the dialog first, so it closes on every path, including null bodies and JSON
     * errors, before the result is examined.
     */
    private void getJSONs(JSONObject json) {
            dialog.dismiss();
        String status = null;
        if (json!=null){
            try{
                status = json.getString("status");
                if ("ok".equals(status)){
                    // today is passed through unparsed; the caller decides what its values mean.
                    back.check(json.getJSONObject("data").getString("today"));
                }else{
                    ContentUtil.makeTestToast(context, json.getJSONObject("error").getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            // A null body only shows the network-error toast; back is not called, so the caller
            // gets no answer.
            ContentUtil.makeTestToast(context, "网络错误");
        }
    }

    /**
     * Loads one channel's details; getDetails later reads the callBack field, so it is assigned
     * before the task starts.
     */
    public void details(String channel_id,GetResultCallback callBack){
        uri = GlobalConsts.CHANNEL_DETAILS;
        params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("user_id",MyApplication.isLogin ? MyApplication.bean.user_id : ""));
        params.add(new BasicNameValuePair("channel_id",channel_id));
        dialog = DialogUtil.createLoadingDialog(context, "正在加载中");

        this.callBack = callBack;
        dialog.show();
        new BaseAsyncTask(context,uri,params,new BaseAsyncTask.HttpCallback(){
            @Override
            public void onPostExecute(JSONObject json){
                getDetails(json);
            }
        }).execute();

    }

    /**
     * Delivers the data object as JSON text with marker 0 through the callBack field set by
     * details; the dialog closes after delivery, or before the error toast.
     */
    public void getDetails(JSONObject json) {
        String status = null;
        if (json != null){
            try{
                status = json.getString("status");
                if("ok".equals(status)){
                    callBack.getResult(json.getJSONObject("data").toString(),0);
                    dialog.dismiss();
                }else {
                    dialog.dismiss();
                    ContentUtil.makeTestToast(context,json.getJSONObject("error").getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            dialog.dismiss();
            ContentUtil.makeTestToast(context, "网络错误");
        }
    }

    /**
     * Handles the create response. The data is parsed into ChannelBean and ShareChannelQRCodeActivity is
     * opened with flag "1", the channel id, and type and name in a Bundle.
     */
    public void getJSON(JSONObject json){
        String status= null;
        if(json!=null){
            try {
                status=json.getString("status");
                if("ok".equals(status)){
                    // The dialog is closed before parsing, so it is gone before the new screen
                    // opens.
                    dialog.dismiss();
                    Gson gson = new Gson();
                    // Gson maps data onto ChannelBean; channel_id, type and name are the only
                    // fields read from it here.
                    ChannelBean bean=gson.fromJson(json.getJSONObject("data").toString(),ChannelBean.class);
                    Intent intent = new Intent(context,ShareChannelQRCodeActivity.class);
                    // flag is set to "1" and intent_data to the channel id; type and name go in a
                    // Bundle that putExtras merges into the same extras.
                    intent.putExtra("flag","1");
                    intent.putExtra("intent_data", bean.channel_id);
                    Bundle bn = new Bundle();
                    bn.putString("type", bean.type);
                    bn.putString("name", bean.name);
                    intent.putExtras(bn);
                    Map<String,String> map_value = new HashMap<String,String>();
                    // For the analytics event, type "0" is reported as text and every other value,
                    // including null, as vote; for example type "1" logs {type: vote}.
                    if ("0".equals(bean.type)){
                        map_value.put("type", "text");
                    }else{
                        map_value.put("type", "vote");
                    }
                    // The event is logged before startActivity, so it is recorded even if opening
                    // the screen throws.
                    MobclickAgent.onEvent(context,"ChannelCreate",map_value);
                    context.startActivity(intent);
                }else{
                    dialog.dismiss();
                    ContentUtil.makeTestToast(context,json.getJSONObject("error").getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            dialog.dismiss();
            ContentUtil.makeTestToast(context,"网络错误");
        }

    }


    /**
     * 关注频道的用户
     */

    public void favorite_user(String uri,String channel_id,String user_id,String page,String size,final GetResultCallback callBack){
        // Loads a page of a channel's followers from a caller-given uri; the anonymous handler
        // uses the final callBack parameter, which shadows the field of the same name.
        params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("user_id",user_id));
        params.add(new BasicNameValuePair("channel_id",channel_id));
        params.add(new BasicNameValuePair("page",page));
        params.add(new BasicNameValuePair("size",size));
        // A new dialog replaces the field; the handler reads the field only when the response
        // arrives.
        dialog = DialogUtil.createLoadingDialog(context,"正在加载中");
        this.callBack = callBack;
        new BaseAsyncTask(context, uri, params, new BaseAsyncTask.HttpCallback(){
            @Override
            public void onPostExecute(JSONObject json){
                if(json!=null){
                    String status = null;
                    try {
                        status = json.getString("status");
                        if ("ok".equals(status)){
                            callBack.getResult(json.getJSONObject("data").toString(),0);
                            dialog.dismiss();
                        }else{
                            dialog.dismiss();
                            ContentUtil.makeTestToast(context,json.getJSONObject("error").getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    dialog.dismiss();
                    ContentUtil.makeTestToast(context,"网络错误");
                }
            }
        }).execute();
        // Unlike the other methods, the dialog is shown after execute() returns rather than
        // before.
        dialog.show();
    }

    /**
     * Sends a new summary; success only shows a toast, so callers get no callback and must refresh
     * their own view.
     */
    public void edit_info(String uri,String channel_id,String user_id,String summary){
        params = new ArrayList<>();
        params.add(new BasicNameValuePair("user_id",user_id));
        params.add(new BasicNameValuePair("channel_id",channel_id));
        params.add(new BasicNameValuePair("summary", summary));
        dialog= DialogUtil.createLoadingDialog(context, "正在加载中");
        dialog.show();
        new BaseAsyncTask(context,uri,params,new BaseAsyncTask.HttpCallback(){
            @Override
            public void onPostExecute(JSONObject json){
                if(json!=null){
                    String status = null;
                    try {
                        status = json.getString("status");
                        if ("ok".equals(status)){
                            ContentUtil.makeTestToast(context,"编辑成功");
                            dialog.dismiss();
                        }else{
                            dialog.dismiss();
                            ContentUtil.makeTestToast(context,json.getJSONObject("error").getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    dialog.dismiss();
                    ContentUtil.makeTestToast(context,"网络错误");
                }
            }
        }).execute();

    }


    /**
     * 关注频道
     * @param uri 接口
     * @param channel_id 频道id
     * @param user_id 用户id
     * @param type 统计事件中的频道类型
     */

    public void add_favorite(String uri,String channel_id,String user_id,final String type){
        // Follows a channel without a loading dialog; on success it shows a toast and logs a
        // ChannelFollow event whose type is the caller's value, so type "0" gives {type: 0}.
        params = new ArrayList<>();
        params.add(new BasicNameValuePair("user_id",user_id));
        params.add(new BasicNameValuePair("channel_id",channel_id));
        new BaseAsyncTask(context,uri,params,new BaseAsyncTask.HttpCallback(){
            @Override
            public void onPostExecute(JSONObject json){
                if (json!=null){
                    String status = null;
                    try {
                        status = json.getString("status");
                        if ("ok".equals(status)){
                            ContentUtil.makeTestToast(context,"关注成功");
                            HashMap<String ,String> map = new HashMap<>();
                            map.put("type",type);
                            MobclickAgent.onEvent(context,"ChannelFollow",map);
                        }else{
                            ContentUtil.makeTestToast(context,json.getJSONObject("error").getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    ContentUtil.makeTestToast(context,"网络错误");
                }
            }
        }).execute();

    }

    /**
     * Unfollows a channel with the same request shape as add_favorite, but success only shows a
     * toast and logs no analytics event.
     */
    public void del_favorite(String uri,String channel_id,String user_id){
        params = new ArrayList<>();
        params.add(new BasicNameValuePair("user_id",user_id));
        params.add(new BasicNameValuePair("channel_id",channel_id));
        new BaseAsyncTask(context,uri,params,new BaseAsyncTask.HttpCallback(){
            @Override
            public void onPostExecute(JSONObject json){
                if (json!=null){
                    String status = null;
                    try {
                        status = json.getString("status");
                        if ("ok".equals(status)){
                            ContentUtil.makeTestToast(context,"取消关注成功");
                        }else{
                            ContentUtil.makeTestToast(context,json.getJSONObject("error").getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    ContentUtil.makeTestToast(context,"网络错误");
                }
            }
        }).execute();

    }




    /**
     * Receives the today value from check's response.
     */
    public interface CheckCallBack{
        void check(String today);
    }
}
