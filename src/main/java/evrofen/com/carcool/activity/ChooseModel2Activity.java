/*
 * Shows a horizontal Gallery of topic templates that the caller passes as a serialized TopicBean
 * list under "intent_data", along with a string array under "ChannelBean". TubatuAdapter turns
 * each topic into a card with the author's avatar, nickname, age, gender icon and preview picture,
 * reusing views through ViewHolder. When the Gallery selects an item, the selected card grows from
 * 0.3 to 0.7 scale while the other children the Gallery currently holds shrink to 0.3. zan toggles
 * a topic's like on the server through RequestControl and updates the local count and icon at
 * once, without waiting for the reply.
 */
package evrofen.com.carcool.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import evrofen.com.carcool.R;
import evrofen.com.carcool.bean.ParamsWrapper;
import evrofen.com.carcool.bean.TopicBean;
import evrofen.com.carcool.control.RequestControl;
import evrofen.com.carcool.util.AccountUtil;
import evrofen.com.carcool.util.BarTintManger;

import java.util.List;

// 编辑中心,挑选模版,底部的图片库
public class ChooseModel2Activity extends Activity {

    private ImageView zan, hong;
    private LinearLayout back_btn;
    /**
     * Static reference to the running instance, set in onCreate; zan passes it to RequestControl.
     */
    private static ChooseModel2Activity ISTANCE;
    private String[] datas;
    private TubatuAdapter mPagerAdapter;
    private List<TopicBean> list;
    
    
    private Gallery gallery;
    
