/*
 * Settings screen: it shows the signed-in user's nickname and account name from MyApplication.bean
 * and the current cache size, and routes each row click through onClick to another screen, the
 * clear-cache confirmation, the version check or the logout confirmation. Some rows open their
 * screen only after AccountUtil.showLoginView returns false. initView must run before anything
 * touches the view fields, and it also builds the area picker dialog. That dialog's confirm button
 * sends the chosen area to the server and records it on MyApplication.bean and in
 * MyApplication.sf. check asks the server for the latest version and compares it with getVersion,
 * then toasts, opens the download at once, or asks first through showDialog.
 */
package evrofen.com.carcool.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import evrofen.com.carcool.R;
import evrofen.com.carcool.application.MyApplication;
import evrofen.com.carcool.bean.ParamsWrapper;
import evrofen.com.carcool.bean.UserBean;
import evrofen.com.carcool.control.RequestControl;
import evrofen.com.carcool.control.UserControl;
import evrofen.com.carcool.selfview.MiddleDialog;
import evrofen.com.carcool.selfview.ProvinceMain;
import evrofen.com.carcool.util.AccountUtil;
import evrofen.com.carcool.util.BarTintManger;
import evrofen.com.carcool.util.ContentUtil;
import evrofen.com.carcool.util.FileUtils;
import evrofen.com.carcool.util.GlobalConsts;
import evrofen.com.carcool.util.StringUtils;

import java.io.File;

