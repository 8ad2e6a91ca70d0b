/*
 * Lists two sets of questions from the intent, one under "KAKU_QUESTION" and one under
 * "intent_data". Each question is a row with a radio button showing whether it is selected, and an
 * "add" row ends the custom list. onCreate must create viewHolders before init fills it. Toggling
 * any row sends the ids of all checked rows in both lists through RequestControl, while the add
 * row opens CustomTrueWordActivity and closes this screen.
 */
package evrofen.com.carcool.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import evrofen.com.carcool.R;
import evrofen.com.carcool.bean.ParamsWrapper;
import evrofen.com.carcool.bean.QuestionBean;
import evrofen.com.carcool.control.RequestControl;
import evrofen.com.carcool.util.ContentUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrueWordsSettingActivity extends AppCompatActivity {

    private ArrayList<QuestionBean> customQuestionBeans;
    private ArrayList<QuestionBean> kakuQuestionBeans;

    private LinearLayout custom_question_container;
    private LinearLayout kaku_question_container;
    private RequestControl control;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_true_words_setting);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        customQuestionBeans = (ArrayList<QuestionBean>) getIntent().getSerializableExtra("intent_data");
        kakuQuestionBeans = (ArrayList<QuestionBean>)getIntent().getSerializableExtra("KAKU_QUESTION");

        custom_question_container = ( LinearLayout)findViewById(R.id.custom_question_container);
        kaku_question_container = (LinearLayout) findViewById(R.id.kaku_question_container);
        control = new RequestControl(this);
        // init appends to this list, so it has to exist first.
        viewHolders = new ArrayList<>();
        init();
    }
    private void init(){
        // Clearing first makes init rebuild the rows from scratch instead of adding to rows
        // already shown.
        custom_question_container.removeAllViews();
        kaku_question_container.removeAllViews();
        //KAKU
        for(int i = 0; i< kakuQuestionBeans.size(); i++){
            ViewHolder vh =null;
            // Only the final row of this group hides its divider line: with three questions, the
            // first two show it and the third hides it.
            if(i ==  kakuQuestionBeans.size()-1){
                vh = new ViewHolder(this, kakuQuestionBeans.get(i),View.INVISIBLE);
                vh.addView(kaku_question_container );
            }else{
                vh = new ViewHolder(this, kakuQuestionBeans.get(i),View.VISIBLE);
                vh.addView(kaku_question_container );
            }
            viewHolders.add(vh);
        }


        //Customer
        for(int j= 0; j< customQuestionBeans.size(); j++){
            ViewHolder vh = new ViewHolder(this, customQuestionBeans.get(j),View.VISIBLE);
            vh.addView(custom_question_container);
            viewHolders.add(vh);
        }
        // trailing "add" entry, not tracked in viewHolders
        ViewHolder vh = new ViewHolder(this,null,View.VISIBLE);
         vh.addView(custom_question_container);

    }

    private ArrayList<ViewHolder> viewHolders;
    /**
     * Builds a JSON array of the ids, as strings, of every checked row in display order, so rows
     * with ids 3 and 7 checked give ["3","7"]. The add row is never put in viewHolders, so its
     * null question is never read here.
     */
    public String getIds(){
        JSONArray array = new JSONArray();
        for(int i= 0; i< viewHolders.size(); i++){
            if( viewHolders.get(i).rb.isChecked()){
                array.put(""+viewHolders.get(i).qb.id);
            }
        }
        return array.toString();
    }

    /**
     * One inflated question row; a null qb makes it the add row.
     */
    public class ViewHolder{

        private QuestionBean qb;
        private TextView tv;
        private RadioButton rb;
        private boolean isChecked;
        private ImageView iv;
        private View _view;
        public ViewHolder(Context context, QuestionBean qb ,int visibility){
            this.qb = qb;

            this._view =  LayoutInflater.from(context).inflate(R.layout.question_setting, null);
            // Rows are 100 pixels tall and indented by 70 pixels; these are raw pixel values and
            // are not scaled for screen density.
            ViewGroup.LayoutParams _para = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100);
            LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) _para;
            para.leftMargin = 70;
            _view.setLayoutParams(para);

            if(qb==null ) {
                tv = ((TextView) _view.findViewById(R.id.question));
                rb = ((RadioButton) _view.findViewById(R.id.checkbox));
                iv = ((ImageView) _view.findViewById(R.id.line));
                ((TextView) tv).setText("添加");
                rb.setVisibility(View.INVISIBLE);
                iv.setVisibility(View.INVISIBLE);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent addTrueWordintent = new Intent(TrueWordsSettingActivity.this, CustomTrueWordActivity.class);
                        startActivity(addTrueWordintent);
                        finish();
                    }
                });
            }else{
                tv = ((TextView) _view.findViewById(R.id.question));
                rb = ((RadioButton) _view.findViewById(R.id.checkbox));
                iv = ((ImageView) _view.findViewById(R.id.line));
                ((TextView) tv).setText(qb.question);
                // A row starts selected only when is_selected is exactly "1"; null or any other
                // value leaves it unchecked.
                isChecked = qb.is_selected != null && qb.is_selected.equals("1");
                rb.setChecked(isChecked);
                iv.setVisibility(visibility);
                rb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a RadioButton cannot uncheck it, so the row keeps its own flag
                        // and sets the button from it. This lets a second tap clear the selection.
                        isChecked = !isChecked;
                        rb.setChecked(isChecked);
                        // The check state changes before getIds runs, so the request carries the
                        // full selection including this change; the response is only logged.
                        control.Request4SeletedQuestionList(new ParamsWrapper().userId().add("ids", TrueWordsSettingActivity.this.getIds()),
                                new RequestControl.SeletedQuestionListCallback() {
                                    @Override
                                    public void executeResult(JSONObject obj) {
                                        ContentUtil.makeLog("trace", "   ~~");
                                    }
                                });
                    }
                });
            }
        }


        /**
         * Each holder's view can go into only one container, because adding a view that already
         * has a parent throws.
         */
        public void addView(LinearLayout ll){
            ll.addView( this._view );
        }
    }
}
