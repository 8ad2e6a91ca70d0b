/*
 * Collects a new user's avatar, nickname, birthday, region and sex, then asks the user to confirm
 * the chosen gender and submits a registration. onCreate injects and finds the views, builds the
 * birthday and address picker dialogs once, reads the starting data from the Intent, then attaches
 * listeners. The Intent holds either a "1" type with a string array, whose element 1 is the avatar
 * URI and element 2 the nickname, or a mobile and password. The pickers' confirm buttons and the
 * avatar upload callback fill the string fields that the Next button checks. Only when every field
 * is non-empty does doLogin show the confirmation dialog that calls LoginAndRegControl.
 */
package evrofen.com.carcool.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.facebook.drawee.view.SimpleDraweeView;

import evrofen.com.carcool.R;
import evrofen.com.carcool.control.LoginAndRegControl;
import evrofen.com.carcool.control.UploadPicsControl;
import evrofen.com.carcool.selfview.MiddleDialog;
import evrofen.com.carcool.selfview.ProvinceMain;
import evrofen.com.carcool.selfview.WheelMain;
import evrofen.com.carcool.selfview.crop.customui.CropPhotoActivity;
import evrofen.com.carcool.util.BarTintManger;
import evrofen.com.carcool.util.ContentUtil;
import evrofen.com.carcool.util.MapUtil;

import java.util.ArrayList;

/**
 * 输入信息页（1）
 *
 *
 */
public class InputInfoOneActivity extends Activity {

    private RadioGroup sex_group;
    private RadioButton sex_man;
    private TextView next,bir;
    private EditText nickname_et;
    /**
     * Set in onCreate, cleared in onDestroy, and used as the Context for toasts and controls.
     */
    public static InputInfoOneActivity ISTANCE;
    /**
     * Each field starts as "" and the Next check treats "" as not yet chosen; sex becomes "1" or
     * "2" from the radio group.
     */
    private String sex="",head_img="",birthday="",city_id="",region_id="";
    private WheelMain wheelMain;
    private Dialog dialog_bir,dialog_add;
    private ProvinceMain provinceMain;
    private RelativeLayout rl,address_rl;
    private TextView address_tv;
    private String mobile,password;
    /**
     * Set to "1" only in the Intent-array branch of onCreate; otherwise it stays null and doLogin
     * calls register instead of registerOther.
     */
    private String type;
    private String nickname;
    private String[] datas;
    /**
     * Request code for the crop activity, matched again in onActivityResult.
     */
    private static final int SWITCH_HEAD=1;
    /**
     * Filled by ButterKnife.inject, so headIv is null until onCreate has injected.
     */
    @InjectView(R.id.avatar)
    SimpleDraweeView headIv;
    @InjectView(R.id.sex_woman)
    RadioButton sex_woman;

