/*
 * Fetches one page of a user's followed users or fans and hands the parsed UserBean list to an
 * AttentionCallBack. getAttentonsAndFans stores the list type and callback in fields, builds the
 * form pairs and starts a BaseAsyncTask whose response goes to getJSON, which reads those fields
 * back. Because type and callBack are instance fields, a second request started on the same
 * instance before the first answers replaces them for both responses.
 */
package evrofen.com.carcool.control;

import android.app.Dialog;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import evrofen.com.carcool.R;
import evrofen.com.carcool.bean.UserBean;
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
 * 关注和粉丝
 */
public class AttentionAndFansControl {



    private AttentionCallBack callBack;
     private FansCallBack fansCallBack;
    private Context context;
    private String uri;
    private List<NameValuePair> params;
    private String type;
    private Dialog dialog;


    public AttentionAndFansControl(Context context) {
        this.context = context;
        dialog = DialogUtil.createLoadingDialog(context, context.getResources().getString(R.string.loaddings));
    }

    //0是关注  其他是粉丝
    public void getAttentonsAndFans(String user_id,String page,String size,String type,AttentionCallBack callBack){
        // type and callBack are kept in fields because getJSON runs later, from the task callback,
        // and reads both.
        this.type = type;
       this.callBack = callBack;
        params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("user_id",user_id));
        params.add(new BasicNameValuePair("page",page));
        params.add(new BasicNameValuePair("size",size));
        // Only the exact string "0" selects the followed-users endpoint; any other value,
        // including null, selects the fans endpoint.
        if ("0".equals(type)){
            uri = GlobalConsts.ATTENTON_URL;
        }else
            uri = GlobalConsts.FANS_URL;

        new BaseAsyncTask(context,uri,params,new BaseAsyncTask.HttpCallback(){
            @Override
            public void onPostExecute(JSONObject json){
                getJSON(json);
            }
        }).execute();

    }


    /**
     * Expects a body of the form {status, data: {user: [...]}}; on "ok" the user array is mapped
     * with Gson into UserBean objects, otherwise the server's error.message is shown as a toast.
     */
    public void getJSON(JSONObject json){
        String status=null;
        if (json!=null){
            try{
                status=json.getString("status");
                if ("ok".equals(status)){

                    Gson gson = new Gson();
                    List<UserBean> beanList;
                    // The anonymous TypeToken subclass keeps the generic List<UserBean> type,
                    // which Gson needs to build UserBean elements instead of generic maps.
                    Type T1=new  TypeToken<List<UserBean>>() {}.getType();
                    beanList=gson.fromJson(json.getJSONObject("data").getJSONArray("user").toString(),T1);


                    if ("0".equals(type))
                    callBack.getAttentions(beanList);
                   else
                        callBack.getAttentions(beanList);

                }else {
                    ContentUtil.makeTestToast(context,json.getJSONObject("error").getString("message"));
                }
            } catch (JSONException e) {
                // A missing key or a wrong shape only prints the trace; the callback is not called
                // and no toast appears.
                e.printStackTrace();
            }
        }else{
            ContentUtil.makeTestToast(context,"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
        }

    }

    public interface AttentionCallBack{
        void  getAttentions(List<UserBean> list);
    }
    public interface FansCallBack{
        void  getFans(List<UserBean> list);
    }
}