    private int falg = 0;
    private int number = 30;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choosemodel2);
        ISTANCE = this;
        // The caller must supply a non-null list here, because the adapter's getCount calls size
        // on it; the cast to List is unchecked.
        list = (List<TopicBean>) getIntent().getSerializableExtra("intent_data");
        datas = getIntent().getStringArrayExtra("ChannelBean");
        setViews();
        setListeners();
        BarTintManger.getBar(this);
        // The back button listener set just below replaces the one setListeners attached to the
        // same view, so a tap calls finish once either way.
        gallery = (Gallery) findViewById(R.id.viewpager);
        back_btn = (LinearLayout) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        mPagerAdapter = new TubatuAdapter(ChooseModel2Activity.this, list);

        gallery.setAdapter(mPagerAdapter);

        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @SuppressLint("NewApi")
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each selection builds new animators from fixed start values, so the selected
                // card jumps to 0.3 and grows to 0.7 over 400 ms, whatever its current scale.
                AnimatorSet animatorSet = new AnimatorSet();
                
                ObjectAnimator imgScaleUpYAnim = ObjectAnimator.ofFloat(view, "scaleY", 0.3f,0.7f);
                imgScaleUpYAnim.setDuration(400);
                ObjectAnimator imgScaleUpXAnim = ObjectAnimator.ofFloat(view, "scaleX", 0.3f,0.7f);
                imgScaleUpXAnim.setDuration(400);
                
                animatorSet.playTogether(imgScaleUpYAnim, imgScaleUpXAnim);
                
                animatorSet.start();
                
                // 其余未选中的条目缩小
                for(int i = 0; i < parent.getChildCount(); i++){
                    // Every child except the selected view shrinks from 0.7 to 0.3 in 100 ms. The
                    // loop covers only the children the Gallery currently holds.
                    if(parent.getChildAt(i) == view){
                        
                    }else{
                        View targetView = parent.getChildAt(i);
                        ObjectAnimator imgScaleDownYAnim = ObjectAnimator.ofFloat(targetView, "scaleY", 0.7f,0.3f);
                        imgScaleDownYAnim.setDuration(100);
                        ObjectAnimator imgScaleDownXAnim = ObjectAnimator.ofFloat(targetView, "scaleX", 0.7f,0.3f);
                        imgScaleDownXAnim.setDuration(100);
                        
                        AnimatorSet downSet = new AnimatorSet();
                        downSet.playTogether(imgScaleDownXAnim, imgScaleDownYAnim);
                        
                        downSet.start();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    private void setViews() {
        zan = (ImageView) findViewById(R.id.choose_zan_iv);
        hong = (ImageView) findViewById(R.id.choose_hong_iv);
    }

    private void setListeners() {
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * 图片库适配器
     */
    public static class TubatuAdapter extends BaseAdapter{

        private final Context mContext;
        private final List<TopicBean> mList;

        /**
         * The adapter keeps the caller's list reference as given, so it reads whatever that list
         * holds at the time each view is built.
         */
        public TubatuAdapter(Context context, List<TopicBean> data) {
            mContext = context;
            mList = data;
        }

        /**
         * Views are inflated and given a ViewHolder only when nothing is recycled. When user is
         * null, the avatar, nickname, age and gender are cleared.
         */
        public View getView(int position, View convertView, ViewGroup container) {
            ViewHolder vh;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_choosemodel, null);
                vh = new ViewHolder(convertView);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            TopicBean topicBean = mList.get(position);
            if (topicBean.user != null) {
                vh.headIv.setImageURI(Uri.parse(topicBean.user.snap));
                vh.nick_name.setText(topicBean.user.nick_name);
                vh.age.setText(topicBean.user.birthday + "");
                // Only a sex of "1" gives the male icon; any other string, such as "2" or "",
                // gives the female icon.
                vh.genderIv.setImageResource(topicBean.user.sex.equals("1") ? R.drawable.male : R.drawable.female);
            } else {
                vh.headIv.setImageURI((Uri) null);
                vh.nick_name.setText("");
                vh.age.setText("");
                vh.genderIv.setImageDrawable(null);
            }
            
            // The preview image is set for every item, whether or not it has a user.
            vh.imageIV.setImageURI(Uri.parse(topicBean.preview_pic));
            return convertView;
        }

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids stay tied to topics only while the list order
			// does not change.
			return position;
		}
    }

    /**
     * 点赞
     */
    private void zan(TopicBean topic) {
        // Acts only when showLoginView returns false. The boolean sent with the request is the
        // like state before the toggle: true when is_praised is 1.
        if (!AccountUtil.showLoginView(this)) {
            new RequestControl(ISTANCE).Request4TopicPraise(new ParamsWrapper().userId().topicId(topic.topic_id), topic.is_praised == 1? true: false,
                    new RequestControl.TopicPraiseCallback() {
                        @Override
                        public void executeResult(int praiseCount) {
                        }
                    });
            // The local state flips without waiting for the callback, whose praiseCount is
            // ignored. For example, with praise_cnt "5" and is_praised going from 0 to 1 the text
            // becomes "6", and a second call brings it back to "5". praise_cnt must hold a decimal
            // integer string, or parseInt throws.
            topic.is_praised = (topic.is_praised + 1) % 2;
            int parseInt = Integer.parseInt(topic.praise_cnt);
            topic.praise_cnt = (parseInt + (topic.is_praised == 1 ? 1 : -1)) + "";
            zan.setImageResource(topic.is_praised == 1 ? R.drawable.thumb_sel_ok : R.drawable.thumb_sel);
        }
    }

    /**
     * Caches the child views of one item_choosemodel card, so a recycled view skips the
     * findViewById lookups.
     */
    private static class ViewHolder {

        private SimpleDraweeView headIv;
        private TextView nick_name;
        private TextView age;
        private TextView ageTv;
        private TextView distanceTv;
        private SimpleDraweeView imageIV;
        private ImageView genderIv;

        public ViewHolder(View view) {
            headIv = (SimpleDraweeView) view.findViewById(R.id.avatar);
            nick_name = (TextView) view.findViewById(R.id.nick_name);
            age = (TextView) view.findViewById(R.id.age_tv);
            ageTv = (TextView) view.findViewById(R.id.age_tv);
            distanceTv = (TextView) view.findViewById(R.id.tv_distance);
            imageIV = (SimpleDraweeView) view.findViewById(R.id.photo_iv);
            genderIv = (ImageView) view.findViewById(R.id.gender_iv);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // MobclickAgent needs this onResume paired with onPause below for each visible period.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
