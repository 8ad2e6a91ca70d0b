/*
 * Loads car brand lists and single-car details and passes the server's data object, as JSON text,
 * to a GetResultCallback. The constructor creates and immediately shows a loading dialog, and each
 * response handler dismisses it, so the dialog is on screen from construction until a response
 * arrives. Both requests post the pairs held in the shared params list through BaseAsyncTask.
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

public class CarControl {
    private List<NameValuePair> params;
    private Context context;
    private Dialog dialog;
    private GetResultCallback callBack;
    /**
     * params is created once here, and each request method appends its pair to this same list
     * before sending it.
     */
    public CarControl(Context context) {
        params = new ArrayList<NameValuePair>();
        this.context = context;
        dialog = DialogUtil.createLoadingDialog(context, "正在加载中");
        dialog.show();
    }
    /**
     * Posts the label pair to the caller-given uri; on status "ok" the data object is turned back
     * into a string and delivered with marker 0.
     */
    public void brandlist(String uri, String label, final GetResultCallback callback) {
        callBack = callback;
        params.add(new BasicNameValuePair("label", label));
        new BaseAsyncTask(context, uri, params, new BaseAsyncTask.HttpCallback(){
            @Override
            public void onPostExecute(JSONObject result){
                // A null result is reported with the network-error toast after the dialog is
                // closed.
                if (result!=null){
                    try{
                        String status = result.getString("status");
                        if ("ok".equals(status)){
                            callback.getResult(result.getJSONObject("data")
                                    .toString(), 0);
                            dialog.dismiss();
                        }else{
                            dialog.dismiss();
                            ContentUtil.makeTestToast(context, result.getJSONObject("error")
                                    .getString("message"));
                        }
                    } catch (JSONException e) {
                        // A malformed body only prints the trace here; the callback is not called.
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
     * Same flow as brandlist, but with a car_id pair and the fixed CAR_INFO endpoint instead of a
     * caller-given uri.
     */
    public void carinfo(String car_id,final GetResultCallback callback) {
        callBack = callback;
        params.add(new BasicNameValuePair("car_id", car_id));
        String url = GlobalConsts.CAR_INFO;
        new BaseAsyncTask(context, url, params, new BaseAsyncTask.HttpCallback(){
            @Override
            public void onPostExecute(JSONObject result){
                if (result!=null){
                    try{
                        String status = result.getString("status");
                        if ("ok".equals(status)){
                            callback.getResult(result.getJSONObject("data").toString(),0);
                            dialog.dismiss();
                           }else {
                            dialog.dismiss();
                            ContentUtil.makeTestToast(context,result.getJSONObject("error")
                                    .getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    dialog.dismiss();
                    ContentUtil.makeTestToast(context,"网络错误");
                }
            }
        }).execute();

    }

}