    ImageView v;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inputinfo_one);
        BarTintManger.getBar(this);
        // Must run before setViews, which sets the placeholder on headIv, and before the sex
        // listener compares against sex_woman.
        ButterKnife.inject(this);
        ISTANCE=this;
        setViews();

        // The array needs at least three elements, or indexing datas[2] throws. Because head_img
        // takes the Intent avatar, Next can pass without a new upload.
        if("1".equals(getIntent().getStringExtra("type"))){
            datas=getIntent().getStringArrayExtra("intent_data");
            nickname_et.setText(datas[2]);
            headIv.setImageURI(Uri.parse(datas[1]));
            type="1";
            head_img=datas[1];
            nickname=datas[2];
        }else{
            mobile=getIntent().getStringExtra("mobile");
            password=getIntent().getStringExtra("password");
        }


        setListeners();
    }

    private void setViews() {
        headIv.getHierarchy().setPlaceholderImage(R.drawable.headadd);
        v = (ImageView) findViewById(R.id.v);
        v.setImageResource(R.drawable.add_img);
        v.setVisibility(View.VISIBLE);
        next= (TextView) findViewById(R.id.input_info_one_next);
        rl= (RelativeLayout) findViewById(R.id.input_info_rl);
        bir= (TextView) findViewById(R.id.input_info_bir);
        nickname_et= (EditText) findViewById(R.id.input_info_one_name_et);
        sex_group= (RadioGroup) findViewById(R.id.sex);
        address_rl= (RelativeLayout) findViewById(R.id.input_info_address_rl);
        address_tv= (TextView) findViewById(R.id.input_info_address_tv);
        sex_man= (RadioButton) findViewById(R.id.sex_man);

        // The dialogs are built here once and reused on every show, so the rl and address_rl
        // listeners find them non-null.
        initBirthdayDatePicker();
        initAddress();
    }

    private void setListeners() {
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        sex_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The radio buttons are compared by reference with the view for checkedId; e.g.
                // checking sex_woman sets "2", and any other id leaves sex unchanged.
                if(sex_man== findViewById(checkedId)){
                    sex="1";
                }else if(sex_woman== findViewById(checkedId)){
                    sex="2";
                }
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The nickname is reread on each click. The checks run in order avatar, nickname,
                // birthday, region, sex, and the first empty one shows its toast and stops. For
                // example, with an avatar but no nickname, only the nickname toast appears and
                // doLogin is not called.
                nickname=nickname_et.getText().toString();
                if("".equals(head_img)){
                    ContentUtil.makeTestToast(ISTANCE,"头像不能为空");
                }else if(nickname.length()==0){
                    ContentUtil.makeTestToast(ISTANCE, "昵称不能为空");
                }else if("".equals(birthday)){
                    ContentUtil.makeTestToast(ISTANCE, "生日不能为空");
                }else if("".equals(city_id)||"".equals(region_id)){
                    ContentUtil.makeTestToast(ISTANCE, "地区不能为空");
                }else if("".equals(sex)){
                    ContentUtil.makeTestToast(ISTANCE, "性别不能为空");
                }else{
                    doLogin();
                }

            }
        });

        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_bir.show();
            }
        });

        address_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_add.show();
                address_rl.setFocusable(true);
            }
        });

        headIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=null;
                intent=new Intent(InputInfoOneActivity.this,CropPhotoActivity.class);
                // The cropped image comes back through onActivityResult under SWITCH_HEAD.
                startActivityForResult(intent,SWITCH_HEAD);
            }
        });
    }

    private void doLogin(){
        StringBuilder result=new StringBuilder();
        result.append(getResources().getString(R.string.select_gender1));
        // Any sex other than "1" uses the woman string. Validation allows only "1" or "2" here.
        result.append("1".equals(sex)?getResources().getString(R.string.man):getResources().getString(R.string.woman));
        result.append(getResources().getString(R.string.select_gender2));

        MiddleDialog middleDialog=new MiddleDialog<>(this, result.toString(), new MiddleDialog.onButtonCLickListener() {
            @Override
            public void onActivieButtonClick(Object bean, int position) {
                // Type "1" sends datas[0] through registerOther, and otherwise the mobile and
                // password go through register. Both pass the current MapUtil coordinates as
                // strings and "2" as the last argument.
                if("1".equals(type)){
                    new LoginAndRegControl(ISTANCE).registerOther(datas[0],nickname,sex,head_img,birthday,city_id,region_id, String.valueOf(MapUtil.lat), String.valueOf(MapUtil.lng),"2");
                }else{
                    new LoginAndRegControl(ISTANCE).register(mobile, password,nickname,sex,head_img,birthday,city_id,region_id, String.valueOf(MapUtil.lat), String.valueOf(MapUtil.lng),"2");
                }
            }
        },R.style.registDialog);
        middleDialog.show();
    }

    private  void initBirthdayDatePicker() {
        dialog_bir = new Dialog(this, R.style.loading_dialog);
        View view=View.inflate(this, R.layout.dialog_birthday, null);
        dialog_bir.setContentView(view);
        dialog_bir.setCancelable(true);

        final View cancel= view.findViewById(R.id.clear);
        View confirm=view.findViewById(R.id.confirm);

        wheelMain=new WheelMain(view);
        wheelMain.initDateTimePicker(2015,1,1);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only dismisses, so an earlier confirmed birthday stays in place.
                bir.setText(wheelMain.getTime());
                birthday=wheelMain.getTime();
                dialog_bir.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_bir.dismiss();
            }
        });
    }

    private void initAddress(){
        dialog_add = new Dialog(this, R.style.loading_dialog);
        View view=View.inflate(this,R.layout.dialog_address, null);
        dialog_add.setContentView(view);
        dialog_add.setCancelable(true);

        final View cancel= view.findViewById(R.id.clear);
        View confirm=view.findViewById(R.id.confirm);

        provinceMain=new ProvinceMain(view);
        provinceMain.initDateTimePicker();

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                address_tv.setText(provinceMain.getAddress());
                // city_id takes the picker's city ID and region_id its province ID. Both must be
                // non-empty for Next to proceed.
                city_id=provinceMain.getCityID();
                region_id=provinceMain.getProvinceID();
                ContentUtil.makeLog("dev", "city_id:" + city_id + "region_id:" + region_id);
                dialog_add.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_add.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // An older instance being destroyed must not null out a newer instance that has already
        // set ISTANCE.
        if (ISTANCE == this) {
            ISTANCE = null;
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the previous avatar and head_img stay.
        if (resultCode == RESULT_OK) {
            Log.i("imagedata", String.valueOf(data.getData()));
            switch (requestCode) {
                case SWITCH_HEAD:
                    if (data.getData()!=null) {
                        // The preview updates at once, but head_img keeps its previous value until
                        // the upload callback fires. A Next click before then still sees the old
                        // value.
                        headIv.setImageURI(data.getData());
                        ArrayList<String> files=new ArrayList<String>();
                        files.add(data.getData().getPath());
                        new UploadPicsControl().commit(ISTANCE,files, 1, new UploadPicsControl.UploadPicCallBack() {
                            @Override
                            public void isSuccess(ArrayList<String> urls, ArrayList<String> uris) {
                                // Only the first returned URL is kept as the avatar.
                                head_img=urls.get(0);
                            }
                        });
                    }
                    break;
            }
        }
    }
}
