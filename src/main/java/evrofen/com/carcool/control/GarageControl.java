/*
 * Wraps four garage and album requests that share one loading dialog built in the constructor.
 * Each method shows that dialog, replaces the params list with its own pairs, and posts them with
 * the util BaseAsyncTask to a fixed GlobalConsts endpoint. Every branch of the reply handler
 * dismisses the dialog. garagelist and peoplelist pass the "data" object as a JSON string with
 * type 0 to their callback. add_pic and add_model only close the dialog on success. Failures show
 * the server's error.message or a network-error toast.
 */
package evrofen.com.carcool.control;

import android.app.Dialog;
import android.content.Context;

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

public class GarageControl {
    private List<NameValuePair> params = new ArrayList<NameValuePair>();
    private String uri;
    private Dialog dialog;
    private GetResultCallback callBack;
    private Context context;
    
    public GarageControl(Context contexts) {
        this.context = contexts;
        // One dialog serves every call, so overlapping requests share it: the first reply to
        // arrive dismisses it while later requests may still be pending.
        dialog= DialogUtil.createLoadingDialog(contexts, "正在加载中");
    }

    /**
     * Fetches the garage list for userid. The callback runs before dismiss, so the dialog is still
     * showing while the callback handles the data.
     */
    public void garagelist(String userid,  final GetResultCallback callback)
    {    this.callBack= callback;
         dialog.show();
        final String uri= GlobalConsts.GARAGE_LIST;
        // Replaced rather than appended, so only this request's user_id is sent.
        params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("user_id",userid));
        new BaseAsyncTask(context, uri, params, new BaseAsyncTask.HttpCallback() {
            @Override
            public void onPostExecute(JSONObject jo) {
                if (jo != null) {
                    try {
                        String status = jo.getString("status");
                        if ("ok".equals(status)) {
                            String results = jo.getJSONObject("data").toString();
                            // Type is fixed at 0 here, so callers cannot tell this result from
                            // peoplelist's by type alone.
                            callback.getResult(results, 0);
                            dialog.dismiss();
                            
                        } else {
                            dialog.dismiss();
                            // Expects error.message in a non-ok reply; if it is absent, the
                            // JSONException branch still dismisses the dialog but shows no
                            // message.
                            ContentUtil.makeTestToast(context, jo.getJSONObject("error").getString("message"));
                        }
                    } catch (JSONException e) {
                        dialog.dismiss();
                        e.printStackTrace();
                    }
                } else {
                    // A null jo means no JSON reached the handler, which is reported as a network
                    // error.
                    dialog.dismiss();
                    ContentUtil.makeTestToast(context, "网络错误");
                }
            }
        }).execute();
    }

    /**
     * Sends a picture reference for an album. The garage_id argument is posted under the server
     * key album_id. Success only closes the dialog, and no result is returned to the caller.
     */
    public void add_pic(String userid,String garage_id,String pic)
    {
        dialog.show();
        final String uri= GlobalConsts.GARAGE_ADD_PIC;
        params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("user_id",userid));
        params.add(new BasicNameValuePair("album_id",garage_id));
        params.add(new BasicNameValuePair("pic",pic));
        new BaseAsyncTask(context, uri, params, new BaseAsyncTask.HttpCallback() {
            @Override
            public void onPostExecute(JSONObject jo) {
                if (jo != null) {
                    try {
                        String status = jo.getString("status");
                        if ("ok".equals(status)) {
                            dialog.dismiss();

                        } else {
                            dialog.dismiss();
                            ContentUtil.makeTestToast(context, jo.getJSONObject("error").getString("message"));
                        }
                    } catch (JSONException e) {
                        dialog.dismiss();
                        e.printStackTrace();
                    }
                } else {
                    dialog.dismiss();
                    ContentUtil.makeTestToast(context, "网络错误");
                }
            }
        }).execute();
    	
    }
    
  
    /**
     * Same flow as garagelist against PEOPLE_LIST: only user_id is sent, and the data object
     * string goes to the callback with type 0 before the dialog is dismissed.
     */
    public void peoplelist(String userid,  final GetResultCallback callback)
    {
    	 this.callBack= callback;
         dialog.show();
        final String uri= GlobalConsts.PEOPLE_LIST;
        params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("user_id",userid));
        new BaseAsyncTask(context, uri, params, new BaseAsyncTask.HttpCallback() {
            @Override
            public void onPostExecute(JSONObject jo) {
                if (jo != null) {
                    try {
                        String status = jo.getString("status");
                        if ("ok".equals(status)) {
                            String results = jo.getJSONObject("data").toString();
                            callback.getResult(results, 0);
                            dialog.dismiss();

                        } else {
                            dialog.dismiss();
                            ContentUtil.makeTestToast(context, jo.getJSONObject("error").getString("message"));
                        }
                    } catch (JSONException e) {
                        dialog.dismiss();
                        e.printStackTrace();
                    }
                } else {
                    dialog.dismiss();
                    ContentUtil.makeTestToast(context, "网络错误");
                }
            }
        }).execute();
    	
    }
    
    /**
     * Posts user_id and album_name to the PEOPLE endpoint. Like add_pic, it returns no result: it
     * only closes the dialog or shows an error toast.
     */
    public void add_model(String userid,String album_name)
    {
        dialog.show();
        final String uri= GlobalConsts.PEOPLE;
        params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("user_id",userid));
        params.add(new BasicNameValuePair("album_name",album_name));
        new BaseAsyncTask(context, uri, params, new BaseAsyncTask.HttpCallback() {
            @Override
            public void onPostExecute(JSONObject jo) {
                if (jo != null) {
                    try {
                        String status = jo.getString("status");
                        if ("ok".equals(status)) {
                            dialog.dismiss();

                        } else {
                            dialog.dismiss();
                            ContentUtil.makeTestToast(context, jo.getJSONObject("error").getString("message"));
                        }
                    } catch (JSONException e) {
                        dialog.dismiss();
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
