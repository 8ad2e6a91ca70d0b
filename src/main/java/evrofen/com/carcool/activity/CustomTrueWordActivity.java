/*
 * Lets the user type a question of at most 40 characters with a live "n/40" counter and submits it
 * with the user id through RequestControl. The TextWatcher truncates anything longer, and the ok
 * button sends the text as "question". When the callback fires, the screen opens
 * FanPaiSettingActivity and closes itself.
 */
package evrofen.com.carcool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import evrofen.com.carcool.R;
import evrofen.com.carcool.bean.ParamsWrapper;
import evrofen.com.carcool.control.RequestControl;
import evrofen.com.carcool.util.ContentUtil;

import org.json.JSONObject;

public class CustomTrueWordActivity extends AppCompatActivity {
    private TextView ok;
    private EditText edit_question;
    private TextView words_num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_true_word);

        ok = (TextView)findViewById(R.id.ok);
        edit_question = (EditText)findViewById(R.id.edit_question);
        words_num = (TextView)findViewById(R.id.words_num);
        // Matches the empty field before any text change fires the watcher.
        words_num.setText("0/40");

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        edit_question.addTextChangedListener(watcher);

        ok.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {

                // Reads the text at click time; the 40-character cap comes only from the watcher.
                new RequestControl(CustomTrueWordActivity.this).Request4AddQuestion(new ParamsWrapper().userId().add("question",edit_question.getText().toString()),new RequestControl.AddQuestionCallback(){

                    @Override
                    public void executeResult(JSONObject obj) {
                        ContentUtil.makeLog("devone", "添加问题成功！");
                        Intent in = new Intent(CustomTrueWordActivity.this, FanPaiSettingActivity.class);
                        startActivity(in);
                        // finish removes this screen, so going back from the next screen does not
                        // return here.
                        finish();
                    }
                });


            }
        });
    }



    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int len = edit_question.length();
            if(len>40){
                // Replacing the text fires onTextChanged again, now with length 40, so this branch
                // does not repeat; pasting 45 characters keeps the first 40 and shows "40/40".
                edit_question.setText(s.subSequence(0, 40));
                // setText resets the cursor, so it is moved back to the end.
                edit_question.setSelection(edit_question.length());
                len = 40;
                ContentUtil.makeToast(CustomTrueWordActivity.this,"只能输入40个字符哦~");
            }
            words_num.setText(len + "/40");
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
