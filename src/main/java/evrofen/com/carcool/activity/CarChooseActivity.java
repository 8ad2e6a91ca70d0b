/*
 * Vehicle registration screen. The user picks a model through CarCategoryActivity and takes front
 * and back photos through CropPhotoActivity. Each photo is uploaded with UploadPicsControl, and
 * the returned server path is kept in front_uri or back_uri. Send posts the user id, both paths
 * and the model id through RequestIdentify, and on rst 0 shows a dialog that routes onward. A
 * "car_id" extra loads existing car info into the same fields, and "GarageType" 1 changes the
 * title, hides next, and alters the back key and the dialog routing.
 */
package evrofen.com.carcool.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import evrofen.com.carcool.R;
import evrofen.com.carcool.bean.CarInfoBean;
import evrofen.com.carcool.bean.ParamsWrapper;
import evrofen.com.carcool.callback.GetResultCallback;
import evrofen.com.carcool.control.CarControl;
import evrofen.com.carcool.control.RequestControl;
import evrofen.com.carcool.control.UploadPicsControl;
import evrofen.com.carcool.selfview.DialogView;
import evrofen.com.carcool.selfview.crop.customui.CropPhotoActivity;
import evrofen.com.carcool.util.BarTintManger;
import evrofen.com.carcool.util.ContentUtil;

import java.util.ArrayList;

