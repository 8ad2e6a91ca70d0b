/*
 * Uploads one image file and returns the server's url and uri for it through LoadImageCallBack.
 * upLoadImage shows a loading dialog, stores the callback and starts the inner task. The task
 * calls HttpUtils.uploadImage in the background and parses the reply as JSON. Back on the main
 * thread it dismisses the dialog and, on an "ok" status, reads the first entry of the "data"
 * array. The callback is called only on that path; other outcomes log or toast.
 */
package evrofen.com.carcool.control;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import evrofen.com.carcool.util.ContentUtil;
import evrofen.com.carcool.util.DialogUtil;
import evrofen.com.carcool.util.HttpUtils;

import java.io.File;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadImageControl {
    Context context;
    /**
     * The dialog and callback are kept in fields that the inner task reads when it finishes, so
     * starting a second upload first replaces both.
     */
    private Dialog dialog;
    private LoadImageCallBack callBack;
    public LoadImageControl(Context contexts) {
        this.context = contexts;
    }


    /**
     * The file, parm, url and the context go to HttpUtils.uploadImage; a new dialog with no
     * message is shown for each call.
     */
    public void upLoadImage(File file, String parm, String url, LoadImageCallBack callBack) {
        dialog= DialogUtil.createLoadingDialog(context,null);
        this.callBack= callBack;
        dialog.show();
        new BaseAsyncTask(file,parm,url).execute();
    }
    public interface  LoadImageCallBack
    {
        void getImageURL(String url,String uri);
    }

    /**
     * Inner task declared here, separate from the util BaseAsyncTask used by the other controls;
     * it reads the outer dialog, callBack and context.
     */
    class BaseAsyncTask extends AsyncTask<Void, Void, JSONObject> {
        File file;
        String param;
        String url;
        InputStream is;

        public BaseAsyncTask(File file,String param,String url)
        {
            this.file=file;
            this.param=param;
            this.url=url;
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            JSONObject resultJson = null;
            String json ;
            // A reply that does not parse is logged in raw form and yields null, which
            // onPostExecute reports as a failed upload.
            json= HttpUtils.uploadImage(url, file, param, context);
            try {
                resultJson = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
                ContentUtil.makeLog("lzz", "上传图片数据：" + json);
            }
            return resultJson;
        }

        @Override
        protected void onPostExecute(JSONObject jo) {
            super.onPostExecute(jo);
            if (jo != null) {
                try {
                    String status = jo.getString("status");
                    if ("ok".equals(status)) {
                        dialog.dismiss();
                        // Only the first element of data is used: with data
                        // [{"url":"a","uri":"b"}] the callback receives ("a","b").
                        JSONObject jsons= jo.getJSONArray("data").getJSONObject(0);
                        callBack.getImageURL(jsons.getString("url"),jsons.getString("uri"));
                    }
                    else {
                    	// A non-ok status is only logged; the user sees no toast in this case.
                    	dialog.dismiss();
                        ContentUtil.makeLog("lzz", "上传失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialog.dismiss();
                    ContentUtil.makeToast(context, "上传失败");
                }
            }
            else
            {
                dialog.dismiss();
                ContentUtil.makeToast(context, "上传失败");
            }
        }
    }

}
