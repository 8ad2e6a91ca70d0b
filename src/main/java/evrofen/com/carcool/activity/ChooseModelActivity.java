/*
 * Shows topic templates in a ClipViewPager whose pages are scaled by ScalePageTransformer, and
 * forwards touches on the surrounding container to the pager. The caller passes a serialized
 * TopicBean list under "intent_data" and a string array under "ChannelBean"; the array's first two
 * entries go to GraphProcessActivity. While a page scrolls, the like and edit buttons below are
 * rebound to the topic at that position. The like button toggles the like through zan; the edit
 * button opens GraphProcessActivity with the topic's preview picture and ids unless its
 * zhuan_check is "0". TubatuAdapter builds the page views and reuses them through ViewHolder.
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
import evrofen.com.carcool.selfview.ScalePageTransformer;
import evrofen.com.carcool.util.AccountUtil;
import evrofen.com.carcool.util.BarTintManger;
import evrofen.com.carcool.util.ContentUtil;

import java.util.List;

// 编辑中心,挑选模版,底部的图片库
public class ChooseModelActivity extends Activity {

    private ClipViewPager mViewPager;
    private ImageView zan, hong;
    private LinearLayout back_btn;
    /**
     * Set in onCreate, this static field holds the current instance and is cleared in onDestroy.
     * zan passes the calling instance to RequestControl.
     */
    private static ChooseModelActivity ISTANCE;
    private String[] datas;
    private TubatuAdapter mPagerAdapter;
    private List<TopicBean> list;
    private int falg = 0;
    private int number = 30;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choosemodel);
        ISTANCE = this;
        // The list must be non-null, because its size is logged and used as the offscreen page
        // limit below.
        list = (List<TopicBean>) getIntent().getSerializableExtra("intent_data");
        datas = getIntent().getStringArrayExtra("ChannelBean");
        // setViews must run before setListeners and before the touch forwarding, since both use
        // mViewPager, which setViews assigns.
        setViews();
        setListeners();
        BarTintManger.getBar(this);
        // 将容器上的触摸事件转交给 ViewPager,使两侧露出的页面也能滑动
        findViewById(R.id.page_container).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mViewPager.dispatchTouchEvent(event);
            }
        });
        back_btn = (LinearLayout) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        mPagerAdapter = new TubatuAdapter(ChooseModelActivity.this, list);
        ContentUtil.makeLog("lzz", "listsize:" + list.size());
        // Keeping as many offscreen pages as there are topics keeps every page alive. With 12
        // topics, for example, the pager retains up to 12 pages on each side of the current one,
        // so none is destroyed while scrolling.
        mViewPager.setOffscreenPageLimit(list.size());
        mViewPager.setAdapter(mPagerAdapter);
    }

    private void setViews() {
        zan = (ImageView) findViewById(R.id.choose_zan_iv);
        hong = (ImageView) findViewById(R.id.choose_hong_iv);
        mViewPager = (ClipViewPager) findViewById(R.id.viewpager);
        // The true argument reverses the drawing order of pages while ScalePageTransformer scales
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

        // Handlers are rebound in onPageScrolled, where position is the first page shown. So while
        // dragging from page 2 toward page 3, the buttons stay on topic 2 until page 3 settles
        // with zero offset.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(final int position, float positionOffset, int positionOffsetPixels) {
                zan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is final, so each new listener captures the index from this
                        // callback; the topic itself is read from the list at click time.
                        zan(list.get(position));
                    }
                });
                zan.setImageResource(list.get(position).is_praised == 1 ? R.drawable.thumb_sel_ok : R.drawable.thumb_sel);

                hong.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A zhuan_check of "0" blocks editing with a toast. Any other value,
                        // including null, opens the editor with datas[0] and datas[1], so the
                        // caller's array needs at least two entries.
                        if ("0".equals(list.get(position).zhuan_check)) {
                            ContentUtil.makeToast(ChooseModelActivity.this, "无权限");
                        } else {
                            GraphProcessActivity.startEditActivity(ChooseModelActivity.this, datas[0], datas[1],
                                    new String[]{list.get(position).preview_pic, list.get(position).hong_id,list.get(position).origin_hong_id});
                        }
                    }
                });
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    /***
     * 图片库适配器
     */
    public static class TubatuAdapter extends RecyclingPagerAdapter {

        private final Context mContext;
        private final List<TopicBean> mList;

        /**
         * Keeps the caller's list reference as given, so pages read whatever that list holds at
         * build time.
         */
        public TubatuAdapter(Context context, List<TopicBean> data) {
            mContext = context;
            mList = data;
        }

        public int getCount() {
            return mList.size();
        }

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
                // Only a sex of "1" selects the male icon; every other string selects the female
                // icon.
                vh.genderIv.setImageResource(topicBean.user.sex.equals("1") ? R.drawable.male : R.drawable.female);
            }
            vh.imageIV.setImageURI(Uri.parse(topicBean.preview_pic));
            return convertView;
        }
    }

    /**
     * 点赞
     */
    private void zan(TopicBean topic) {
        if (!AccountUtil.showLoginView(this)) {
            // Sends the pre-toggle state: true when is_praised is 1. The callback ignores the
            // returned count.
            new RequestControl(this).Request4TopicPraise(new ParamsWrapper().userId().topicId(topic.topic_id), topic.is_praised == 1? true: false,
                    new RequestControl.TopicPraiseCallback() {
                        @Override
                        public void executeResult(int praiseCount) {
                        }
                    });
            // Flips is_praised between 0 and 1 and moves the count the same way. For example, "7"
            // with is_praised going from 1 to 0 becomes "6". praise_cnt must parse as an integer,
            // or parseInt throws.
            topic.is_praised = (topic.is_praised + 1) % 2;
            int parseInt = Integer.parseInt(topic.praise_cnt);
            topic.praise_cnt = (parseInt + (topic.is_praised == 1 ? 1 : -1)) + "";
            // Only the shared like button's icon changes here; the next onPageScrolled sets it
            // again from the now flipped is_praised.
            zan.setImageResource(topic.is_praised == 1 ? R.drawable.thumb_sel_ok : R.drawable.thumb_sel);
        }
    }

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
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Clears the static only if it still points to this instance, so a newer instance created
        // before this one is destroyed keeps its reference.
        if (ISTANCE == this) {
            ISTANCE = null;
        }
        super.onDestroy();
    }

}
