/*
 * Loads the province list by posting an empty parameter list, parses data.province into
 * AddressBean objects with Gson and hands them to the ProvinceCallBack given to getProvince. No
 * loading dialog is involved, and every failure only shows a toast.
 */
package evrofen.com.carcool.control;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import evrofen.com.carcool.bean.AddressBean;
import evrofen.com.carcool.util.BaseAsyncTask;
import evrofen.com.carcool.util.ContentUtil;
import evrofen.com.carcool.util.GlobalConsts;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ProvinceControl {
    private Context context;
    private String uri;
    private ProvinceCallBack callBack;
    private List<NameValuePair> params;

    public ProvinceControl(Context context){
        this.context=context;
    }

    /**
     * callBack is kept in a field because getJSON reads it only after the task completes.
     */
    public void getProvince(ProvinceCallBack callBack){
        uri= GlobalConsts.PROVINCE_URL;
        this.callBack=callBack;
        params=new ArrayList<>();
        new BaseAsyncTask(context, uri, params, new BaseAsyncTask.HttpCallback() {
            @Override
            public void onPostExecute(JSONObject object) {
                getJSON(object);
            }
        }).execute();
    }

    private void getJSON(JSONObject object){
        if(object!=null){
            try {
                String status=object.getString("status");
                if("ok".equals(status)){
                    Gson gson=new Gson();
                    JSONObject object1=object.getJSONObject("data");
                    // TypeToken preserves the List<AddressBean> element type that Gson needs to
                    // build the list.
                    Type type=new TypeToken<List<AddressBean>>(){}.getType();
                    List<AddressBean> list=gson.fromJson(object1.getJSONArray("province").toString(),type);
                    callBack.getProvince(list);
                }else{
                    ContentUtil.makeTestToast(context,"解析异常");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ContentUtil.makeTestToast(context,"解析异常");
            }
        }else{
            // A null object is treated as a connection failure and gets its own toast text.
            ContentUtil.makeTestToast(context,"网络连接错误");
        }
    }

    public interface ProvinceCallBack{
        void getProvince(List<AddressBean> list);
    }
}
