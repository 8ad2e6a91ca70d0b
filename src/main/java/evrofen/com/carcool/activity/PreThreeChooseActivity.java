/*
 * Offers up to five car labels as single-choice check boxes and submits them together with the
 * labels picked earlier. onCreate takes the StringBean passed in "intent_data" and binds the five
 * boxes to one shared check listener. init() then requests the car labels and writes each label's
 * name and id onto a box. The listener keeps at most one id in beans.car. The confirm button
 * serializes the whole bean to JSON, sends it with the user id, and opens RecFriendsActivity when
 * the reply code is 0.
 */
package evrofen.com.carcool.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.gson.Gson;

import evrofen.com.carcool.R;
import evrofen.com.carcool.bean.ISMeBean;
import evrofen.com.carcool.bean.ParamsWrapper;
import evrofen.com.carcool.bean.StringBean;
import evrofen.com.carcool.control.RequestControl;
import evrofen.com.carcool.util.BarTintManger;
import evrofen.com.carcool.util.ContentUtil;

import java.util.ArrayList;

public class PreThreeChooseActivity extends Activity{
    public static PreThreeChooseActivity ISTANCE ;
    private TextView ok;   //确定
    /**
     * Sized in init() to one slot per returned label.
     */
    private String[] ids ;
    /**
     * Fixed at five boxes; init() fills them by label index, so the first label goes to tvs[0],
     * the second to tvs[1], and so on.
     */
    private CheckBox[] tvs;
    private ArrayList<ISMeBean> list;
    private StringBean beans = new StringBean();
    /**
     * Counts check-state changes; 0 means nothing has been chosen yet
     */
    private int  i=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_choose_three);
        BarTintManger.getBar(this);
        ISTANCE=this;
        beans = (StringBean) getIntent().getSerializableExtra("intent_data");
        setViews();     // view实例化
        setListeners();  // 监听事件注册
        init();
    }

    //view实例化
    private void setViews() {

        ok = (TextView) findViewById(R.id.pre_choose_three_ok);
        tvs = new CheckBox[5];
        tvs[0] = (CheckBox) findViewById(R.id.pre_choose_rb_01);
        tvs[1] = (CheckBox) findViewById(R.id.pre_choose_rb_02);
        tvs[2] = (CheckBox) findViewById(R.id.pre_choose_rb_03);
        tvs[3] = (CheckBox) findViewById(R.id.pre_choose_rb_04);
        tvs[4] = (CheckBox) findViewById(R.id.pre_choose_rb_05);

    }



    /******************************
     * 监听事件注册
     ***************************/
    private void setListeners() {
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ISTANCE.finish();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A recorded check change and at least one car id are both needed; otherwise the
                // choose toast is shown and nothing is sent.
                if(i==0 || beans.car.isEmpty()){
                    ContentUtil.makeToast(ISTANCE, getResources().getString(R.string.choose));
                    return;
                }
                Gson gson = new Gson();
                String value = gson.toJson(beans);
                ContentUtil.makeLog("debug","value:"+value);
                // The JSON of the whole bean, including its like, favorite and car lists, is sent
                // as the label parameter together with the user id.
                new RequestControl(ISTANCE).RequestLableAdd(new ParamsWrapper().userId().label(value), new RequestControl.LableAddCallBack() {
                    @Override
                    public void add(int code) {
                        // Only code 0 moves on; any other code leaves the user on this screen with
                        // no message.
                        switch(code){
                            case 0:
                                Intent intent = new Intent(ISTANCE,RecFriendsActivity.class);
                                startActivity(intent);
                                break;
                        }
                    }
                });

            }
        });
        CompoundButton.OnCheckedChangeListener ckListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Runs for every change, including the unchecks caused by the loop below, so i can
                // exceed the number of user taps.
                i++;
                String id ;
                if(isChecked){
                    // A box that got no label id in init() cannot stay checked; unchecking it
                    // re-enters this listener with isChecked false.
                    if(buttonView.getTag()==null){
                        buttonView.setChecked(false);
                        return;
                    }
                    // Makes the boxes act as a radio group. Each other box is unchecked and turned
                    // grey; each uncheck re-enters this listener and removes that box's id from
                    // beans.car.
                    for(CheckBox box : tvs){
                        box.setTextColor(getResources().getColor(R.color.color_white));
                        if(!buttonView.equals(box)){
                            box.setChecked(false);
                            box.setTextColor(getResources().getColor(R.color.font04));

                        }
                    }
                    // Cleared before adding, so car holds only the one chosen id.
                    beans.car.clear();
                    id = buttonView.getTag().toString();
                    beans.car.add(id);
                    ContentUtil.makeLog("debug","id:"+id);
                }else{
                    // The tag is converted to a String because car holds ids as strings, and the
                    // entry is removed by equal value.
                    beans.car.remove(String.valueOf(buttonView.getTag()));
                    buttonView.setTextColor(getResources().getColor(R.color.font04));
                }
            }
        };
        for(CheckBox checkBox: tvs){
            checkBox.setOnCheckedChangeListener(ckListener);
        }
    }

    /*************************
     * 网络请求
     **************************/
    private void init() {
        new RequestControl(ISTANCE).RequestLableCar(new ParamsWrapper(), new RequestControl.LableCarCallBack() {
            @Override
            public void car(ArrayList<ISMeBean> list) {
                ISTANCE.list = list;
                ids = new String[list.size()];
                // Label i fills box i. Boxes beyond the label count keep their layout text and a
                // null tag, so the check listener will not let them stay checked.
                for(int i=0;i<list.size();i++){
                    tvs[i].setText(list.get(i).label_name);
                    tvs[i].setTextColor(getResources().getColor(R.color.font04));
                    tvs[i].setTag(list.get(i).label_id);
                }
            }
        });
    }
}
