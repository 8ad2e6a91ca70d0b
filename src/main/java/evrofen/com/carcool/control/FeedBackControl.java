/*
 * Sends the two feedback requests, listing and submitting, through the util BaseAsyncTask and
 * hands the parsed results to a GetResultCallback. Both methods post a list of name/value pairs to
 * a fixed GlobalConsts endpoint. The reply handler checks the "status" field: on "ok" it calls the
 * callback, otherwise it shows the server's error message or a network-error toast. Only
 * addfeedback shows a loading dialog, and its handler dismisses that dialog on every path.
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

public class FeedBackControl {
    private List<NameValuePair> params = new ArrayList<NameValuePair>();
    private Context context;
    /**
     * Set by each addfeedback call; the handler reads this field when the reply arrives, so it
     * dismisses whichever dialog the most recent addfeedback call created.
     */
    private Dialog dialog;
    private GetResultCallback callBack;

	 public FeedBackControl(Context context) {
		this.context = context;
	}

	/**
	 * Posts user_id, page and size to the feedback list endpoint. On an "ok" reply it passes the
	 * "data" object, serialized back to a JSON string, to the callback along with the caller's
	 * type, which is forwarded untouched. A non-ok reply, a null reply or a JSONException never
	 * reaches the callback.
	 */
	public void feedbacklist(String userid,String page,String size, final int type, final GetResultCallback callback) {
	      try {
	            this.callBack=callback;
	            final String uri = GlobalConsts.FEEDBACK_INDEX;
	            // A fresh list on each call, so pairs from an earlier listing request are not sent
	            // again.
	            params = new ArrayList<NameValuePair>();
	            params.add(new BasicNameValuePair("user_id",userid));
	            params.add(new BasicNameValuePair("page",page));
	            params.add(new BasicNameValuePair("size",size));
	           
	            new BaseAsyncTask(context, uri, params, new BaseAsyncTask.HttpCallback() {
	                @Override
	                public void onPostExecute(JSONObject jo) {
	                    // A null jo is treated as a network failure and is only toasted.
	                    if (jo != null) {
	                        try {
	                            String status = jo.getString("status");
	                            if ("ok".equals(status)) {
	                                String results = jo.getJSONObject("data").toString();
	                                callback.getResult(results, type);

	                            } else {
	                                // Expects an error reply to carry error.message; if that path
	                                // is missing, the JSONException below is printed and nothing
	                                // is shown.
	                                ContentUtil.makeTestToast(context, jo.getJSONObject("error").getString("message"));
	                            }
	                        } catch (JSONException e) {
	                            e.printStackTrace();
	                        }
	                    } else {
                            ContentUtil.makeTestToast(context, "网络错误");
	                    }
	                }
	            }).execute();
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }

    /**
     * Submits the feedback text, a contact string and an image URL sent under "img" for userid,
     * and shows a loading dialog until the reply is handled. On "ok" the callback receives the
     * fixed result "ok" with type 0; on any other outcome it is not called.
     */
    public void addfeedback(String userid,String text,String contact,String url,GetResultCallback callBack) {
        final String uri= GlobalConsts.FEEDBACK_ADD;
        params.add(new BasicNameValuePair("user_id", userid));
        params.add(new BasicNameValuePair("text", text));
        params.add(new BasicNameValuePair("contact", contact));
        params.add(new BasicNameValuePair("img", url));
        dialog= DialogUtil.createLoadingDialog(context, "正在加载中");
        this.callBack= callBack;
        dialog.show();
        new BaseAsyncTask(context, uri, params, new BaseAsyncTask.HttpCallback() {
            @Override
            public void onPostExecute(JSONObject jo) {
                if (jo != null) {
                    try {
                        String status = jo.getString("status");
                        if ("ok".equals(status)) {
                            dialog.dismiss();
                            callBack.getResult("ok",0);
                        } else {
                            dialog.dismiss();
                            ContentUtil.makeTestToast(context, jo.getJSONObject("error").getString("message"));
                        }
                    } catch (JSONException e) {
                        // The dialog is dismissed here too, so a malformed reply does not leave
                        // the loading dialog on screen.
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
