/*
 * Shows one picked card's name, age and portrait with a question taken at random from its
 * questionList, and sends the typed answer to the server. The CardBean arrives as the intent_data
 * extra from FanPaiResultActivity. After the answer request's callback, a dialog lets the user
 * either start a new FanPaiActivity or simply leave, and both choices close this screen.
 */
package evrofen.com.carcool.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import evrofen.com.carcool.R;
import evrofen.com.carcool.bean.CardBean;
import evrofen.com.carcool.bean.ParamsWrapper;
import evrofen.com.carcool.bean.QuestionBean;
import evrofen.com.carcool.control.RequestControl;
import evrofen.com.carcool.selfview.OkAndCancelDialog;
import evrofen.com.carcool.util.ContentUtil;

import java.util.Random;

public class FanPaiAnswerQuestionActivity extends AppCompatActivity {
    private TextView name;
    private TextView age;
    private SimpleDraweeView imageIV;
    private SimpleDraweeView portrait;
    private TextView question;
    private View submit;
    private RequestControl control;
    private CardBean cb;
    private QuestionBean currentQuestion;

    private  OkAndCancelDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fan_pai_answer_question);
        control = new RequestControl(this);
        name = (TextView) findViewById(R.id.nick_name);
        age = (TextView) findViewById(R.id.age_tv);
        imageIV = (SimpleDraweeView) findViewById(R.id.photo_iv);
        portrait = (SimpleDraweeView) findViewById(R.id.avatar);
        question = (TextView) findViewById(R.id.question);
        submit = findViewById(R.id.submit);
        // Read before any field is used; the rest of onCreate requires this extra to be present.
        cb = (CardBean) getIntent().getSerializableExtra("intent_data");
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        name.setText(cb.name);
        age.setText("" + cb.age);
        // Both image views show the portrait; the card's cover is not used on this screen.
        imageIV.setImageURI(Uri.parse(cb.portait));
        portrait.setImageURI(Uri.parse(cb.portait));
        if (cb.questionList.size() > 0) {
            Random ran = new Random();
            // nextInt(size) returns 0..size-1, so with 3 questions any of indexes 0, 1 and 2 can
            // be chosen.
            int num = ran.nextInt(cb.questionList.size());
            currentQuestion = cb.questionList.get(num);
        } else {
            // With no questions a placeholder QuestionBean is built, so the submit path still has
            // text to show and an id to send.
            currentQuestion = new QuestionBean();
            currentQuestion.question = "没有问题";
            currentQuestion.id = "16";
        }
        question.setText(currentQuestion.question);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looked up on every tap so the latest text is read; an empty answer only shows a
                // toast and sends nothing.
                String answer = ((EditText) findViewById(R.id.answer)).getText().toString();
                if (answer.length() == 0) {
                    ContentUtil.makeToast(FanPaiAnswerQuestionActivity.this, "请回答问题~");
                } else {
                    // Sends the card's user_id as the recipient, the answer text and the chosen
                    // question's id; the other builder calls take no arguments here.
                    control.RequestAnswerCardQuestion(new ParamsWrapper().add_from_user_id()
                                    .to_user_id("" + cb.user_id).answer(answer)
                                    .coverId()
                                    .question_id(currentQuestion.id),
                            new RequestControl.AnswerCardQuestionCallback() {
                                @Override
                                public void executeResult(String object) {
                                    // Shown only once the callback runs; the first button starts
                                    // FanPaiActivity again, the second just closes, and both
                                    // dismiss the dialog and finish this screen.
                                    dialog = new OkAndCancelDialog(FanPaiAnswerQuestionActivity.this,
                                            "",
                                            "你的真心话已经提交给对方，请耐心等待回复。",
                                            "再翻一次",
                                            "回到发现",
                                            new OkAndCancelDialog.OnClickOk() {
                                                @Override
                                                public void execute() {
                                                    Intent intent = new Intent(FanPaiAnswerQuestionActivity.this, FanPaiActivity.class);
                                                    startActivity(intent);
                                                    dialog.dismiss();
                                                    finish();
                                                }
                                            },
                                            new OkAndCancelDialog.OnClickCancel() {
                                                @Override
                                                public void execute() {
                                                    dialog.dismiss();
                                                    finish();
                                                }
                                            });
                                    dialog.show();
                                }
                            });
                }
            }
        });
    }

}
