/*
 * Shows the details of one topic whose id arrives as the "intent_data" extra. onCreate starts a
 * TopicControl details request with this activity as the TopicCallBack, and getResult parses the
 * JSON reply into channel fields, a HongBean and a comment list. From the last hong entry it fills
 * the header, counters, thumbnail row and image pager, and attaches the listeners that need that
 * topic. Delete, hide and ban go through confirm dialogs and RequestControl; on result 0 they drop
 * the topic from TopicDataManager and post a DELETE TopicEvent. Between onCreate and onDestroy the
 * activity is registered on EventBus, so onEvent can refresh the praise and comment counters.
 */
package evrofen.com.carcool.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import de.greenrobot.event.EventBus;

import evrofen.com.carcool.R;
import evrofen.com.carcool.application.MyApplication;
import evrofen.com.carcool.bean.CommentBean;
import evrofen.com.carcool.bean.HongBean;
import evrofen.com.carcool.bean.ParamsWrapper;
import evrofen.com.carcool.bean.TopicBean;
import evrofen.com.carcool.bean.event.ExeEnum;
import evrofen.com.carcool.bean.event.TopicEvent;
import evrofen.com.carcool.control.RequestControl;
import evrofen.com.carcool.control.TopicControl;
import evrofen.com.carcool.selfview.MiddleDialog;
import evrofen.com.carcool.selfview.MutiButtonDialog;
import evrofen.com.carcool.selfview.ReportDialog;
import evrofen.com.carcool.selfview.ShareDialog;
import evrofen.com.carcool.selfview.photopicker.PhotoPagerActivity;
import evrofen.com.carcool.util.AccountUtil;
import evrofen.com.carcool.util.BarTintManger;
import evrofen.com.carcool.util.BitmapUtils;
import evrofen.com.carcool.util.ContentUtil;
import evrofen.com.carcool.util.DateUtil;
import evrofen.com.carcool.util.DisplayUtil;
import evrofen.com.carcool.util.MapUtil;
import evrofen.com.carcool.util.TopicDataManager;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements TopicControl.TopicCallBack so that the details request made in onCreate can report
 * its JSON text back through getResult.
 */
public class InputDetialsActivity extends Activity implements TopicControl.TopicCallBack {
     /**
      * Assigned the current instance in onCreate. It is used as the Context and callback for
      * controls, dialogs, intents and image callbacks, and it keeps pointing at the most recently
      * created instance.
      */
     public static InputDetialsActivity ISTANCE;
    public SimpleDraweeView avatar;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private TextView time;
    private TextView  topic_content;
    private TextView  praise_cnt;
    private TextView comments_cnt;
    private ShareDialog dialog;
    private ImageView pic_Iv;
    private LinearLayout location_ll;
    private LinearLayout container;
    private TextView tv_distance;
    private TextView carname;
    private ImageView iv_sex;
    /**
     * Created in initView and used by the delete, hide and ban confirm dialogs. The local variable
     * named control in onCreate is a separate TopicControl.
     */
    private RequestControl control;
    /**
     * Read from the "intent_data" extra. It goes to the details request, the comment screen, the
     * share dialog and every praise request.
     */
    private String topic_id;
    private LinearLayout zan;
    private LinearLayout comment;
    private ImageView delete;
    private ImageView comment_more;

    private TextView tv_userage;
    private TextView tv_onlineusername;
    /**
     * Overwritten for each hong entry in getResult, so after parsing it holds the last entry's
     * preview_pic. It is null until getResult reaches that loop, and the share dialog receives it
     * as it stands.
     */
    private String url;
    private ImageView share;

    private ImageView iv_locimg;