public class SettingActivity extends Activity  implements View.OnClickListener {
    /** layout菜单定义 **/
    private RelativeLayout rl_updatenick, rl_update_password, rl_privacy, rl_about_carcool,  rl_update_telephone, rl_fanpai, rl_clean_cache, rl_feedback, rl_update_area, rl_blacklist;
    /**
     * Area picker dialog built once by initAddress; its confirm and cancel buttons both dismiss
     * it.
     */
    private Dialog dialog_add;
    private Button btn_loginout;
    private TextView setting_username, setting_userphone, tv_addresss, tv_clean_cache;
    private LinearLayout back_btn;
    /**
     * middleDialog holds the logout confirmation and middleDialog2 the clear-cache confirmation;
     * each click builds a fresh dialog and overwrites the field.
     */
    private MiddleDialog middle_dialog, middleDialog, middleDialog2;
    private RelativeLayout rl_update_info;
    /**
     * Picker wrapped around the dialog_address layout; the confirm handler reads the chosen city
     * id, province id and address text from it.
     */
    private ProvinceMain provinceMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        BarTintManger.getBar(this);
        // initView has to run first, because the label updates below and cacheSize write into the
        // TextViews it looks up.
        initView();
        UserBean bean = MyApplication.bean;
        // With no user in MyApplication.bean the two labels keep the text from the layout.
        if (bean != null) {
            setting_username.setText(bean.nick_name);
            setting_userphone.setText(bean.user_name);
        }
        cacheSize();
    }

    @Override
    protected void onRestart() {
        // Runs when the user comes back to this screen, so changes made to MyApplication.bean by a
        // screen started from here appear, and the cache size is measured again.
        UserBean bean = MyApplication.bean;
        if (bean != null) {
            setting_username.setText(bean.nick_name);
            setting_userphone.setText(bean.user_name);
        }
        cacheSize();
        super.onRestart();
    }
    /**
     * init
     **/
    private void initView() {
        // Looks up each row and label, makes this activity their click handler, then prebuilds the
        // area dialog through initAddress.
        rl_updatenick = (RelativeLayout) findViewById(R.id.rl_updatenick);
        rl_update_password = (RelativeLayout) findViewById(R.id.rl_update_password);
        // The view with id private_setting is stored as rl_privacy, and onClick opens
        // BlackListActivity for it.
        rl_privacy = (RelativeLayout) findViewById(R.id.private_setting);
        rl_about_carcool = (RelativeLayout) findViewById(R.id.rl_about_carcool);
        btn_loginout = (Button) findViewById(R.id.btn_loginout);
        setting_username = (TextView) findViewById(R.id.setting_username);
        setting_userphone = (TextView) findViewById(R.id.setting_userphone);
        back_btn = (LinearLayout) findViewById(R.id.back_btn);
        rl_update_telephone = (RelativeLayout) findViewById(R.id.rl_update_telephone);
        rl_fanpai = (RelativeLayout) findViewById(R.id.rl_fanpai);
        rl_clean_cache = (RelativeLayout) findViewById(R.id.rl_clean_cache);
        rl_feedback = (RelativeLayout) findViewById(R.id.rl_feedback);
        tv_clean_cache = (TextView) findViewById(R.id.tv_clean_cache);
        rl_blacklist = (RelativeLayout) findViewById(R.id.rl_black_list);

        rl_updatenick.setOnClickListener(this);
        rl_update_password.setOnClickListener(this);
        rl_privacy.setOnClickListener(this);
        rl_about_carcool.setOnClickListener(this);
        btn_loginout.setOnClickListener(this);
        back_btn.setOnClickListener(this);
        rl_update_telephone.setOnClickListener(this);
        rl_fanpai.setOnClickListener(this);
        rl_clean_cache.setOnClickListener(this);
        rl_feedback.setOnClickListener(this);
        // A failure inside initAddress is printed there and does not stop the screen from opening.
        initAddress();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; an id with no case is ignored.
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.rl_updatenick:
                Intent update_nickname = new Intent(SettingActivity.this, PersonInfoActivity.class);
                // The nickname, privacy and password rows share one gate: the Intent is built
                // first but started only when AccountUtil.showLoginView returns false.
                if (!AccountUtil.showLoginView(this)) {
                    startActivity(update_nickname);
                }
                break;
            case R.id.private_setting:
                Intent update_jm = new Intent(SettingActivity.this, BlackListActivity.class);
                if (!AccountUtil.showLoginView(this)) {
                    startActivity(update_jm);
                }
                break;
            case R.id.rl_update_password:
                Intent update_password = new Intent(SettingActivity.this, UpdatePasswordActivity.class);
                if (!AccountUtil.showLoginView(this)) {
                    startActivity(update_password);
                }
                break;
            case R.id.rl_update_telephone:
                // The telephone, fanpai and feedback rows start their screen with no login check;
                // the feedback row opens AboutActivity.
                Intent update_telephone = new Intent(SettingActivity.this, UpdateMobileOneActivity.class);
                startActivity(update_telephone);
                break;
            case R.id.rl_fanpai:
                Intent auto_invite = new Intent(SettingActivity.this, FanPaiSettingActivity.class);
                startActivity(auto_invite);
                break;
            case R.id.rl_clean_cache:
                cleanCache();
                break;
            case R.id.rl_feedback:
                Intent feedback = new Intent(SettingActivity.this, AboutActivity.class);
                startActivity(feedback);
                break;
            case R.id.rl_about_carcool:
                // The about row runs the server version check rather than opening a screen.
                check();
                break;
            case R.id.btn_loginout:
                // On confirm, the server is told through UserControl.loginout, islogin is set to
                // false and region_id emptied in MyApplication.sf, and MainActivity's pager moves
                // to its first page.
                middleDialog = new MiddleDialog<String>(SettingActivity.this, getResources().getString(R.string.login_out), new MiddleDialog.onButtonCLickListener() {
                    @Override
                    public void onActivieButtonClick(Object bean, int position) {
                        // Any exception here is printed and the steps after the throwing one are
                        // skipped, so a null MyApplication.bean leaves islogin and region_id as
                        // they were.
                        try {
                            UserControl control = new UserControl(SettingActivity.this);
                            control.loginout(GlobalConsts.USER_LOGINOUT, MyApplication.bean.user_id, SettingActivity.this);
                            /** 清除缓存区sf **/
                            MyApplication.sf.edit().putBoolean("islogin", false).commit();
                            MyApplication.sf.edit().putString("region_id", "").commit();

                            MainActivity.vp.setCurrentItem(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, R.style.registDialog);
                middleDialog.show();
                break;
        }

    }
    /** 初始化地址 **/
    private void initAddress() {
        try {
            dialog_add = new Dialog(this, R.style.loading_dialog);
            View view = View.inflate(this, R.layout.dialog_address, null);
            dialog_add.setContentView(view);
            // setCancelable(true) lets the back key dismiss the dialog just as the cancel button
            // does.
            dialog_add.setCancelable(true);
            View cancel = view.findViewById(R.id.clear);
            View confirm = view.findViewById(R.id.confirm);
            provinceMain = new ProvinceMain(view);
            provinceMain.initDateTimePicker();
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The ids are read before dismissing. The province id is sent as region_id and
                    // saved under region_id in MyApplication.sf, and the address text replaces
                    // MyApplication.bean.area right after updatearea returns.
                    String city_id = provinceMain.getCityID();
                    String region_id = provinceMain.getProvinceID();
                    dialog_add.dismiss();
                    UserControl control = new UserControl(SettingActivity.this);
                    // A null MyApplication.bean throws here after the dialog is already dismissed;
                    // the try in initAddress does not cover this handler.
                    control.updatearea(GlobalConsts.UPDATE_AREA, MyApplication.bean.user_id, city_id, region_id);
                    MyApplication.bean.area = provinceMain.getAddress();
                    MyApplication.sf.edit().putString("region_id", region_id).commit();
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog_add.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /** 获取缓存尺寸 **/
    private void cacheSize() {
        // When external storage is mounted or not removable, only the external cache directory is
        // measured; otherwise the internal cache path is measured and the external cache directory
        // added when it is not null. Each getFolderSize result is multiplied by 1024 before
        // getFormatSize formats the total, e.g. a result of 2048 becomes 2097152.
        long sumCacheSize = 0;
        String sdcardState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(sdcardState) || !Environment.isExternalStorageRemovable()) {
            String dirpath = MyApplication.getApp().getExternalCacheDir().getPath();
            sumCacheSize = FileUtils.getInst().getFolderSize(new File(dirpath)) * 1024;
        } else {
            String dirpath = MyApplication.getApp().getCacheDirPath();
            File sd_dir = MyApplication.getApp().getExternalCacheDir();
            sumCacheSize = FileUtils.getInst().getFolderSize(new File(dirpath)) * 1024;
            if (sd_dir != null) {
                sumCacheSize += FileUtils.getInst().getFolderSize(sd_dir) * 1024;
            }
        }
        String cache_size = FileUtils.getFormatSize(sumCacheSize);
        tv_clean_cache.setText(cache_size);
    }
    /** 删除缓存 **/
    private void cleanCache() {
        // Nothing is deleted until the dialog's active button is pressed.
        middleDialog2 = new MiddleDialog<String>(SettingActivity.this, getResources().getString(R.string.clear_cache), new MiddleDialog.onButtonCLickListener() {
            @Override
            public void onActivieButtonClick(Object bean, int position) {
                // Deletes the same directories that cacheSize measures, chosen by the same storage
                // test, then calls cacheSize so the label shows what is left.
                String sdcardState = Environment.getExternalStorageState();
                if (Environment.MEDIA_MOUNTED.equals(sdcardState) || !Environment.isExternalStorageRemovable()) {
                    String dirpath = MyApplication.getApp().getExternalCacheDir().getPath();
                    FileUtils.getInst().delete(new File(dirpath));
                } else {
                    String dirpath = MyApplication.getApp().getCacheDirPath();
                    File sd_dir = MyApplication.getApp().getExternalCacheDir();
                    FileUtils.getInst().delete(new File(dirpath));
                    if (sd_dir != null) {
                        FileUtils.getInst().delete(sd_dir);
                    }
                }
                cacheSize();
            }
        }, R.style.registDialog);
        middleDialog2.show();
    }
    /** 检查版本 **/
    public void check() {
        // Sends the check request with platform "2"; a reply whose apk_version is null shows
        // nothing at all.
        RequestControl control = new RequestControl(this);
        control.RequestCheck(new ParamsWrapper().platform("2"), new RequestControl.CheckCallBack() {
            @Override
            public void check(int code, String apk_version, String flag, String apk_path) {
                if (apk_version != null) {
                    // Version names are compared part by part, numerically where possible. A local
                    // name equal to or after the server's in that order counts as current.
                    if (StringUtils.compareVersion(getVersion(), apk_version) >= 0) {
                        ContentUtil.makeTestToast(SettingActivity.this, getResources().getString(R.string.no_need_update));
                    } else {
                        // A flag of "1" forces the update: the toast is shown and apk_path opens
                        // straight away, with no dialog. The download is opened only when apk_path
                        // contains "http:" or "https:".
                        if ("1".equals(flag)) {
                            ContentUtil.makeTestToast(SettingActivity.this, getResources().getString(R.string.must_update));
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            if (apk_path != null && (apk_path.contains("http:") || apk_path.contains("https:"))) {
                                Uri uri = Uri.parse(apk_path);
                                intent.setData(uri);
                                startActivity(intent);
                            }
                        } else {
                            showDialog(apk_path, apk_version);
                        }
                    }
                }
            }
        });
    }
    /** 显示dialog **/
    private void showDialog(final String url, String apk_version) {
        // The message is the version_update text followed directly by apk_version; url is final so
        // the button handler can read it.
        final MiddleDialog dialog = new MiddleDialog<String>(SettingActivity.this, getResources().getString(R.string.version_update) + apk_version, new MiddleDialog.onButtonCLickListener() {
            @Override
            public void onActivieButtonClick(Object bean, int position) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                // Only a url containing "http:" or "https:" is opened. A null url or any other url
                // shows update_fail instead.
                if (url != null) {
                    if (url.contains("http:") || url.contains("https:")) {
                        Uri uri = Uri.parse(url);
                        intent.setData(uri);
                        startActivity(intent);
                    } else {
                        ContentUtil.makeTestToast(SettingActivity.this, getResources().getString(R.string.update_fail));
                    }
                } else {
                    ContentUtil.makeTestToast(SettingActivity.this, getResources().getString(R.string.update_fail));
                }
            }
        }, R.style.registDialog);
        dialog.show();
    }

    /**
     * 获取当前版本号
     */
    public String getVersion() {
        // Reads versionName from this package's PackageInfo; if the lookup throws, the error is
        // printed and null is returned.
        PackageManager packageManager;
        PackageInfo packageInfo;
        String apkVersion = null;
        try {

            packageManager = this.getPackageManager();
            packageInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
            apkVersion = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return apkVersion;
    }
}
