/*
 * Loads the user's flip-card settings once in onCreate, and show fills the screen from the reply.
 * The two check boxes come from car_check and user_check, and the question list is split into kaku
 * and custom. Each later change to either box sends both current values together, so the server
 * always gets the pair. The question lists are handed to TrueWordsSettingActivity as they stand,
 * and nothing here reloads them when that screen returns.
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
import evrofen.com.carcool.bean.ParamsWrapper;
import evrofen.com.carcool.bean.QuestionBean;
import evrofen.com.carcool.control.RequestControl;
import evrofen.com.carcool.util.BarTintManger;
import evrofen.com.carcool.util.ContentUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Flip-card settings: who may flip my card (car_check / user_check, sent with SET_CONFIG) and
 * my "true words" questions, loaded with QUESTION_DETAIL and edited in TrueWordsSettingActivity.
 * Questions of type "0" are the built-in (KAKU) ones, all others my own.
 */
public class FanPaiSettingActivity extends Activity {
    /**
     * Filled only once the detail reply arrives; before that, opening the true-words screen passes
     * empty lists.
     */
    private ArrayList<QuestionBean> kaku = new ArrayList<QuestionBean>();
    private ArrayList<QuestionBean> custom = new ArrayList<QuestionBean>();
    private CheckBox carCheck, userCheck;
    private RequestControl control;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fanpai_setting);
        BarTintManger.getBar(this);
        ((TextView) findViewById(R.id.title)).setText("翻牌设置");
        carCheck = (CheckBox) findViewById(R.id.car_check);
        userCheck = (CheckBox) findViewById(R.id.user_check);
        control = new RequestControl(this);
        control.Request4QuestionDetail(new ParamsWrapper().userId(), new RequestControl.QuestionDetailCallback() {
            @Override
            public void executeResult(JSONObject object) {
                // A null reply leaves the boxes as the layout set them and with no listeners, so
                // taps send nothing.
                if (object != null) {
                    show(object);
                }
            }
        });
        findViewById(R.id.rl_true_words).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FanPaiSettingActivity.this, TrueWordsSettingActivity.class);
                // Both lists are passed as Serializable extras, which requires QuestionBean to be
                // serializable.
                intent.putExtra("intent_data", custom);
                intent.putExtra("KAKU_QUESTION", kaku);
                startActivity(intent);
            }
        });
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void show(JSONObject object) {
        // optInt gives 0 for a missing or non-numeric field, so only an explicit 1 ticks a box.
        carCheck.setChecked(object.optInt("car_check") == 1);
        userCheck.setChecked(object.optInt("user_check") == 1);
        JSONArray questions = object.optJSONArray("data");
        Gson gson = new Gson();
        // The null check sits in the loop condition, so a missing "data" array just skips the
        // loop.
        for (int i = 0; questions != null && i < questions.length(); i++) {
            QuestionBean qb = gson.fromJson(questions.optJSONObject(i).toString(), QuestionBean.class);
            ("0".equals(qb.type) ? kaku : custom).add(qb);
        }
        // Listeners are set after the saved state is shown, so showing it sends nothing.
        CompoundButton.OnCheckedChangeListener save = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reads both boxes when the request is sent, not just the one that changed. For
                // example, unticking user_check while car_check is on sends car_check 1 and
                // user_check 0.
                control.Request4IdentifySetting(new ParamsWrapper().userId().add("car_check", carCheck.isChecked() ? "1" : "0")
                        .add("user_check", userCheck.isChecked() ? "1" : "0"), new RequestControl.IdentifySettingCallback() {
                    @Override
                    public void executeResult(JSONObject object) {
                        // The reply is only logged, so a failed save still leaves the box showing
                        // the new state.
                        ContentUtil.makeLog("lzz", "set_config");
                    }
                });
            }
        };
        carCheck.setOnCheckedChangeListener(save);
        userCheck.setOnCheckedChangeListener(save);
    }
}
