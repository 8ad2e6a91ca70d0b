/*
 * Launch screen that decides where the app goes next. If MyApplication.first is set, it opens
 * WelcomeActivity. Otherwise it asks the server for the current version for platform "2", and the
 * asynchronous CheckCallBack chooses the route: MainActivity after one second, a forced update
 * through the browser, or an optional update dialog. If the reply carries no usable version, no
 * branch runs and the screen stays open.
 */
package evrofen.com.carcool.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import evrofen.com.carcool.R;
import evrofen.com.carcool.application.MyApplication;
import evrofen.com.carcool.bean.ParamsWrapper;
import evrofen.com.carcool.control.RequestControl;
import evrofen.com.carcool.selfview.MiddleDialog;
import evrofen.com.carcool.util.BarTintManger;
import evrofen.com.carcool.util.ContentUtil;
import evrofen.com.carcool.util.StringUtils;

/**
 * app的启动页面
 */

public class AppStarActivity extends Activity {
    private MiddleDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appstar);
        BarTintManger.getAppBar(this);
        // On first run the version request is never sent, and the activity finishes so back does
        // not return here.
        if (MyApplication.first) {
            Intent intent=new Intent(this,WelcomeActivity.class);
            startActivity(intent);
            finish();
        } else {
            check();
        }
    }

    /**
     * new Handler() binds to the looper of the thread that calls gotoMain. Starting MainActivity
     * and finishing happen in the same runnable, so the launch screen leaves the back stack once
     * the main screen opens.
     */
    private void gotoMain() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(AppStarActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }, 1000);
    }

    /**
     * The rst argument of the callback is not read. Routing depends only on version, must_update
     * and update_url as the server returns them.
     */
    public void check() {
        RequestControl requestControl = new RequestControl(this);
        ParamsWrapper paramsWrapper = new ParamsWrapper().platform("2");
        requestControl.RequestCheck(paramsWrapper, new RequestControl.CheckCallBack() {
            @Override
            public void check(int rst, final String version, String must_update, final String update_url) {
                // A null version and the literal text "null" are treated the same way: neither
                // navigation nor a dialog follows.
                if (version != null && !version.equals("null")) {
                    // Compares the installed versionName with the server version part by part. Equal
                    // or greater goes straight to main.
                    if (StringUtils.compareVersion(getVersion(), version) >= 0) {
                        gotoMain();
                    } else {
                        // "1" marks a forced update. The browser opens only for a URL containing
                        // "http:" or "https:", and the activity finishes either way without
                        // reaching main.
                        if ("1".equals(must_update)) {
                            ContentUtil.makeTestToast(AppStarActivity.this, getResources().getString(R.string.must_update));
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            if (update_url != null && (update_url.contains("http:") || update_url.contains("https:"))) {
                                Uri content_url = Uri.parse(update_url);
                                intent.setData(content_url);
                                startActivity(intent);
                            }
                            finish();
                        } else {
                            // Any must_update value other than "1", null included, counts as an
                            // optional update.
                            showDialog(update_url, version);
                        }
                    }
                }
            }
        });
    }

    /**
     * Optional update dialog. Accepting with an "http:" or "https:" URL opens it and returns
     * without going to main. Any other URL shows update_fail and then goes to main, and declining
     * also goes to main.
     */
    private void showDialog(final String url, String version) {
        // The title is the version_update text with the server version appended, so a reply of
        // "2.1" shows that text followed by 2.1.
        MiddleDialog<Object> updateDialog = new MiddleDialog<Object>(this, getResources().getString(R.string.version_update) + version, new MiddleDialog.onButtonCLickListener() {
            @Override
            public void onActivieButtonClick(Object bean, int position) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                if (url != null ) {
                    if(url.contains("http:") || url.contains("https:")) {
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                        // The activity is not finished on this path, so returning from the browser
                        // lands back on this screen.
                        return;
                    }else {
                        ContentUtil.makeTestToast(AppStarActivity.this, getResources().getString(R.string.update_fail));
                    }
                } else {
                    ContentUtil.makeTestToast(AppStarActivity.this, getResources().getString(R.string.update_fail));
                }
                 gotoMain();
            }
        }, new MiddleDialog.onButtonCLickListener() {
            @Override
            public void onActivieButtonClick(Object bean, int position) {
                gotoMain();
            }
        }, R.style.registDialog);
        updateDialog.show();
    }

    // 版本号
    public String getVersion() {
        // Reads versionName of the installed package. Any failure is logged and yields null, and
        // that null is what gets passed to StringUtils.compareVersion as the local version.
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            String version = info.versionName;
            return version;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
