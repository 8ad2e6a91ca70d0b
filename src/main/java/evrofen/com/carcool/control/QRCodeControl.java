/*
 * Resolves a scanned code through the server. The constructor shows a loading dialog and
 * loadQRCode posts the code. On an ok reply, getJSON dismisses the dialog and passes
 * data.channel_id, type and name to the QRCodeCallBack given to loadQRCode.
 */
package evrofen.com.carcool.control;

import android.app.Dialog;
import android.content.Context;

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

public class QRCodeControl {
    private String uri;
    /**
     * loadQRCode replaces this list on every call, so parameters never carry over between
     * requests.
     */
    private List<NameValuePair> params=new ArrayList<>();
    private QRCodeCallBack codeCallBack;
    private Context context;
    private Dialog dialog;

    public QRCodeControl(Context context){
        this.context=context;
        dialog= DialogUtil.createLoadingDialog(context, "正在加载中");
        // Shown at construction, so the dialog is visible before loadQRCode is called.
        dialog.show();
    }
    public void loadQRCode(String code,QRCodeCallBack codeCallBack){
        uri=GlobalConsts.QR_CODE_URL;
        this.codeCallBack=codeCallBack;
        params=new ArrayList<>();
        params.add(new BasicNameValuePair("code",code));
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
                    dialog.dismiss();
                    JSONObject object1=object.getJSONObject("data");
                    // The callback's first parameter receives channel_id. All three keys must be
                    // present, or the JSONException skips the callback entirely.
                    codeCallBack.getQRCode(object1.getString("channel_id"),object1.getString("type"),object1.getString("name"));
                }else{
                    dialog.dismiss();
                    ContentUtil.makeTestToast(context,object.getJSONObject("error").getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            dialog.dismiss();
            ContentUtil.makeTestToast(context,"网络错误");
        }
    }

    /**
     * Implemented by the caller to receive the resolved channel id, type and name.
     */
    public interface QRCodeCallBack{
        void getQRCode(String sns_id,String type,String name);
    }

}
