/*
 * Handles account login, third-party login, registration, re-fetching the user and the
 * phone-contact upload. Each public request method stores its inputs in fields, builds form
 * parameters, shows the shared loading dialog and starts a BaseAsyncTask. The task's callback
 * hands the JSON reply to getJSON, getloginOther or getJSONs. On an "ok" status, getJSON and
 * getloginOther call initUserInfo, which copies the returned user into MyApplication and its
 * SharedPreferences and unpacks four bundled sticker archives before the next activity starts. The
 * parsers read type, pwd, region_id, snsid, pic and username, which the request method set, so
 * overlapping requests on one instance share that state.
 */
package evrofen.com.carcool.control;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import evrofen.com.carcool.R;
import evrofen.com.carcool.activity.InputInfoOneActivity;
import evrofen.com.carcool.activity.InputInfoTwoActivity;
import evrofen.com.carcool.activity.MainActivity;
import evrofen.com.carcool.application.MyApplication;
import evrofen.com.carcool.bean.Recommend.ContactBean;
import evrofen.com.carcool.bean.Recommend.FriendsBean;
import evrofen.com.carcool.bean.Recommend.RecFriendBean;
import evrofen.com.carcool.bean.Recommend.TitleBean;
import evrofen.com.carcool.bean.TieZhiZipBean;
import evrofen.com.carcool.bean.UserBean;
import evrofen.com.carcool.util.BaseAsyncTask;
import evrofen.com.carcool.util.ContentUtil;
import evrofen.com.carcool.util.DialogUtil;
import evrofen.com.carcool.util.FileUtil;
import evrofen.com.carcool.util.GlobalConsts;
import evrofen.com.carcool.util.ZipExtractorTask;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginAndRegControl {
    private String uri;
    private List<NameValuePair> params;
    private Context context;
    private Dialog dialog;
    /**
     * Selects the branch taken in getJSON: "1" opens MainActivity and "2" opens
     * InputInfoTwoActivity. It defaults to "1" and is overwritten by login, update, register and
     * registerOther.
     */
    private String type="1";
    private String region_id;
    private RecFriendCallBack callBack;
    /**
     * Not sent anywhere after the request. It is kept only so initUserInfo can write it to
     * preferences. loginOther, update and registerOther leave whatever value an earlier call
     * stored.
     */
    private String pwd;
    /**
     * These three are set only by loginOther and are forwarded to InputInfoOneActivity when the
     * third-party account is not yet registered.
     */
    private String pic;
    private String username;
    private String snsid;


    /**
     * The dialog is built once. Every request method shows this same dialog and every parser
     * dismisses it.
     */
    public LoginAndRegControl(Context context){
        this.context=context;
        dialog=DialogUtil.createLoadingDialog(context, context.getResources().getString(R.string.loadding));
    }

    /**
     * The type is stored so getJSON knows where to navigate afterwards, and pwd is kept for
     * initUserInfo.
     */
    public void login(String username,String pwd,String lat,String lng,String type){
        uri= GlobalConsts.LOGIN_URL;
        params=new ArrayList<>();
        this.type = type;
        params.add(new BasicNameValuePair("user_name",username));
        params.add(new BasicNameValuePair("login_pwd",pwd));
        this.pwd=pwd;
        params.add(new BasicNameValuePair("lat", lat));
        params.add(new BasicNameValuePair("lng", lng));
        dialog.show();
        new BaseAsyncTask(context, uri, params, new BaseAsyncTask.HttpCallback() {
            @Override
            public void onPostExecute(JSONObject object) {
                getJSON(object);
            }
        }).execute();
    }

    /**
     * Replaces the stored context, so toasts and activity launches use the new context while the
     * dialog built in the constructor stays tied to the old one.
     */
    public void loginOther(String snsid,String head_img,String nickname,Context context){
        uri=GlobalConsts.LOGIN_OTHER;
        params=new ArrayList<>();
        params.add(new BasicNameValuePair("snsid", snsid));
        params.add(new BasicNameValuePair("head_img", head_img));
        params.add(new BasicNameValuePair("nickname", nickname));
        this.context=context;
        username=nickname;
        pic=head_img;
        this.snsid=snsid;
        dialog.show();
        new BaseAsyncTask(context, uri, params, new BaseAsyncTask.HttpCallback() {
            @Override
            public void onPostExecute(JSONObject object) {
                getloginOther(object);
            }
        }).execute();
    }

    /**
     * Re-fetches the user by id without showing the dialog. getJSON still dismisses it and, with
     * type "1", opens MainActivity.
     */
    public void update(String user_id,String type){
        uri= GlobalConsts.LOGIN_UPDATE;
        params=new ArrayList<>();
        this.type = type;
        params.add(new BasicNameValuePair("user_id",user_id));
        new BaseAsyncTask(context, uri, params, new BaseAsyncTask.HttpCallback() {
            @Override
            public void onPostExecute(JSONObject object) {
                getJSON(object);
            }
        }).execute();
    }

    /**
     * region_id is remembered so that, when type is "2", the success branch of getJSON can pass it
     * to InputInfoTwoActivity.
     */
    public void register(String user_name,String pwd,String nick_name,String sex,String snap,String
            birthday,String city_id, String region_id,String lat,String lng,String type){
        uri=GlobalConsts.REG_URL;
        this.type = type;
        this.region_id=region_id;
        this.pwd=pwd;
        params=new ArrayList<>();
        params.add(new BasicNameValuePair("user_name", user_name));
        params.add(new BasicNameValuePair("login_pwd", pwd));
        params.add(new BasicNameValuePair("nick_name", nick_name));
        params.add(new BasicNameValuePair("sex", sex));
        params.add(new BasicNameValuePair("snap",snap));
        params.add(new BasicNameValuePair("birthday",birthday));
        params.add(new BasicNameValuePair("city_id",city_id));
        params.add(new BasicNameValuePair("region_id", region_id));
        params.add(new BasicNameValuePair("lat", lat));
        params.add(new BasicNameValuePair("lng",lng));
        dialog.show();
        new BaseAsyncTask(context, uri, params, new BaseAsyncTask.HttpCallback() {
            @Override
            public void onPostExecute(JSONObject object) {
                getJSON(object);
            }
        }).execute();
    }
    /**
     * Third-party variant keyed by snsid with no password. Its reply goes through the same getJSON
     * path as register.
     */
    public void registerOther(String snsid,String nick_name,String sex,String snap,String
            birthday,String city_id, String region_id,String lat,String lng,String type){
        uri=GlobalConsts.REG_URL_OTHER;
        this.type = type;
        this.region_id=region_id;
        params=new ArrayList<>();
        params.add(new BasicNameValuePair("snsid", snsid));
        params.add(new BasicNameValuePair("nick_name", nick_name));
        params.add(new BasicNameValuePair("nick_name", nick_name));
        params.add(new BasicNameValuePair("sex", sex));
        params.add(new BasicNameValuePair("snap",snap));
        params.add(new BasicNameValuePair("birthday",birthday));
        params.add(new BasicNameValuePair("city_id",city_id));
        params.add(new BasicNameValuePair("region_id", region_id));
        params.add(new BasicNameValuePair("lat", lat));
        params.add(new BasicNameValuePair("lng",lng));
        dialog.show();
        new BaseAsyncTask(context, uri, params, new BaseAsyncTask.HttpCallback() {
            @Override
            public void onPostExecute(JSONObject object) {
                getJSON(object);
            }
        }).execute();
    }

    /**
     * The callBack must be stored here before the reply arrives, because getJSONs delivers the
     * merged friend list to it.
     */
    public void uploadTel(String user_id,String tel,RecFriendCallBack callBack){
        uri=GlobalConsts.UPLOAD_TEL;
        this.callBack=callBack;
        params=new ArrayList<>();
        params.add(new BasicNameValuePair("user_id", user_id));
        params.add(new BasicNameValuePair("tel", tel));
        dialog.show();
        new BaseAsyncTask(context, uri, params, new BaseAsyncTask.HttpCallback() {
            @Override
            public void onPostExecute(JSONObject object) {
                getJSONs(object);
            }
        }).execute();
    }
    /**
     * Parses the third-party login reply. A null object is treated as a network failure. With
     * status "ok", data.regist equal to "1" means an existing account; any other value leads to
     * first-time profile entry.
     */
    public void getloginOther(JSONObject object){
        if(object!=null){
            try {
                String status=object.getString("status");
                if("ok".equals(status)){
                    dialog.dismiss();
                    String regist=object.getJSONObject("data").getString("regist");
                    if("1".equals(regist)) {
                        // Existing accounts carry the user under data.user, hence initUserInfo
                        // mode "1".
                        initUserInfo(object,"1");
                        ContentUtil.makeTestToast(context, "登录成功");
                        Intent intent = new Intent(context, MainActivity.class);
                        context.startActivity(intent);
                    }else{
                        Intent intent=new Intent(context,InputInfoOneActivity.class);
                       // InputInfoOneActivity receives snsid, head image and nickname in that
                       // order under intent_data, together with type "1".
                       intent.putExtra("intent_data",new String[]{snsid,pic,username});
                        intent.putExtra("type", "1");
                        context.startActivity(intent);
                    }
                }else{
                    dialog.dismiss();
                    // On any non-ok status, the server's error.message is shown as the toast.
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
     * Builds one flat list for the recommendation screen: an optional friends header with the
     * registered friends, then a contacts header, then every contact. Example: 2 users and 3
     * contacts give 7 entries (header, 2 friends, header, 3 contacts). With 0 users the first
     * header is skipped, giving 1 + 3 = 4.
     */
    public void getJSONs(JSONObject object){
        if(object!=null){
            try {
                String status=object.getString("status");
                if("ok".equals(status)){
                    dialog.dismiss();
                    Gson gson=new Gson();
                    JSONObject object1=object.getJSONObject("data");
                    // TypeToken captures the generic list types so Gson can build typed lists from
                    // each array's JSON text.
                    Type T1=new TypeToken<List<FriendsBean>>(){}.getType();
                    Type T2=new TypeToken<List<ContactBean>>(){}.getType();
                    List<FriendsBean> friendsBeans=gson.fromJson(object1.getJSONArray("user").toString(),T1);
                    ContentUtil.makeLog("dev","friendsBeans:"+friendsBeans.size());
                    List<ContactBean> contactBeans=gson.fromJson(object1.getJSONArray("contacts").toString(),T2);
                    ContentUtil.makeLog("dev","contactBeans:"+contactBeans.size());
                    List<RecFriendBean> recFriendBeans=new ArrayList<>();
                    for(FriendsBean bean:friendsBeans){
                        recFriendBeans.add(new RecFriendBean(bean));
                    }
                    // The friends header is inserted at index 0 only when at least one friend was
                    // parsed, so it never appears on its own.
                    if(recFriendBeans.size()>0){
                        TitleBean bean=new TitleBean();
                        bean.title=context.getResources().getString(R.string.mail_list_friends_ok);
                        recFriendBeans.add(0, new RecFriendBean(bean));
                    }
                    // The contacts header is appended unconditionally, even when the contacts
                    // array is empty.
                    TitleBean t=new TitleBean();
                    t.title=context.getResources().getString(R.string.mail_list_friends_title);
                    recFriendBeans.add(new RecFriendBean(t));
                    for(ContactBean bean:contactBeans){
                        recFriendBeans.add(new RecFriendBean(bean));
                    }
                    // The callBack here is the one passed to uploadTel; no other method assigns
                    // it.
                    callBack.getrecFriendsList(recFriendBeans);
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
     * Shared parser for login, update, register and registerOther replies. On "ok" it stores the
     * user through initUserInfo mode "2", where the user fields sit directly under data, and then
     * branches on the type field set by the last request method.
     */
    public void getJSON(JSONObject object){
        if(object!=null){
            try {
                String status=object.getString("status");
                 if("ok".equals(status)){
                     // Runs before the type check, so the user is saved on every ok reply whatever
                     // type holds.
                     initUserInfo(object,"2");
                    if("1".equals(type)){
                        dialog.dismiss();
                        ContentUtil.makeTestToast(context,"登录成功");
                        Intent intent=new Intent(context,MainActivity.class);
                        context.startActivity(intent);
                    }else if("2".equals(type)){
                        // Only the registration branch records the UserRegister analytics event.
                        MobclickAgent.onEvent(context, "UserRegister");
                        dialog.dismiss();
                        Intent intent=new Intent(context,InputInfoTwoActivity.class);
                        intent.putExtra("intent_data",region_id);
                        context.startActivity(intent);
                    }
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
     * Mode "1" reads the user from data.user and mode "2" from data itself. Gson fills a UserBean,
     * and each field is then written to the shared preferences with its own commit.
     */
    private void initUserInfo(JSONObject object,String type) throws JSONException {
        MyApplication.isLogin=true;
        Gson gson=new Gson();
        UserBean bean=null;
        if("1".equals(type)){
            bean=gson.fromJson(object.getJSONObject("data").getJSONObject("user").toString(), UserBean.class);
        }else if("2".equals(type)){
            bean=gson.fromJson(object.getJSONObject("data").toString(), UserBean.class);
        }
        // Other controls read this global bean; for example, PointControl takes user_id from it.
        MyApplication.bean=bean;
        MyApplication.sf.edit().putString("userid", bean.user_id).commit();
        MyApplication.sf.edit().putString("username", bean.user_name).commit();
        MyApplication.sf.edit().putString("nickname", bean.nick_name).commit();
        MyApplication.sf.edit().putString("sex", bean.sex).commit();
        // birthday is an int in UserBean, hence putInt. birthday_date is stored separately as a
        // string.
        MyApplication.sf.edit().putInt("birthday",bean.birthday).commit();
        MyApplication.sf.edit().putString("snap", bean.snap).commit();
        MyApplication.sf.edit().putString("follow_cnt", bean.follow_cnt).commit();
        MyApplication.sf.edit().putString("fans_cnt", bean.fans_cnt).commit();
        MyApplication.sf.edit().putString("area", bean.area).commit();
        MyApplication.sf.edit().putString("short_name", bean.short_name).commit();
        MyApplication.sf.edit().putString("car_flg", bean.car_flg).commit();
        MyApplication.sf.edit().putString("album_cnt", bean.album_cnt).commit();
        MyApplication.sf.edit().putString("region_id", bean.region_id).commit();
        MyApplication.sf.edit().putBoolean("islogin",true).commit();
        // The password comes from the pwd field set by the request, not from the server reply.
        MyApplication.sf.edit().putString("password", pwd).commit();
        MyApplication.sf.edit().putString("birthday_date", bean.birthday_date).commit();
        MyApplication.isLogin=true;

        // Copy the bundled sticker packs to storage and unpack them
        if("1".equals(type)||"2".equals(type)){
            try {
                // Each pack is copied from the app's bundled data into the myCarCool folder on
                // external storage under its own file name, then extracted into that folder by a
                // ZipExtractorTask. Each pack has its own try block, so a failed copy skips only
                // that pack.
                FileUtil.getInstance(context).copyBigDataToSD(Environment.getExternalStorageDirectory() + "/myCarCool/566160a867540.zip","566160a867540.zip");
                // The TieZhiZipBean describes the pack to the extractor: id, the current time as
                // mod_time, file name, remote path, set name and reorder. The first pack has
                // reorder 101 and the other three have 100.
                TieZhiZipBean zipBean = new TieZhiZipBean();
                zipBean.id = "1";
                zipBean.mod_time = System.currentTimeMillis();
                zipBean.zip_file = "566160a867540.zip";
                zipBean.zip_file_path = "http://cdn.stickers.example/data/upload/paster/20151204/566160a867540.zip";
                zipBean.set_name = "气泡";
                zipBean.reorder = 101;

                // A new TextView that is never attached to any layout is passed as the extractor's
                // view argument.
                ZipExtractorTask task = new ZipExtractorTask(Environment.getExternalStorageDirectory() + "/myCarCool/566160a867540.zip",
                        Environment.getExternalStorageDirectory() + "/myCarCool", context, true, new TextView(context), zipBean, 1);
                task.execute();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                FileUtil.getInstance(context).copyBigDataToSD(Environment.getExternalStorageDirectory() + "/myCarCool/566160b98b0cf.zip","566160b98b0cf.zip");
                TieZhiZipBean zipBean = new TieZhiZipBean();
                zipBean.id = "2";
                zipBean.mod_time = System.currentTimeMillis();
                zipBean.zip_file = "566160b98b0cf.zip";
                zipBean.zip_file_path = "http://cdn.stickers.example/data/upload/paster/20151204/566160b98b0cf.zip";
                zipBean.set_name = "武器";
                zipBean.reorder = 100;
                ZipExtractorTask task = new ZipExtractorTask(Environment.getExternalStorageDirectory() + "/myCarCool/566160b98b0cf.zip",
                        Environment.getExternalStorageDirectory() + "/myCarCool", context, true, new TextView(context), zipBean, 1);
                task.execute();

            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                FileUtil.getInstance(context).copyBigDataToSD(Environment.getExternalStorageDirectory() + "/myCarCool/5695bc36e6442.zip","5695bc36e6442.zip");
                TieZhiZipBean zipBean = new TieZhiZipBean();
                zipBean.id = "3";
                zipBean.mod_time = System.currentTimeMillis();
                zipBean.zip_file = "5695bc36e6442.zip";
                zipBean.zip_file_path = "http://cdn.stickers.example/data/upload/paster/20151204/5695bc36e6442.zip";
                zipBean.set_name = "特效";
                zipBean.reorder = 100;
                ZipExtractorTask task = new ZipExtractorTask(Environment.getExternalStorageDirectory() + "/myCarCool/5695bc36e6442.zip",
                        Environment.getExternalStorageDirectory() + "/myCarCool", context, true, new TextView(context), zipBean, 1);
                task.execute();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                FileUtil.getInstance(context).copyBigDataToSD(Environment.getExternalStorageDirectory() + "/myCarCool/56a1bbb06aaa9.zip","56a1bbb06aaa9.zip");
                TieZhiZipBean zipBean = new TieZhiZipBean();
                zipBean.id = "4";
                zipBean.mod_time = System.currentTimeMillis();
                zipBean.zip_file = "56a1bbb06aaa9.zip";
                zipBean.zip_file_path = "http://cdn.stickers.example/data/upload/paster/20151204/56a1bbb06aaa9.zip";
                zipBean.set_name = "GIF特刊";
                zipBean.reorder = 100;
                ZipExtractorTask task = new ZipExtractorTask(Environment.getExternalStorageDirectory() + "/myCarCool/56a1bbb06aaa9.zip",
                        Environment.getExternalStorageDirectory() + "/myCarCool", context, true, new TextView(context), zipBean, 1);
                task.execute();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Implemented by the caller of uploadTel to receive the merged list built by getJSONs.
     */
    public interface RecFriendCallBack{
        void getrecFriendsList(List<RecFriendBean> recFriends);
    }
}
