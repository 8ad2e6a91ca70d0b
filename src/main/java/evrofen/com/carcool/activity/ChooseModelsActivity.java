/*
 * Shows topics passed in through the intent as a swipeable pager of scaled cards. A like button
 * and an edit button act on the page the pager last reported while scrolling. onCreate reads the
 * topics and a channel string array, wires views and listeners, then hands the list to
 * TubatuAdapter, which binds each card's user info and preview picture. Liking sends a request
 * through RequestControl and at once toggles the topic's praised flag and count locally; editing
 * opens GraphProcessActivity when the topic's zhuan_check allows it. A static field refers to the
 * live instance from onCreate until onDestroy.
 */
package evrofen.com.carcool.activity;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import evrofen.com.carcool.R;
import evrofen.com.carcool.adapter.RecyclingPagerAdapter;
import evrofen.com.carcool.bean.ParamsWrapper;
import evrofen.com.carcool.bean.TopicBean;
import evrofen.com.carcool.control.RequestControl;
import evrofen.com.carcool.selfview.ClipViewPager;
import evrofen.com.carcool.selfview.DynamicHeightSimpleDraweeView;
import evrofen.com.carcool.selfview.ScalePageTransformer;
import evrofen.com.carcool.util.AccountUtil;
import evrofen.com.carcool.util.BarTintManger;
import evrofen.com.carcool.util.ContentUtil;
import evrofen.com.carcool.util.MapUtil;

import java.util.List;

