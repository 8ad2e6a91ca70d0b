/*
 * Fetches the current user's point log. The constructor builds and shows a loading dialog at once.
 * log then posts MyApplication.bean.user_id and passes the reply's data object, as a JSON string
 * with code 0, to the given callback. Each failure path dismisses the dialog and shows a toast.
 */
package evrofen.com.carcool.control;

import android.app.Dialog;
import android.content.Context;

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

public class PointControl {
    private String uri;
    private List<NameValuePair> params=new ArrayList<>();
    private GetResultCallback callBack;
    private Context context;
    private Dialog dialog;
    /**
     * The dialog is visible from construction, before log is called, until log's reply dismisses
     * it.
     */
    public PointControl(Context context){
        this.context=context;
        dialog= DialogUtil.createLoadingDialog(context, "正在加载中");
        dialog.show();
    }
    /**
     * The callback parameter is final so the anonymous HttpCallback can call it. The callBack
     * field also stores it, but the reply uses the parameter.
     */
    public void log(final GetResultCallback callback){
        this.callBack=callback;
        uri=GlobalConsts.POINT_LOG;
        // Requires MyApplication.bean, which initUserInfo in LoginAndRegControl sets after a
        // successful login or registration.
        params.add(new BasicNameValuePair("user_id",MyApplication.bean.user_id));
        new BaseAsyncTask(context, uri, params, new BaseAsyncTask.HttpCallback() {
            @Override
            public void onPostExecute(JSONObject object) {
                if(object!=null){
                    try {
                        String status=object.getString("status");
                        if("ok".equals(status)){
                            callback.getResult(object.getJSONObject("data").toString(),0);
                           dialog.dismiss();
                        }else{
                            dialog.dismiss();
                            ContentUtil.makeTestToast(context,object.getJSONObject("error").getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dialog.dismiss();
                        ContentUtil.makeTestToast(context,"网络错误");
                    }
                }else{
                    dialog.dismiss();
                    ContentUtil.makeTestToast(context,"网络错误");
                }
            }
        }).execute();
    }
}