public class CarChooseActivity extends Activity implements GetResultCallback {
    private DialogView dialogView;
    private TextView next;
    private TextView send;
    private TextView droit;
    private ImageView front, back;
    private TextView car;
    /**
     * Holds the most recently created instance, which the listeners and the dialog use as their
     * Context.
     */
    public static CarChooseActivity ISTANCE;
    /**
     * 1 for the front photo, 2 for the back, and -1 before any photo tap. It is read again when
     * the upload finishes, to choose which image and path to fill.
     */
    private int photoSide = -1;
    /**
     * Server paths from an upload or from loaded car info. They are sent as they are, so a side
     * with no photo goes out as an empty string.
     */
    private String front_uri = "";
    private String back_uri = "";
    /**
     * Car type id from the picker or from loaded info. Send refuses to post while it is null or
     * empty.
     */
    private String ids = "";
    private String region_id;
    private TextView title;
    private TextView car_name;
    private View back_btn;
    private String car_id;
    private int type = 0;
    public static final int REQUEST_CODE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_choose);
        BarTintManger.getBar(this);
        region_id = getIntent().getStringExtra("intent_data");
        type = getIntent().getIntExtra("GarageType", 0);
        // Must be set before setViews, which builds DialogView with ISTANCE as its Context.
        ISTANCE = this;
        setViews();
        setListeners();
        if (type == 1) {
            title.setText(getResources().getString(R.string.car_choose_content01));
            next.setVisibility(View.GONE);
        }
        back_btn.setVisibility(View.VISIBLE);
        // The "car_id" extra is present only when editing an existing car; it triggers the carinfo
        // request that reports to getResult.
        car_id = getIntent().getStringExtra("car_id");
        if (car_id != null) {
            doEcho();
        }
    }

    private void doEcho() {
        CarControl carControl = new CarControl(this);
        carControl.carinfo(car_id, this);
    }

    private void setViews() {
        next = (TextView) findViewById(R.id.car_choose_next);
        send = (TextView) findViewById(R.id.car_choose_send);
        droit = (TextView) findViewById(R.id.activity_phone_tv);
        front = (ImageView) findViewById(R.id.car_choose_front_iv);
        back = (ImageView) findViewById(R.id.car_choose_back_iv);
        dialogView = new DialogView(ISTANCE, R.style.registDialog, new String[]{getResources().getString(R.string.car_choose_title_01), getResources().getString(R.string.car_choose_title_02)});
        car = (TextView) findViewById(R.id.go_car);
        title = (TextView) findViewById(R.id.title);
        car_name = (TextView) findViewById(R.id.car_name);
        back_btn = findViewById(R.id.back_btn);
    }

    private void setListeners() {
        front.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoSide = 1;
                Intent intent = new Intent(ISTANCE, CropPhotoActivity.class);
                // SWITCH_HEAD lets onActivityResult tell photo results apart; both photo taps
                // share it, and photoSide tells them apart.
                startActivityForResult(intent, SWITCH_HEAD);
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoSide = 2;
                Intent intent = new Intent(ISTANCE, CropPhotoActivity.class);
                startActivityForResult(intent, SWITCH_HEAD);
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ISTANCE, PreChooseOneActivity.class);
                startActivity(intent);
            }
        });
        car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ISTANCE, CarCategoryActivity.class);
                // "hide" removes the picker's no-category button, and "intent_data" "1" becomes
                // the label the picker sends to brandlist.
                intent.putExtra("hide", true);
                intent.putExtra("intent_data", "1");
                startActivityForResult(intent, 0);
            }
        });
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CarChooseActivity.this.finish();
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a model id no request is made; the plate string resource is shown as a
                // toast instead.
                if (ids == null || "".equals(ids)) {
                    ContentUtil.makeToast(ISTANCE, getResources().getString(R.string.plate));
                } else {
                    RequestControl requestControl = new RequestControl(ISTANCE);
                    ParamsWrapper paramsWrapper1 = new ParamsWrapper().userId().front(front_uri).back(back_uri).car_type(ids);
                    requestControl.RequestIdentify(paramsWrapper1, new RequestControl.IndenifyCallBack() {
                        @Override
                        public void indenify(int rst, final String plate) {
                            // Only rst 0 is handled. Other results end here with no message.
                            switch (rst) {
                                case 0:
                                    dialogView.show();
                                    dialogView.setButtonClickListener(new DialogView.ButtonClickListener() {
                                        @Override
                                        public void onButtonClick() {
                                            dialogView.dismiss();
                                            // Any type other than 1 continues to
                                            // PreChooseOneActivity. With type 1, a plate equal to
                                            // the literal text "null" continues there too, while
                                            // any other plate finishes this screen and returns to
                                            // the caller.
                                            if (type != 1) {
                                                Intent intent = new Intent(ISTANCE, PreChooseOneActivity.class);
                                                startActivity(intent);
                                            } else {
                                                if ("null".equals(plate)) {
                                                    Intent intent = new Intent(ISTANCE, PreChooseOneActivity.class);
                                                    startActivity(intent);
                                                } else {
                                                    finish();
                                                }
                                            }

                                        }
                                    });
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                }
            }
        });
    }

    private static final int SWITCH_HEAD = 1;

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with null data is ignored completely, so neither the model nor the photos
        // change.
        if (data != null) {

            ContentUtil.makeLog("debug", "resultCode:" + resultCode);
            ContentUtil.makeLog("debug", "data:" + data.getStringExtra("ids"));
            // This matches on the result code 2 sent by CarCategoryActivity, not on the request
            // code. A brand-only pick carries no "ids" extra, so ids becomes null and send will
            // then refuse.
            if (resultCode == 2) {
                car_name.setText(data.getStringExtra("carcategory"));
                ids = data.getStringExtra("ids");
                car.setText("去车型库");
            }
            if (resultCode == RESULT_OK && requestCode == SWITCH_HEAD) {
                ArrayList<String> files = new ArrayList<>();
                // Only the file path of the returned Uri is uploaded, as a one-item list, so
                // paths.get(0) below is its server path.
                files.add(data.getData().getPath());
                new UploadPicsControl().commit(ISTANCE, files, 1, new UploadPicsControl.UploadPicCallBack() {
                    @Override
                    public void isSuccess(ArrayList<String> paths, ArrayList<String> images) {

                        // photoSide is read when the upload completes, so a second photo tap
                        // before then changes which side receives this result.
                        if (1 == photoSide) {
                            front.setImageURI(data.getData());
                            front_uri = paths.get(0);
                        } else if (2 == photoSide) {
                            back_uri = paths.get(0);
                            back.setImageURI(data.getData());
                        }
                    }
                });
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With type 1 back closes the screen. For other types the back key is not passed to
        // super.onKeyDown, while every other key is.
        boolean res = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (type == 1) {
                this.finish();
            } else {
                res = false;
            }
        } else {
            res = super.onKeyDown(keyCode, event);
        }
        return res;
    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * In this class only the carinfo request from doEcho reports here; the type parameter shadows
     * the field and is not read. Gson returns null for empty input, which the check skips. Preview
     * images load with Glide only for URLs that are present, and the stored paths are reused as
     * they are on the next send.
     */
    @Override
    public void getResult(String result, int type) {
        Gson gson = new Gson();
        CarInfoBean carInfoBean = gson.fromJson(result, CarInfoBean.class);
        if (carInfoBean != null) {
            car_name.setText(carInfoBean.car_name);
            front_uri = carInfoBean.vehicle_license_snap;
            back_uri = carInfoBean.car_snap;
            ids = carInfoBean.car_type_id;
            if (carInfoBean.car_snap_url != null) {
                Glide.with(this).load(carInfoBean.car_snap_url).centerCrop().into(back);
            }
            if (carInfoBean.vehicle_license_snap_url != null) {
                Glide.with(this).load(carInfoBean.vehicle_license_snap_url).centerCrop().into(front);
            }
        }
    }
}