    /**
     * deleteDialog, hideDialog and banDialog are built once in initListeners. Each one is pointed
     * at a topic with resetData just before it is shown.
     */
    private MiddleDialog<TopicBean> deleteDialog;
    private ReportDialog reportDialog;
    private MiddleDialog<TopicBean> hideDialog;
    private MiddleDialog<TopicBean> banDialog;
    /**
     * True when the logged-in user added the topic's channel. It is set at the end of getResult,
     * and initBtnDialog uses it to choose which menu to show.
     */
    private boolean isMyChannel;
    private TextView hong_tv;
    private View hong_line;
    private ImageView zan_iv;
    private SimpleAdapter commentAdapter;
    /**
     * A new drawable is created for a multi-frame entry in getResult, and BitmapUtils.frameDone
     * fills it as the frame loads end.
     */
    private AnimationDrawable animationDrawable;
    /**
     * Pages for vp_showimgr. getResult adds a view only for the last hong entry, so the pager
     * holds at most one page.
     */
    List<View> views;
    private ViewPager vp_showimgr;
    private View back_btn;
    /**
     * Reset to 0 in onCreate and then set to the selected page index by the pager's page listener.
     */
    private int count;
    /**
     * A badge view that is shown only when the topic author's car_flg is "1".
     */
    private View v;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_detials);
        BarTintManger.getBar(this);
        // ISTANCE has to be set before the TopicControl below is built, because it is passed as
        // both the callback and the Context.
        ISTANCE=InputDetialsActivity.this;

        imageLoader = ImageLoader.getInstance();
        count=0;
        // Options for the frame loads in getResult. Target views are reset before loading, EXIF
        // orientation is applied, and images are scaled to the exact target size.
        options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
        topic_id = getIntent().getStringExtra("intent_data");
        TopicControl control=new TopicControl(ISTANCE);
        // A guest sends an empty user id, and a logged-in user sends MyApplication.bean.user_id.
        // The three nulls and the trailing 0 are passed as they stand.
        control.textdetails(MyApplication.isLogin ? MyApplication.bean.user_id: "", topic_id, null, null, null, ISTANCE, 0);
        initView();
        initListeners();
        // Registering here lets onEvent receive TopicEvent posts. onDestroy removes the
        // registration.
        EventBus.getDefault().register(this);
    }


    /**
     * Looks up every view that later code uses and creates the RequestControl. It must run before
     * initListeners, which attaches listeners to back_btn, comment and share.
     */
    private void initView() {
        control=new RequestControl(this);
        vp_showimgr= (ViewPager) findViewById(R.id.vp_showimg);
        tv_onlineusername= (TextView) findViewById(R.id.nick);
        iv_sex= (ImageView) findViewById(R.id.gender_iv);
        avatar = (SimpleDraweeView) findViewById(R.id.avatar);
        v= findViewById(R.id.v);
        topic_content = (TextView) findViewById(R.id.topic_content);
        praise_cnt= (TextView) findViewById(R.id.praise_cnt);
        comments_cnt= (TextView) findViewById(R.id.comments_cnt);
        views = new ArrayList<View>();
        tv_userage= (TextView) findViewById(R.id.age_tv);
        tv_distance= (TextView) findViewById(R.id.distance_tv);
        time= (TextView) findViewById(R.id.time_tv);
       zan= (LinearLayout) findViewById(R.id.input_detials_zan);
        comment= (LinearLayout) findViewById(R.id.input_details_comment);
        zan_iv= (ImageView) findViewById(R.id.input_detials_zan_iv);
        share= (ImageView) findViewById(R.id.execute_iv);
        container= (LinearLayout) findViewById(R.id.channel_item_container);
        iv_locimg= (ImageView) findViewById(R.id.map_iv);
        delete= (ImageView) findViewById(R.id.delete_iv);
        comment_more= (ImageView) findViewById(R.id.comment_more);
        back_btn= findViewById(R.id.back_btn);
        hong_line=findViewById(R.id.input_details_hong);
        hong_tv= (TextView) findViewById(R.id.hong_cnt);
        carname= (TextView) findViewById(R.id.car);
        share.setVisibility(View.VISIBLE);
        pic_Iv= (ImageView) findViewById(R.id.details_Iv);
        location_ll= (LinearLayout) findViewById(R.id.location_ll);
    }

    /**
     * Attaches the listeners that do not depend on the parsed topic and builds the four reusable
     * dialogs. Listeners that need the topic are attached later in getResult.
     */
    private void initListeners() {
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    finish();
            }
        });
        comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The comment screen opens only when AccountUtil.showLoginView returns false.
                // Request code 0 lets onActivityResult recognise its result.
                if(!AccountUtil.showLoginView(InputDetialsActivity.this)){
                    Intent intent = new Intent(ISTANCE,CommentActivity.class);
                    intent.putExtra("intent_data",topic_id);
                    startActivityForResult(intent,0);
                }
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!AccountUtil.showLoginView(InputDetialsActivity.this)){
                    // The share dialog receives url, which is still null if getResult has not yet
                    // parsed any hong entry.
                    new ShareDialog(ISTANCE,url,topic_id,R.style.registDialog).show();
                }
            }
        });
        // Confirms deletion of whichever bean was last set through resetData. The position
        // argument is not read.
        deleteDialog = new MiddleDialog<TopicBean>(this
                , "确定删除该内容？"
                , new MiddleDialog.onButtonCLickListener<TopicBean>() {
            @Override
            public void onActivieButtonClick(final TopicBean bean, int position) {
                // ParamsWrapper chains the current user id and the id of the topic to delete into
                // one request.
                control.Request4TopicDelete(new ParamsWrapper().userId().topicId(bean.topic_id), new RequestControl.TopicDeleteCallback() {
                    @Override
                    public void executeResult(int result) {
                        // Only result 0 removes the topic locally, sends a DELETE event and closes
                        // the screen.
                        if (result != 0) {
                            return;
                        }
                        TopicDataManager.getInstance(InputDetialsActivity.this).deleteTopicByTopicId(bean.topic_id);
                        EventBus.getDefault().post(new TopicEvent(ExeEnum.DELETE, bean));

                        finish();
                    }
                });
            }
        }, R.style.registDialog);
        reportDialog = new ReportDialog(this,R.style.fullscreen);
        // On result 0, hiding follows the same local clean-up as delete: the topic leaves
        // TopicDataManager and a DELETE event is posted. Unlike delete, the screen stays open. Any
        // other result does nothing.
        hideDialog = new MiddleDialog<>(this, "确定隐藏该内容？", (bean, position) -> {
            control.Request4TopicHidden(new ParamsWrapper().userId().topicId(bean.topic_id), result -> {
                switch (result) {
                    case 0:
                        TopicDataManager.getInstance(ISTANCE).deleteTopicByTopicId(bean.topic_id);
                        EventBus.getDefault().post(new TopicEvent(ExeEnum.DELETE, bean));
                        break;
                }
            });
        }, R.style.registDialog);
        // Same flow as hideDialog, but the request sent is Request4TopicBan.
        banDialog = new MiddleDialog<>(this, "确定不想看该内容？", (bean, position) -> {
            control.Request4TopicBan(new ParamsWrapper().userId().topicId(bean.topic_id), result -> {
                switch (result) {
                    case 0:
                        TopicDataManager.getInstance(ISTANCE).deleteTopicByTopicId(bean.topic_id);
                        EventBus.getDefault().post(new TopicEvent(ExeEnum.DELETE, bean));
                        break;
                }
            });
        }, R.style.registDialog);
    }



    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 微博分享的结果
        ShareDialog.handleWeiboResponse(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 belongs to the comment screen opened by the comment button. A RESULT_OK
        // reply from it closes this screen as well.
        switch (requestCode) {
            case 0:
                if (resultCode == Activity.RESULT_OK) {
                  finish();
                }
                break;
        }
    }



    @Override
    public void getResult(String result, int controlType) {

        try {
            Log.i("getResult", result);
            Gson gson=new Gson();

            JsonReader reader = new JsonReader(new StringReader(result));
            reader.setLenient(true);
            JSONObject object=new JSONObject(result);

            // getJSONObject and getString throw when a key is missing, which skips straight to the
            // catch block before any view changes.
            String channel_id=object.getJSONObject("channel").getString("channel_id");
            String cname=object.getJSONObject("channel").getString("name");
            Log.i("obj.getobjstring",object.getJSONObject("topic").toString());
            final HongBean hong = gson.fromJson(object.getJSONObject("topic").toString(), HongBean.class);
            Log.i("hong.zhuan cnt",hong.zhuan_cnt+"");
            List<CommentBean> list=new ArrayList<CommentBean>();
            JSONArray array=object.getJSONArray("comments");
            for (int i=0;i<array.length();i++){
                list.add(gson.fromJson(array.getJSONObject(i).toString(),CommentBean.class));
            }
           // Shows the number of parsed comments when there is at least one. When the hong list is
           // non-empty, the topic's own comments_cnt further down replaces this text.
           if(list!=null && list.size()>0){
               comments_cnt.setText("" + list.size());
           }
            hong_tv.setText(hong.zhuan_cnt);
           // With a null or empty hong list, parsing stops here, so none of the header, listeners,
           // counters or images below are set.
           if(hong.hong==null||hong.hong.size()==0) return;
            // The last hong entry is the one shown in the header and the one acted on by praise,
            // delete and the menus.
            final TopicBean topic = hong.hong.get(hong.hong.size() - 1);

            // Tapping the hong line opens the editor for the shown entry, unless zhuan_check is
            // "0", which shows a toast instead. The array passes preview_pic, hong_id and
            // origin_hong_id in that order.
            hong_line.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("0".equals(topic.zhuan_check)) {
                        ContentUtil.makeToast(ISTANCE, "无权限");
                        return;
                    }
                    GraphProcessActivity.startEditActivity(ISTANCE, channel_id
                    , cname
                    , new String[]{topic.preview_pic
                                    , topic.hong_id
                                    , topic.origin_hong_id});
                }
            });

            if(topic.user!=null) {
            if (topic.user.nick_name!= null) {
                tv_onlineusername.setText(topic.user.nick_name);
            }
            // A sex value of "1" or "2" selects one of the two icons; any other value leaves the
            // image from the layout.
            if("1".equals(topic.user.sex)) iv_sex.setImageResource(R.drawable.comment_sex);
            else if ("2".equals(topic.user.sex)) iv_sex.setImageResource(R.drawable.female);

            if(topic.user.snap!=null){
                // The avatar loads the small-size variant of snap, as produced by
                // DisplayUtil.pic2Small.
                Uri uri = Uri.parse(DisplayUtil.pic2Small(topic.user.snap));
                avatar.setImageURI(uri);
            }
            v.setVisibility(topic.user.car_flg.equals("1")?View.VISIBLE:View.GONE);

            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ISTANCE, UserActivity.class);
                    intent.putExtra("intent_data",topic.user.user_id);
                    startActivity(intent);

                }
            });

            tv_userage.setText(""+topic.user.birthday);
            carname.setText(topic.user.car_name);

            // Only the author gets a delete menu on the delete icon, and for any other logged-in
            // user the icon is hidden. For a guest the icon stays visible with no listener.
            if(MyApplication.isLogin&&topic.user!=null) {
                if (MyApplication.bean.user_id.equals(topic.user.user_id)) {
                    delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final MutiButtonDialog btnDialog = new MutiButtonDialog(InputDetialsActivity.this, R.style.registDialog, new String[]{InputDetialsActivity.this.getResources().getString(R.string.txt_delete_channel)});
                            btnDialog.setButtonClickListener(new MutiButtonDialog.ButtonClickListener() {
                                @Override
                                public void onFirstButtonClick() {

                                    deleteDialog.resetData(topic, 0);
                                    deleteDialog.show();

                                    btnDialog.dismiss();

                                }

                                @Override
                                public void onSecondButtonClick() {

                                }
                            });
                            btnDialog.show();

                        }

                    });
                } else {
                    delete.setVisibility(View.GONE);

                }
            }
            }
            // The praise icon and the praise count both call zan with the same topic object, so
            // is_praised and praise_cnt change on that object in place.
            zan_iv.setImageResource(topic.is_praised == 1 ? R.drawable.good_selected : R.drawable.good);
            zan_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    zan(topic);
                }
            });
            praise_cnt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    zan(topic);
                }
            });
            comment_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // initBtnDialog builds a menu based on who owns the topic and the channel.
                    // Position 0 is passed.
                    if(!AccountUtil.showLoginView(InputDetialsActivity.this))
                        initBtnDialog(topic, 0).show();
                }
            });

            iv_locimg.setVisibility(View.VISIBLE);
            // The latitude and longitude strings are parsed as doubles. When MapUtil.gps2km
            // returns an empty string, the whole location row is hidden.
            String gps = MapUtil.gps2km(Double.valueOf(topic.topic_add_lat), Double.valueOf(topic.topic_add_lng));

            tv_distance.setText(gps);
            if("".equals(gps)){
                location_ll.setVisibility(View.GONE);
            }else{
                location_ll.setVisibility(View.VISIBLE);
            }
            // add_time is turned into display text by DateUtil.second2Date.
            time.setText(DateUtil.second2Date(topic.add_time));
            if(topic.text!=null){
                topic_content.setText(topic.text);
            }

            // A null or empty count is shown as "0". The same rule applies to comments_cnt below
            // and in onEvent.
            if (topic.praise_cnt != null &&
                    !"".equals(topic.praise_cnt))

                praise_cnt.setText(topic.praise_cnt);
            else
                praise_cnt.setText("0");

            if (topic.comments_cnt != null && !"".equals(topic.comments_cnt))

                comments_cnt.setText(topic.comments_cnt);
            else
                comments_cnt.setText("0");


            // Holds the large-size URL of every hong entry in list order, for the full-screen
            // photo viewer.
            final ArrayList<String> paths = new ArrayList<>();
            int picIndex = 0;
            for (TopicBean content : hong.hong) {
                ContentUtil.makeLog("lzz", "pic:" + content.preview_pic);
                paths.add(DisplayUtil.pic2Large(content.preview_pic));


            }
            // This second pass builds the pager page for the last entry only, plus one thumbnail
            // for every entry in container.
            for (final TopicBean content : hong.hong) {
                url = content.preview_pic;
                // Only the final entry becomes a pager page, so finalI always equals
                // hong.hong.size() - 1 and the viewer opens on the last photo.
                if (picIndex == hong.hong.size() - 1) {
                    final int finalI = picIndex;
                        View v= View.inflate(this, R.layout.item_imageview_page,null);
                    SimpleDraweeView photoIv= (SimpleDraweeView) v.findViewById(R.id.photo_iv);

                    // More than one sequence picture turns the entry into an animation.
                    // preview_base_pic is shown at once while every frame loads through
                    // ImageLoader. For example, with 3 frames the frames array has 3 slots and
                    // done starts at {0}, and each completed, failed or cancelled load calls
                    // frameDone. frameDone is given pic_Iv, not this page's photoIv.
                    if(content.sequence_pic.size()>1){

                        // Frames are added in index order once every load has finished or failed, and
                        // the animation starts then.
                        animationDrawable=new AnimationDrawable();
                        photoIv.setImageURI(Uri.parse(content.preview_base_pic));
                        // frames and done are shared by every listener for this entry. done is a
                        // one-element array so that the anonymous listeners can update the count.
                        final Bitmap[] frames = new Bitmap[content.sequence_pic.size()];
                        final int[] done = {0};
                       for(int j=0;j<content.sequence_pic.size();j++){
                           final int finalJ = j;
                           imageLoader.loadImage(content.sequence_pic.get(j), options, new SimpleImageLoadingListener() {
                                   @Override
                                   public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                           // Each bitmap is stored at its own index, so the frame
                                           // order does not depend on which load finishes first.
                                           frames[finalJ] = loadedImage;
                                       ContentUtil.makeLog("lzz", "1111111111111111111:" +"finalJ:"+ finalJ +"size:"+content.sequence_pic.size());
                                       BitmapUtils.frameDone(frames, done, animationDrawable, pic_Iv, ISTANCE);
                               }

                                   @Override
                                   public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                       // A failed or cancelled load still reports to frameDone so
                                       // the counter can reach the total; that frame's slot stays
                                       // null.
                                       BitmapUtils.frameDone(frames, done, animationDrawable, pic_Iv, ISTANCE);
                                   }

                                   @Override
                                   public void onLoadingCancelled(String imageUri, View view) {
                                       BitmapUtils.frameDone(frames, done, animationDrawable, pic_Iv, ISTANCE);
                                   }
                           });

                       }


                    }else{
                        photoIv.setImageURI(Uri.parse(content.preview_pic));
                    }

                        views.add(v);
                    // Tapping the page opens PhotoPagerActivity with every large path, starting at
                    // finalI, with editing turned off.
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(InputDetialsActivity.this, PhotoPagerActivity.class);
                            intent.putExtra("current_item", finalI);
                            intent.putExtra("photos", paths);
                            intent.putExtra("editable", false);
                            startActivity(intent);
                        }
                    });


                    }




                // Every entry gets an item_pic_rd thumbnail. Only index 0 shows its origin marker,
                // and setPicParams adds a right margin to every thumbnail after the first.
                View picView = View.inflate(this, R.layout.item_pic_rd,null);
                    SimpleDraweeView pic= (SimpleDraweeView) picView.findViewById(R.id.pic);
                 if (picIndex == 0)
                        picView.findViewById(R.id.origin).setVisibility(View.VISIBLE);
                    setPicParams(picView, picIndex);
                pic.setImageURI(Uri.parse(content.preview_pic));
                    pic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                container.addView(picView);
                // With two or more entries, an attach icon goes right after the first thumbnail.
                // For entries A, B and C the row reads A, icon, B, C.
                if (picIndex == 0) {
                    if(hong.hong.size() > 1) {

                        ImageView iv = new ImageView(this);

                        LinearLayout.LayoutParams lptemp = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.horizontal_spacing_sec), DisplayUtil.getThumbNailItemWidthSec(this));
                        lptemp.topMargin = (int) getResources().getDimension(R.dimen.horizontal_normal_spacing);
                        iv.setImageResource(R.drawable.attach);
                        container.addView(iv, lptemp);
                    }

                }
                    picIndex++;

            }

            // With two or more entries, a grey square closes the row. It shows zhuan_cnt on one
            // line and a repost label on the next, and it is thumbnail-width on both sides.
            if (hong.hong.size() > 1) {

                TextView tv = new TextView(this);
                tv.setBackgroundColor(0xff959595);
                tv.setGravity(Gravity.CENTER);
                tv.setText(hong.zhuan_cnt + "\n转发");
                final int width = DisplayUtil.getThumbNailItemWidth(this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width);
                lp.topMargin = (int) getResources().getDimension(R.dimen.horizontal_normal_spacing);
                container.addView(tv, lp);
                tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                }
                        });

            }
            // Serves the prepared views list. instantiateItem adds the stored view and returns
            // that same object, so isViewFromObject can compare by identity.
            vp_showimgr.setAdapter(new PagerAdapter() {
                @Override
                public int getCount() {
                    return views!=null?views.size():0;
                }

                @Override
                public boolean isViewFromObject(View view, Object o) {
                    return view==o;
                }

                @Override
                public Object instantiateItem(View container, int position) {

                    ((ViewPager)container).addView(views.get(position),0);
                    if(position==views.size()-1){

                    }
                    return views.get(position) ;
                }

                @Override
                public void destroyItem(View container, int position, Object object) {
                    ((ViewPager)container).removeView(views.get(position));
                }
            });
            vp_showimgr.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    count=i;
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
            // Compares the logged-in user id with the channel's add_user. isMyChannel is updated
            // only when the topic carries a channel and otherwise keeps its earlier value.
            if(topic.channel!=null){
                isMyChannel= MyApplication.bean.user_id.equals(topic.channel.add_user);
            }}

            catch (Exception e) {
            e.printStackTrace();
        }



    }

    /**
     * Does nothing for a guest once showLoginView returns true. Otherwise it sends the praise
     * request with true when the topic is already praised, then updates the topic and the views
     * straight away instead of in the request's callback.
     */
    private void zan(TopicBean topic) {
        if(!AccountUtil.showLoginView(InputDetialsActivity.this)){
            RequestControl constantControl=new RequestControl(ISTANCE);
            constantControl.Request4TopicPraise(new ParamsWrapper().userId().topicId(topic_id), topic.is_praised == 1, new RequestControl.TopicPraiseCallback() {
                @Override
                public void executeResult(int executeResult) {

                }
            });

            // Flips is_praised between 0 and 1: (1 + 1) % 2 = 0 and (0 + 1) % 2 = 1.
            topic.is_praised = (topic.is_praised + 1) % 2;
            // An empty praise_cnt counts as 0. Example: "5" becomes "6" on praise and "4" on
            // un-praise.
            topic.praise_cnt = "" + ((TextUtils.isEmpty(topic.praise_cnt) ? 0 : Integer.parseInt(topic.praise_cnt))
                    + (topic.is_praised == 1 ? 1 : -1));
            praise_cnt.setText(topic.praise_cnt);
            zan_iv.setImageResource(topic.is_praised == 1 ? R.drawable.good_selected : R.drawable.good);
        }
    }




    /**
     * Gives a thumbnail the width from DisplayUtil.getThumbNailItemWidthSec and a wrapped height.
     * Index 0 gets no right margin, and every later index gets horizontal_spacing.
     */
    private void setPicParams(View v, int i) {
        final int width = DisplayUtil.getThumbNailItemWidthSec(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (i > 0)
            lp.rightMargin = (int) getResources().getDimension(R.dimen.horizontal_spacing);
        v.setLayoutParams(lp);
    }




    /**
     * Builds the overflow menu for a topic. The author gets a single delete item. A channel owner
     * gets a first item labelled txt_report_channel that opens hideDialog, plus a second item that
     * opens banDialog. Everyone else gets report and ban items. The position argument is not read.
     */
    private Dialog initBtnDialog(final TopicBean topic, int position) {
        MutiButtonDialog btnDialog;
        // Reads topic.user and MyApplication.bean. The comment_more listener calls this only after
        // its login check.
        if (topic.user.user_id.equals(MyApplication.bean.user_id)) {
            btnDialog = new MutiButtonDialog(this, R.style.registDialog, new String[]{getResources().getString(R.string.txt_delete_channel)});
            final MutiButtonDialog dialog = btnDialog;
            btnDialog.setButtonClickListener(new MutiButtonDialog.ButtonClickListener() {
                @Override
                public void onFirstButtonClick() {

                    deleteDialog.resetData(topic, 0);
                    deleteDialog.show();

                    dialog.dismiss();

                }

                @Override
                public void onSecondButtonClick() {
                }
            });
        } else if (isMyChannel) {
            btnDialog = new MutiButtonDialog(this, R.style.registDialog, new String[]{
                                    getResources().getString(R.string.txt_report_channel)
                                    , getString(R.string.txt_ignore_channel)});
            final MutiButtonDialog dialog = btnDialog;
            btnDialog.setButtonClickListener(new MutiButtonDialog.ButtonClickListener() {
                @Override
                public void onFirstButtonClick() {

                    hideDialog.resetData(topic, 0);
                    hideDialog.show();

                    dialog.dismiss();
                }

                @Override
                public void onSecondButtonClick() {
                    banDialog.resetData(topic, 0);
                    banDialog.show();
                    dialog.dismiss();
                }
            });
        } else {
            // The first label is the report item for users who own neither the topic nor the
            // channel. It opens reportDialog rather than a confirm dialog.
            btnDialog = new MutiButtonDialog(this, R.style.registDialog, new String[]{
                                    "举报该内容", getString(R.string.txt_ignore_channel)});
            final MutiButtonDialog dialog = btnDialog;
            btnDialog.setButtonClickListener(new MutiButtonDialog.ButtonClickListener() {
                @Override
                public void onFirstButtonClick() {

                    reportDialog.resetData(topic, 0);
                    reportDialog.show();
                    dialog.dismiss();

                }

                @Override
                public void onSecondButtonClick() {
                    banDialog.resetData(topic, 0);
                    banDialog.show();
                    dialog.dismiss();

                }
            });
        }
        return btnDialog;
    }



    /**
     * EventBus calls this for each TopicEvent posted while the activity is registered, including
     * the DELETE events posted by this screen's own dialogs. It copies the praise state and both
     * counters from the event's topic, showing "0" for a null or empty count.
     */
    public void onEvent(TopicEvent event){
        if(event.topic!=null){
            TopicBean topic=event.topic;
            zan_iv.setImageResource(topic.is_praised == 1 ? R.drawable.good_selected : R.drawable.good);
            if (topic.praise_cnt != null &&
                    !"".equals(topic.praise_cnt))

                praise_cnt.setText(topic.praise_cnt);
            else
                praise_cnt.setText("0");

            if (topic.comments_cnt != null && !"".equals(topic.comments_cnt))

                comments_cnt.setText(topic.comments_cnt);
            else
                comments_cnt.setText("0");
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops onEvent from updating this activity's views after it is destroyed.
        EventBus.getDefault().unregister(this);

    }
}
