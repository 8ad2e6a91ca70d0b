/*
 * Application subclass that, on process start, sets up Fresco and Universal Image Loader, the chat
 * database manager, default SharedPreferences, and WeChat and Tencent SDK handles, then restores
 * the logged-in user into static fields. Other code reads these statics (isLogin, bean, sf, list
 * and the rest) directly, so they only hold real values after onCreate has run. The greenDAO
 * master and session are built lazily on first request and then reused. When a login flag is
 * stored, onCreate also sends an update call for that user id, and it starts a province fetch
 * whose callback fills list.
 */
package evrofen.com.carcool.application;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.greendao.DaoMaster;
import com.greendao.DaoSession;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;

import evrofen.com.carcool.bean.AddressBean;
import evrofen.com.carcool.bean.UserBean;
import evrofen.com.carcool.bean.sticket.StickBean;
import evrofen.com.carcool.control.LoginAndRegControl;
import evrofen.com.carcool.control.ProvinceControl;
import evrofen.com.carcool.util.ChatDB;
import evrofen.com.carcool.util.DatabaseManager;

import java.io.File;
import java.util.List;

public class MyApplication extends Application {

    /**
     * Set by the constructor, so the instance the framework creates is the one getApp returns in
     * normal operation.
     */
    protected static MyApplication mInstance;
    private static DaoMaster daoMaster;
    private static DaoSession daoSession;

    public static String session;
    public static boolean isLogin;
    public static SharedPreferences sf;
    public static UserBean bean;
    public static boolean first;

    public static boolean first_hong_one;
    public static boolean first_hong_two;
    /**
     * Value of 10 that timeReconnection is reset to in onCreate and in reSetTimeReconnection; this
     * class does not state its unit.
     */
    private static final int CHECK_CONNECTION_TIME = 10;
    /**
     * Counter shared with other code; it starts at CHECK_CONNECTION_TIME and is put back to it by
     * reSetTimeReconnection.
     */
    public static int timeReconnection;

    public static Tencent tencent;// 腾讯

    public static IWXAPI wxapi;

    public static boolean isTest = false;

    public static IWeiboShareAPI mWeiboShareAPI;// 新浪分享

    public static StickBean stickBean;

    /**
     * Province list filled by the ProvinceControl callback started in onCreate; it stays null
     * until that callback runs.
     */
    public static List<AddressBean> list;

    public static boolean isReceverChatMsg = false;

    public MyApplication() {
        mInstance = this;
    }

    /**
     * Returns the stored instance; if none exists, it builds one by hand and calls onCreate on it,
     * which repeats all of the initialization.
     */
    public static MyApplication getApp() {
        if (mInstance == null || !(mInstance instanceof MyApplication)) {
            mInstance = new MyApplication();
            mInstance.onCreate();
        }
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Fresco.initialize(this);
        initImageLoader();

        // The chat database manager is initialized here so that later DatabaseManager calls
        // elsewhere find an instance.
        DatabaseManager.initializeInstance(new ChatDB(getApplicationContext()));
        sf = PreferenceManager.getDefaultSharedPreferences(this);
        // Missing keys fall back to logged out and to first run being true.
        isLogin = sf.getBoolean("islogin", false);
        first = sf.getBoolean("isfrist", true);
        timeReconnection = CHECK_CONNECTION_TIME;
        MobclickAgent.updateOnlineConfig(getApplicationContext());
        // bean is null whenever logged out, so callers must check isLogin or null before reading
        // it.
        if (!isLogin) {
            bean = null;
        } else {
            bean = new UserBean();
            // Restores the cached user from these preference keys; absent keys become empty
            // strings, and birthday becomes -1.
            bean.user_id = sf.getString("userid", "");
            bean.user_name = sf.getString("username", "");
            bean.nick_name = sf.getString("nickname", "");
            bean.sex = sf.getString("sex", "");
            bean.snap = sf.getString("snap", "");
            bean.birthday = sf.getInt("birthday", -1);
            bean.follow_cnt = sf.getString("follow_cnt", "");
            bean.fans_cnt = sf.getString("fans_cnt", "");
            bean.area = sf.getString("area", "");
            bean.short_name = sf.getString("short_name", "");
            bean.password = sf.getString("password", "");
            bean.car_flg = sf.getString("car_flg", "");
            bean.album_cnt = sf.getString("album_cnt", "");
            bean.region_id = sf.getString("region_id", "");
            bean.birthday_date = sf.getString("birthday_date", "");
        }

        wxapi = WXAPIFactory.createWXAPI(getApplicationContext(),
                "WX_APP_ID_PLACEHOLDER", true);
        wxapi.registerApp("WX_APP_ID_PLACEHOLDER");

        tencent = Tencent.createInstance("TENCENT_APP_ID_PLACEHOLDER", getApplicationContext());

        ProvinceControl control=new ProvinceControl(getApplicationContext());
        // The callback assigns list whenever ProvinceControl delivers the provinces, so list may
        // still be null right after onCreate returns.
        control.getProvince(new ProvinceControl.ProvinceCallBack() {
            @Override
            public void getProvince(List<AddressBean> province) {
                list=province;
            }
        });
        // Runs only when logged in, because bean is non-null only then; it passes bean.user_id and
        // the literal "3" to update.
        if (isLogin) {
            new LoginAndRegControl(getApplicationContext())
                    .update(bean.user_id,
                            "3"
                    );
        }
        initZip();
    }

    @SuppressLint("SdCardPath")
    private void initZip() {
        // Creates the myCarCool folder under the external storage root when it is absent; the
        // result of mkdirs is not checked.
        File zip = new File(Environment.getExternalStorageDirectory() + "/myCarCool");
        if (!zip.exists()) {
            zip.mkdirs();
        }
    }

    public static DaoMaster getDaoMaster(Context context) {
        // Opens the "carcool-db" database through DevOpenHelper once and caches the DaoMaster; the
        // context is used only on that first call.
        if (daoMaster == null) {
            DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(context,
                    "carcool-db", null);
            daoMaster = new DaoMaster(helper.getWritableDatabase());
        }
        return daoMaster;
    }

    /**
     * Use this like `MyApplication.getDaoSession(context).getYourEntityDao()
     * .queryBuilder()...build().list()`.
     */
    public static DaoSession getDaoSession(Context context) {
        // Builds one session from the cached master on the first call and returns that same
        // session afterwards.
        if (daoSession == null) {
            if (daoMaster == null) {
                daoMaster = getDaoMaster(context);
            }
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }

    private void initImageLoader() {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
                this);
        // LIFO makes the most recently queued image load run first.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config.build());
    }

    public String getFilesDirPath() {
        return this.getFilesDir().getAbsolutePath();
    }

    public String getCacheDirPath() {
        return this.getCacheDir().getAbsolutePath();
    }

    /**
     * Restores the shared counter to 10.
     */
    public static void reSetTimeReconnection() {
        timeReconnection = CHECK_CONNECTION_TIME;
    }

}
