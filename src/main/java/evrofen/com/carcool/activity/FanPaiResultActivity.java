/*
 * Lists the picked cards in a Gallery, tracks which one is selected, and spins the pointer on a
 * long press of the instrument view. When the spin ends, the currently selected card is sent to
 * FanPaiAnswerQuestionActivity and this screen closes. The card list comes from the intent_data
 * extra set by FanPaiActivity and is shared by reference with TubatuAdapter. currentPosition links
 * the Gallery selection listener to the animation end listener.
 */
package evrofen.com.carcool.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import evrofen.com.carcool.R;
import evrofen.com.carcool.bean.CardBean;
import evrofen.com.carcool.util.StringUtils;

import java.util.List;

public class FanPaiResultActivity extends AppCompatActivity {

    private LinearLayout back_btn;
    private List<CardBean> list;
    private TubatuAdapter mPagerAdapter;
    private Gallery gallery;
    private View instrument;
    private ImageView pointer;
    RotateAnimation animation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fan_pai_result);
        gallery= (Gallery) findViewById(R.id.viewpager);
        // Unchecked cast of the Serializable extra; FanPaiActivity puts an ArrayList<CardBean>
        // under this key.
        list = (List<CardBean>) getIntent().getSerializableExtra("intent_data");
        instrument=findViewById(R.id.instrument);
        pointer=(ImageView)findViewById(R.id.pointer);
        back_btn = (LinearLayout) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mPagerAdapter =new TubatuAdapter(this,list);
        gallery.setAdapter(mPagerAdapter);
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @SuppressLint("NewApi")
			@Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only records the index; nothing else happens on selection.
                currentPosition=position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Turns from 0 to 270 degrees around a pivot at 95% of the pointer's width and 35% of its
        // height, over 500 ms.
        animation=new RotateAnimation(0,270, Animation.RELATIVE_TO_SELF,0.95f,Animation.RELATIVE_TO_SELF,0.35f);
        animation.setDuration(500);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Reads the position at the moment the spin ends, so swiping during the 500 ms
                // changes which card is sent.
                CardBean cardBean=FanPaiResultActivity.this.list.get(currentPosition);
                Intent intent=new Intent(FanPaiResultActivity.this,FanPaiAnswerQuestionActivity.class);
                intent.putExtra("intent_data",cardBean);
                startActivity(intent);
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
       instrument. setOnLongClickListener(new View.OnLongClickListener() {
           @Override
           public boolean onLongClick(View view) {
               pointer.startAnimation(animation);
               // Returning true consumes the long press so that no click follows it.
               return true;
           }
       });

    }

    /**
     * Index into list of the Gallery's selected card; it starts at 0, is written by the selection
     * listener and is read when the spin ends.
     */
    private int currentPosition;
    /**
     * Caches the views of one card_detail layout; age and ageTv are found by the same id, so both
     * refer to one TextView.
     */
    private static class ViewHolder {
        private TextView nick_name;

        private TextView age;
        private TextView distanceTv;
        private SimpleDraweeView imageIV;
        private SimpleDraweeView headIv;
        private TextView ageTv;
        private ImageView genderIv;

        public ViewHolder(View convertView) {
            headIv = (SimpleDraweeView) convertView.findViewById(R.id.avatar);
            nick_name = (TextView) convertView.findViewById(R.id.nick_name);
            age = (TextView) convertView.findViewById(R.id.age_tv);
            ageTv = (TextView) convertView.findViewById(R.id.age_tv);
            distanceTv = (TextView) convertView.findViewById(R.id.tv_distance);
            imageIV = (SimpleDraweeView) convertView.findViewById(R.id.photo_iv);
            genderIv = (ImageView) convertView.findViewById(R.id.gender_iv);

        }
    }

    /**
     * Adapter over the card list shared with the activity; getView reuses convertView through the
     * ViewHolder kept in its tag and refreshes every shown field for each position.
     */
    public static class TubatuAdapter extends BaseAdapter {
        private final List<CardBean> mList;
        private final  Context mContext;

        public TubatuAdapter(Context mContext, List<CardBean> list) {
            this.mContext=mContext;
            this.mList = list;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup container) {
            ViewHolder vh;
            if (convertView == null) {
                // Inflated with a null parent, so the layout root's own layout parameters are not
                // applied.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.card_detail, null);
                vh = new ViewHolder(convertView);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            CardBean cardBean = mList.get(position);
            vh.nick_name.setText(cardBean.name);
            vh.age.setText(cardBean.age + "");
            // A sex of "1" shows the male icon; null or any other value shows the female icon.
            vh.genderIv.setImageResource(cardBean.sex != null && cardBean.sex.equals("1") ? R.drawable.male : R.drawable.female);
            vh.headIv.setImageURI(Uri.parse(cardBean.portait));
            // An empty cover falls back to the portrait image.
            if (StringUtils.isEmpty(cardBean.cover)) {
                vh.imageIV.setImageURI(Uri.parse(cardBean.portait));
            } else {
                vh.imageIV.setImageURI(Uri.parse(cardBean.cover));
            }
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
            // The position serves as the item id.
            return position;
        }
    }

}