public class ChooseModelsActivity extends Activity {
    private ClipViewPager mViewPager;
    private TubatuAdapter mPagerAdapter;
    private List<TopicBean> list;
    private int falg = 0;
    private int number = 30;
    private LinearLayout back_btn;
    private ImageView zan;
    private ImageView hong;
    private String[] datas;
    /**
     * Set to this instance in onCreate and cleared in onDestroy.
     */
    private static ChooseModelsActivity ISTANCE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choosemodel);
        ISTANCE = this;
        // Unchecked cast: the intent must carry a serializable List of TopicBean. The adapter and
        // the button handlers read it by index, so it must not be null.
        list = (List<TopicBean>) getIntent().getSerializableExtra("intent_data");
        // The edit handler reads datas[0] and datas[1], so this array needs at least two entries
        // whenever the edit button can be pressed.
        datas = getIntent().getStringArrayExtra("ChannelBean");
        // setViews must run before setListeners, which registers on mViewPager and uses zan and
        // hong.
        setViews();
        setListeners();
        BarTintManger.getBar(this);
        // Touches anywhere in page_container go straight to the pager, so swipes on the area
        // around the clipped pager still move it. The returned value tells the container whether
        // the pager consumed the event.
        findViewById(R.id.page_container).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mViewPager.dispatchTouchEvent(event);
            }
        });
        back_btn = (LinearLayout) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ChooseModelsActivity.this.finish();
            }
        });
        mPagerAdapter = new TubatuAdapter(this, list);
        mViewPager.setAdapter(mPagerAdapter);
    }

    private void setViews() {
        zan = (ImageView) findViewById(R.id.choose_zan_iv);
        hong = (ImageView) findViewById(R.id.choose_hong_iv);
        mViewPager = (ClipViewPager) findViewById(R.id.viewpager);
        // The true flag reverses the drawing order of child pages while the transformer scales
        // them.
        mViewPager.setPageTransformer(true, new ScalePageTransformer());
    }

    private void setListeners() {
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, float positionOffset, int positionOffsetPixels) {

                zan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        zan(list.get(position));
                    }
                });
                // The icon is refreshed on the same callback, so it shows the praised state of the
                // card the buttons now target.
                zan.setImageResource(list.get(position).is_praised == 1 ? R.drawable.thumb_sel_ok : R.drawable.thumb_sel);
                hong.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A zhuan_check of "0" blocks editing with a no-permission toast; any
                        // other value, null included, goes to the editor.
                        if ("0".equals(list.get(position).zhuan_check)) {
                            ContentUtil.makeToast(ChooseModelsActivity.this, "无权限");
                        } else {
                            // The editor gets the two channel strings plus the card's preview_pic,
                            // hong_id and origin_hong_id, in that order.
                            GraphProcessActivity.startEditActivity(
                                    ChooseModelsActivity.this
                                    , datas[0]
                                    , datas[1]
                                    , new String[]{list.get(position).preview_pic
                                            , list.get(position).hong_id
                                            , list.get(position).origin_hong_id
                                    }
                            );
                        }

                    }
                });
            }

            @Override
            public void onPageSelected(final int position) {


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Nothing more happens when showLoginView returns true. Otherwise the praise request is sent,
     * passing the state before toggling (true means undo a like), and the bean and icon change at
     * once without waiting for the reply, whose count argument is ignored.
     */
    private void zan(TopicBean topicBean) {
        if (AccountUtil.showLoginView(this)) {
        } else {
            //请求赞后台接口
            new RequestControl(this).Request4TopicPraise(new ParamsWrapper().userId().topicId(topicBean.topic_id), topicBean.is_praised == 1, new RequestControl.TopicPraiseCallback() {
                @Override
                public void executeResult(int praised_cnt) {
                }
            });
            //赞：是-》否-》置1-》置0
            topicBean.is_praised = (topicBean.is_praised + 1) % 2;
            // The toggle maps 0 to 1 and 1 to 0, and the count follows: a praise_cnt of "5"
            // becomes "6" on liking and goes back to "5" on unliking. praise_cnt must hold a
            // decimal integer, or parseInt throws NumberFormatException.
            topicBean.praise_cnt = "" + (Integer.parseInt(topicBean.praise_cnt) + (topicBean.is_praised == 1 ? 1 : -1));
            zan.setImageResource(topicBean.is_praised == 1 ? R.drawable.thumb_sel_ok : R.drawable.thumb_sel);
        }
    }

    /**
     * Holds the view lookups for one inflated card, so a reused card skips findViewById.
     */
    private static class ViewHolder {
        private SimpleDraweeView headIv;
        private TextView nick_name;
        private TextView age;
        private TextView ageTv;
        private TextView distanceTv;
        private DynamicHeightSimpleDraweeView imageIV;
        private ImageView genderIv;
        private LinearLayout location_ll;


        public ViewHolder(View v) {
            headIv = (SimpleDraweeView) v.findViewById(R.id.avatar);
            nick_name = (TextView) v.findViewById(R.id.nick_name);
            age = (TextView) v.findViewById(R.id.age_tv);
            ageTv = (TextView) v.findViewById(R.id.age_tv);
            distanceTv = (TextView) v.findViewById(R.id.tv_distance);
            imageIV = (DynamicHeightSimpleDraweeView) v.findViewById(R.id.photo_iv);
            genderIv = (ImageView) v.findViewById(R.id.gender_iv);
            location_ll = (LinearLayout) v.findViewById(R.id.choose_mode_location);
        }
    }

    /**
     * Supplies one card per topic. getView may receive an earlier card as convertView, which is
     * why every user field is either set or cleared on each bind.
     */
    public static class TubatuAdapter extends RecyclingPagerAdapter {
        private final Context mContext;
        private final List<TopicBean> mList;

        public TubatuAdapter(Context mContext, List<TopicBean> mList) {
            this.mContext = mContext;
            this.mList = mList;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup container) {
            final ViewHolder vh;
            if (null == convertView) {
                // A new card is inflated with no parent, and its holder is stored as the view tag
                // for later reuse.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_choosemodel, null);
                vh = new ViewHolder(convertView);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            final TopicBean topicBean = mList.get(position);
            // Avatar, name, age, distance and gender are set from the topic's user, or cleared
            // when it has none.
            if (null != topicBean.user) {
                vh.headIv.setImageURI(Uri.parse(topicBean.user.snap));
                vh.nick_name.setText(topicBean.user.nick_name);
                vh.age.setText("" + topicBean.user.birthday);
                String distance = MapUtil.gps2km(topicBean.topic_add_lat, topicBean.topic_add_lng);
                // An empty distance string hides the location row; the text is still set.
                vh.location_ll.setVisibility("".equals(distance) ? View.GONE : View.VISIBLE);
                vh.distanceTv.setText(distance);
                // A sex of "1" shows the male icon and any other value the female icon; sex must
                // not be null here.
                vh.genderIv.setImageResource(topicBean.user.sex.equals("1") ? R.drawable.male : R.drawable.female);
            } else {
                vh.headIv.setImageURI((Uri) null);
                vh.nick_name.setText("");
                vh.age.setText("");
                vh.location_ll.setVisibility(View.GONE);
                vh.distanceTv.setText("");
                vh.genderIv.setImageDrawable(null);
            }
            // The preview picture is set whether or not the topic has a user.
            vh.imageIV.setImageURI(Uri.parse(topicBean.preview_pic));
            return convertView;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The reference is cleared only if it still points to this instance, so a newer instance
        // created before this one is destroyed keeps its entry.
        if (ISTANCE == this) {
            ISTANCE = null;
        }
        super.onDestroy();
    }
}
