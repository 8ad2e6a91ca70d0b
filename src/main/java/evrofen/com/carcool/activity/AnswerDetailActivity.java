/*
 * Shows every answer given to one question in a list, with each row offering the answerer's
 * profile and a chat button. onCreate reads a serialized list of AnswerDetailBean, the question id
 * and the question text from the intent. init then groups the beans by draw_log.question_id into
 * questionMap and hands only the group for the requested id to AnswerDetailAdapter. Tapping an
 * avatar opens UserActivity. Tapping reply opens ChatActivity, but only when
 * AccountUtil.showLoginView returns false.
 */
package evrofen.com.carcool.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import evrofen.com.carcool.R;
import evrofen.com.carcool.bean.AnswerDetailBean;
import evrofen.com.carcool.selfview.swipemenulistview.SwipeMenuListView;
import evrofen.com.carcool.util.AccountUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class AnswerDetailActivity extends AppCompatActivity {
    private AnswerDetailAdapter adapter;
    private SwipeMenuListView container;
    /**
     * Raw map from question id to an ArrayList of the AnswerDetailBean entries for that question.
     * init fills it.
     */
    private HashMap questionMap;
    private ArrayList<AnswerDetailBean> beans;
    private String questionid;
    private TextView question_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_detail);
        beans=(ArrayList<AnswerDetailBean>) getIntent().getSerializableExtra("intent_data");
        questionid=getIntent().getStringExtra("id");
        question_content= (TextView) findViewById(R.id.question_content);
        container= (SwipeMenuListView) findViewById(R.id.container);
        questionMap=new HashMap();
        initBack();
        question_content.setText(getIntent().getStringExtra("question"));
        init();
    }

    private void initBack() {
        View viewById = findViewById(R.id.back_btn);
        viewById.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               AnswerDetailActivity.this.finish();
            }
        });
    }

    private void init() {
        // Groups the beans in one pass and skips null entries. For example, beans for questions
        // q1, q2, q1 give q1: [b0, b2] and q2: [b1].
        for(int i=0;i<beans.size();i++){
            AnswerDetailBean db=beans.get(i);
            if(db!=null) {
                if (questionMap.containsKey(beans.get(i).draw_log.question_id)) {
                    ArrayList<AnswerDetailBean> qlist = (ArrayList<AnswerDetailBean>) questionMap.get(db.draw_log.question_id);
                    if (qlist == null) qlist = new ArrayList<AnswerDetailBean>();
                    // The list is changed in place, so the map entry sees the new bean without
                    // another put.
                    qlist.add(db);
                } else {
                    ArrayList<AnswerDetailBean> qlist = new ArrayList<AnswerDetailBean>();
                    qlist.add(db);
                    questionMap.put(db.draw_log.question_id, qlist);
                }
            }
        }
        // If no bean has the requested question id, data is null and the adapter shows no rows.
        ArrayList<AnswerDetailBean> data = (ArrayList<AnswerDetailBean>) questionMap.get(questionid);
        adapter=new AnswerDetailAdapter(this,data);
        container.setAdapter(adapter);
    }

    public  class AnswerDetailAdapter extends BaseAdapter {
        private  LayoutInflater mInflater;
        private ArrayList<AnswerDetailBean> beans=new ArrayList<>();
        private Context context;
        public AnswerDetailAdapter(Context context,ArrayList<AnswerDetailBean> beans){
            this.context=context;
            // Replaces the default empty list with the caller's list, which may be null. getCount
            // guards against that case.
            this.beans=beans;
        }
        @Override
        public int getCount() {
            // A null list counts as empty, so the ListView asks for no rows.
            return beans == null ? 0 : beans.size();
        }

        @Override
        public Object getItem(int position) {
            return beans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            AnswerDetailAdapter.ViewHolder holder;
            // A row is inflated only when there is no recycled view. Its child views are cached in
            // a ViewHolder stored as the view's tag, so recycled rows skip the lookups.
            if (convertView==null) {
                mInflater= LayoutInflater.from(context);
                convertView=mInflater.inflate(R.layout.layout_answer_detail,null);
                holder=new AnswerDetailAdapter.ViewHolder();
                holder.head= (SimpleDraweeView) convertView.findViewById(R.id.head);
                holder.vipmark= (ImageView) convertView.findViewById(R.id.vipmark);
                holder.answerer_name= (TextView) convertView.findViewById(R.id.answerer_name);
                holder.answer_content= (TextView) convertView.findViewById(R.id.answer_content);
                holder.answer_time= (TextView) convertView.findViewById(R.id.answer_time);
                holder.reply= (ImageView) convertView.findViewById(R.id.reply);
                holder.pic= (ImageView) convertView.findViewById(R.id.pic);
                convertView.setTag(holder);
            }else{
                holder= (AnswerDetailAdapter.ViewHolder) convertView.getTag();
            }
            if(beans!=null){
                final AnswerDetailBean bean=beans.get(position);
                if(bean!=null){
                    holder.head.setImageURI(Uri.parse(bean.user.snap));
                    holder.answerer_name.setText(bean.user.nick_name);
                    holder.answer_content.setText(bean.draw_log.answer);
                    // Listeners are attached again on every bind, so a recycled row always acts on
                    // the bean now at its position.
                    holder.head.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent=new Intent(context,UserActivity.class);
                            intent.putExtra("intent_data",bean.user.user_id);
                            context.startActivity(intent);
                        }
                    });
                    holder.reply.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(!AccountUtil.showLoginView(AnswerDetailActivity.this)){
                                Intent intent=new Intent(AnswerDetailActivity.this,ChatActivity.class);
                                // ChatActivity receives a String array holding the nick name, the
                                // user id and the snap value, in that order.
                                intent.putExtra("intent_data",new String[]{bean.user.nick_name,bean.user.user_id,bean.user.snap});
                                startActivity(intent);
                            }
                        }
                    });
                }
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
            return convertView;
        }
        public class ViewHolder {
            public SimpleDraweeView head;
            public ImageView vipmark;
            public TextView answerer_name;
            public TextView answer_content;
            public TextView answer_time;
            public ImageView reply;
            public ImageView pic;
        }
    }
}
