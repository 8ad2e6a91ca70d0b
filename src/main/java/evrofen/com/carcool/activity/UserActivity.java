/*
 * Shows one user's profile and that user's topic list, with controls that depend on whether the
 * shown user is the logged-in user. onCreate reads the user id from the intent, decides isUser,
 * finds views and wires listeners, and onResume then reloads page 1 through refreshDataFromNet.
 * Scrolling to the end calls loadData for later pages while beContinued is true. Both requests
 * hand their topics to mergeData, which appends them to the shared topic list and toggles the
 * empty view, and the page-1 response also passes the UserBean to injectUserData to fill the
 * header. Follow changes are posted on EventBus and come back through onEvent, which keeps this
 * screen and any other registered screen in step.
 */
package evrofen.com.carcool.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

import evrofen.com.carcool.R;
import evrofen.com.carcool.adapter.ChannelBrowseSecAdapter;
import evrofen.com.carcool.application.MyApplication;
import evrofen.com.carcool.bean.ParamsWrapper;
import evrofen.com.carcool.bean.TopicBean;
import evrofen.com.carcool.bean.UserBean;
import evrofen.com.carcool.bean.event.ExeEnum;
import evrofen.com.carcool.bean.event.UserEvent;
import evrofen.com.carcool.callback.LoadFinishCallBack;
import evrofen.com.carcool.control.RequestControl;
import evrofen.com.carcool.control.UploadPicsControl;
import evrofen.com.carcool.control.UserControl;
import evrofen.com.carcool.selfview.AutoLoadRecyclerView;
import evrofen.com.carcool.selfview.MiddleDialog;
import evrofen.com.carcool.selfview.MutiButtonDialog;
import evrofen.com.carcool.selfview.RecyclerViewHeader;
import evrofen.com.carcool.selfview.ReportDialog;
import evrofen.com.carcool.selfview.crop.customui.CropPhotoActivity;
import evrofen.com.carcool.selfview.photopicker.PhotoPagerActivity;
import evrofen.com.carcool.util.AccountUtil;
import evrofen.com.carcool.util.BarTintManger;
import evrofen.com.carcool.util.DisplayUtil;
import evrofen.com.carcool.util.TopicDataManager;

import java.util.ArrayList;

import org.json.JSONObject;

//用户详情页
public class UserActivity extends BaseActivity {
    public static final int CHANNEL = 1;
    public static final int DATE = 0;
    /**
     * Request code for the crop screen started from the avatar; onActivityResult acts only on
     * results carrying this code.
     */
    private static final int SWITCH_HEAD=1;
    private UserActivity INSTANCE;
    @InjectView(R.id.recycler)
    AutoLoadRecyclerView rcv;
    @InjectView(R.id.three_choice_line)
    LinearLayout three_line;//三点小人的布局
    @InjectView(R.id.avatar)
    SimpleDraweeView headIv;
    @InjectView(R.id.nick)
    TextView nickTv;
    @InjectView(R.id.gender_iv)
     ImageView genderIv;
    @InjectView(R.id.area)
    TextView areaTv;
    @InjectView(R.id.car_ll)
    LinearLayout car_ll;
    @InjectView(R.id.car_tv)
    TextView carTv;
    @InjectView(R.id.age_tv)
    TextView ageTv;
    @InjectView(R.id.res_count)
    TextView coinTv;
    @InjectView(R.id.threepoint_iv)
    View threepoint;
    private TextView fansTv;
    private RequestControl control;
    private ChannelBrowseSecAdapter adapter;
    private RecyclerViewHeader mRecyclerHeader;
    private TextView concernTv;
    private View setting;
    @InjectView(R.id.v)
    View v ;
    private View view;
    private View empty;
    private View chat;
    private View fans;
    /**
     * True when the shown user is the logged-in user; onCreate recomputes it before any view
     * depends on it.
     */
    boolean isUser=true;
    private View concern;
    private MiddleDialog middleDialog;
    private ReportDialog reportDialog;
    private View res;
    /**
     * Set from the last response: true when that page held at least one topic. It gates loadMore,
     * so paging stops after an empty page.
     */
    private boolean beContinued;
    private String timeStamp = "0";
    /**
     * Accumulated topics shown by the adapter; page 1 clears it and later pages append to it.
     */
    private ArrayList<TopicBean> topic = new ArrayList<>();
    private boolean refreshEnable = true;
    /**
     * Number of the last page loaded; refreshDataFromNet resets it to 1 and loadData
     * pre-increments it.
     */
    private int currentPage = 1;
    private LoadFinishCallBack finishCallBack;
    private UserBean userBean;
    private ArrayList<TopicBean> topics = new ArrayList<>();
    private int pageSize = 10;
    private MutiButtonDialog mutiButtonDialog;
    private ImageView add;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userz);
        BarTintManger.getBar(UserActivity.this);
        EventBus.getDefault().register(this);
        ButterKnife.inject(this);
        INSTANCE=this;
        userId=getIntent().getStringExtra("intent_data");
        // A viewer who is not logged in never counts as the shown user, so the profile then always
        // appears as someone else's.
        isUser=MyApplication.isLogin?userId.equals(MyApplication.bean.user_id):false;
        // setViews must run after ButterKnife.inject because it reads three_line, and before
        // setListener because the listeners are attached to views that setViews finds.
        setViews();
        setListener();
        // initRecyclerView sets finishCallBack, and refreshDataFromNet in onResume needs it. empty is looked
        // up right after, before mergeData first reads it.
        initRecyclerView();
        empty = findViewById(R.id.empty);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloading page 1 each time the screen returns to the front picks up changes made on
        // other screens, such as a new avatar or follow counts.
        refreshDataFromNet();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * On the user's own profile, the global logged-in bean is copied into userBean and the header
     * is redrawn from it.
     */
    @Override
    public void onRes() {
        if (!timeStamp.equals(String.valueOf(TopicDataManager.timeMap.get(userId)))) {

        }
        if(isUser){
            userBean.asyUser(MyApplication.bean);
            injectUserData(userBean);
        }
    }

    /**
     * On status 0, beContinued becomes false as soon as a page comes back empty, which stops
     * further loadMore calls. Any other status adds nothing and leaves beContinued as it was.
     */
    private void loadData() {
        finishCallBack.loadStart();
        // currentPage starts at 1 and is pre-incremented, so the first call here asks for page 2.
        // refreshDataFromNet asks for page 1 and resets this counter, so later calls ask for the next page.
        control.Request4UserInfo(new ParamsWrapper()
                        .userId(userId)
                        .viewerId()
                        .page(String.valueOf(++currentPage))
                        .size(String.valueOf(pageSize)),
                new RequestControl.UserInfoCallback() {
                    @Override
                    public void executeResult(int status, String timestamp,UserBean user,ArrayList<TopicBean> topics_result,JSONObject obj) {
                        finishCallBack.loadFinish(null);
                        switch (status) {
                            case 0:
                                if(topics_result.size()>0) {
                                    beContinued = true;
                                }else{
                                    beContinued=false;
                                }
                                mergeData(topics_result);
                                break;
                            default:
                        }
                    }
                });
    }

    /**
     * The BaseActivity reset hook simply reloads the first page.
     */
    @Override
    public void resetData() {
        refreshData();
    }

    private void initRecyclerView() {
        adapter = new ChannelBrowseSecAdapter(UserActivity.this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(UserActivity.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcv.setLayoutManager(linearLayoutManager);
        rcv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        rcv.setAdapter(adapter);
        rcv.setLoadMoreListener(new AutoLoadRecyclerView.onLoadMoreListener() {
            @Override
            public void loadMore() {
                if (beContinued) {
                    loadData();
                }
            }
        });
        // The recycler view itself serves as the load callback, so loadStart and loadFinish calls
        // in the requests drive its loading state.
        finishCallBack = rcv;
        mRecyclerHeader = (RecyclerViewHeader) findViewById(R.id.head_view);
        // The profile header is attached to the recycler so that it scrolls with the list.
        mRecyclerHeader.attachTo(rcv, true);
    }

    private void setListener() {
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The menu behind the three-point button has two buttons. The first opens middleDialog,
        // whose confirm calls add_backlist with the viewer's id and the shown user's id. The
        // second opens the report dialog filled with the loaded userBean.
        mutiButtonDialog = new MutiButtonDialog(UserActivity.this, R.style.registDialog, new String[]{getResources().getString(R.string.user_in),getResources().getString(R.string.user_report)});
        reportDialog = new ReportDialog(this, R.style.fullscreen);
        middleDialog = new MiddleDialog<>(UserActivity.this, getResources().getString(R.string.is_user_report), new MiddleDialog.onButtonCLickListener() {
            @Override
            public void onActivieButtonClick(Object bean, int position) {
                new UserControl(UserActivity.this).add_backlist(MyApplication.bean.user_id,userId,"");
                middleDialog.dismiss();
            }
        }, R.style.registDialog);
        threepoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu opens only when AccountUtil.showLoginView returns false; otherwise the
                // click does nothing further here.
                if(!AccountUtil.showLoginView(UserActivity.this)) {
                    mutiButtonDialog.show();
                    mutiButtonDialog.setButtonClickListener(new MutiButtonDialog.ButtonClickListener() {
                        @Override
                        public void onFirstButtonClick() {
                            mutiButtonDialog.dismiss();
                            middleDialog.show();
                        }

                        @Override
                        public void onSecondButtonClick() {
                            mutiButtonDialog.dismiss();
                            reportDialog.resetData(userBean,0);
                            reportDialog.show();
                        }
                    });
                }
            }
        });

        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(UserActivity.this,SettingActivity.class);
                startActivity(intent);
            }
        });

        fans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(userBean!=null) {
                    Intent intent=new Intent(UserActivity.this,UserListActivity.class);
                    // The first element chooses the starting tab in UserListActivity: "1" opens
                    // the fans tab and "0", below, opens the follow tab. The second element is the
                    // user whose lists are shown.
                    intent.putExtra("intent_data",new String[]{"1",userId});
                    startActivity(intent);
                }
            }
        });

        concern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(userBean !=null) {
                    Intent intent=new Intent(UserActivity.this,UserListActivity.class);
                    intent.putExtra("intent_data",new String[]{"0",userId});
                    startActivity(intent);
                }
            }
        });

        headIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the user's own profile, tapping the avatar starts the crop screen for a new
                // picture. For anyone else, it opens a read-only pager showing their single avatar
                // once the profile has loaded.
                if (isUser) {
                    Intent intent = new Intent(UserActivity.this, CropPhotoActivity.class);
                    startActivityForResult(intent, SWITCH_HEAD);
                } else if (userBean != null) {
                    Intent intent = new Intent(UserActivity.this, PhotoPagerActivity.class);
                    intent.putExtra("current_item", 0);
                    intent.putExtra("photos",new ArrayList<String>(){
                        {
                            add(userBean.snap);
                        }
                    });
                    intent.putExtra("editable", false);
                    startActivity(intent);
                }
            }
        });
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AccountUtil.showLoginView(UserActivity.this)) {
                    // Shows the count already held before the follow request is sent; the updated
                    // count arrives through onEvent.
                    if (userBean.fans_cnt != null) {
                        fansTv.setText(userBean.fans_cnt);
                    }
                    // The boolean tells Request4Follow whether the user is already followed. On
                    // success, fans_cnt is adjusted from the old state before is_favorite is
                    // flipped, and the viewer's own follow_cnt is adjusted from the new state. For
                    // example, fans "12" with is_favorite "0" becomes fans "13" and "1", and the
                    // viewer's follow_cnt goes from "5" to "6".
                    control.Request4Follow(new ParamsWrapper().userId().followId(userId), userBean.is_favorite.equals("1"), new RequestControl.FollowStateCallback() {
                        @Override
                        public void executeResult(int status) {
                            switch (status) {
                                case 0:
                                    if (userBean.is_favorite.equals("1")) {
                                        userBean.fans_cnt = "" + (Integer.parseInt(userBean.fans_cnt) - 1);
                                    } else {
                                        userBean.fans_cnt = "" + (Integer.parseInt(userBean.fans_cnt) + 1);
                                    }
                                    userBean.is_favorite =  userBean.is_favorite.equals("1") ? "0" : "1";
                                    // The viewer's follow count is left alone when it is empty,
                                    // because Integer.parseInt cannot read an empty string.
                                    if (!TextUtils.isEmpty(MyApplication.bean.follow_cnt)){
                                        MyApplication.bean.follow_cnt = String.valueOf(Integer.parseInt(MyApplication.bean.follow_cnt) + (userBean.is_favorite.equals("1") ? 1 : -1));
                                    }
                                    // The follow icon on this screen is not changed here; it is
                                    // updated when onEvent receives this post.
                                    EventBus.getDefault().post(new UserEvent(ExeEnum.UPDATE_FAVORITE, userBean));
                                    break;
                                default:
                            }
                        }
                    });
                }
            }

        });
        chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AccountUtil.showLoginView(UserActivity.this)) {
                    Intent intent = new Intent(UserActivity.this, ChatActivity.class);
                    // The chat screen receives the nick name, user id and avatar url, in that
                    // order.
                    intent.putExtra("intent_data",new String[]{userBean.nick_name,userBean.user_id,userBean.snap});
                    startActivity(intent);
                }
            }
        });

        // The balance details open only after the profile has loaded and the viewer is logged in.
        res.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(userBean!=null) {
                    if(!AccountUtil.showLoginView(UserActivity.this)) {
                        Intent intent=new Intent(UserActivity.this,MoneyDetailsActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    private void setViews() {
        control = new RequestControl(UserActivity.this);
        topic = new ArrayList<TopicBean>();
        chat = findViewById(R.id.chat);
        add = (ImageView) findViewById(R.id.add);
        setting= findViewById(R.id.setting_iv);
        fans = findViewById(R.id.fans_line);
        concern = findViewById(R.id.concern_line);
        fansTv= (TextView)findViewById(R.id.fans_count);
        concernTv= (TextView)findViewById(R.id.concern_count);
        res = findViewById(R.id.res_line);
        // The three-point menu row appears only on other users' profiles.
        if(!isUser) {
            three_line.setVisibility(View.VISIBLE);
        }else{
            three_line.setVisibility(View.GONE);
        }

    }

    public void refreshData() {
        refreshDataFromNet();
    }

    /**
     * Always asks for page 1. On success it clears topic and resets currentPage before merging, so
     * the list is replaced rather than appended and the next loadData asks for page 2. On failure,
     * injectTopicData(null) only ends the loading state and keeps the old list.
     */
    public void refreshDataFromNet() {
        finishCallBack.loadStart();
        control.Request4UserInfo(new ParamsWrapper()
                        .userId(userId)
                        .viewerId()
                        .page(String.valueOf(1))
                        .size(String.valueOf(pageSize)),
                new RequestControl.UserInfoCallback() {
                    @Override
                    public void executeResult(int status, String timestamp,UserBean user,ArrayList<TopicBean> topics_result,JSONObject obj) {
                        finishCallBack.loadFinish(null);
                        switch (status) {
                            case 0:
                                if(topics_result.size()>0) {
                                    beContinued=true;
                                }else{
                                    beContinued=false;
                                }
                                topic.clear();
                                currentPage = 1;
                                mergeData(topics_result);
                                injectUserData(user);
                                break;
                            default:
                                injectTopicData(null);
                        }
                    }
                });
    }
    private void injectTopicData(ArrayList<TopicBean> topics) {
        mergeData(topics);
    }

    /**
     * A null list leaves both the topics and the empty view untouched. Otherwise the new items are
     * appended and the whole list is handed to the adapter. For example, a refresh that returns no
     * topics leaves topic empty, so the empty view is shown.
     */
    private void mergeData(ArrayList<TopicBean> beans) {
        finishCallBack.loadFinish(null);
        if (beans != null) {
            topic.addAll(beans);
            adapter.updateData(topic);
            if(topic.size()>0){
                empty.setVisibility(View.GONE);
            }else{
                empty.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A response for any id other than userId is ignored entirely.
     */
    private void injectUserData(UserBean user) {
        if (user.user_id.equals(userId)) {
            userBean=user;
            if (isUser) {
                // The loaded profile is pushed into the global logged-in bean, so other screens
                // see the same data.
                MyApplication.bean.asyUser(userBean);
                chat.setVisibility(View.GONE);
                add.setVisibility(View.GONE);
                threepoint.setVisibility(View.GONE);
                setting.setVisibility(View.VISIBLE);
                coinTv.setText(userBean.points);
                res.setVisibility(View.VISIBLE);
            } else {
                chat.setVisibility(View.VISIBLE);
                add.setVisibility(View.VISIBLE);
                // The follow button icon reflects whether the viewer already follows this user,
                // where "1" means followed.
                add.setImageResource(user.is_favorite.equals("1") ? R.drawable.ic_concerned1 : R.drawable.add_concern);
                setting.setVisibility(View.GONE);
                threepoint.setVisibility(View.VISIBLE);
                res.setVisibility(View.GONE);
            }


            // A car_flg of "1" shows the car divider. With at least one car listed, the first
            // car's brand and type names are joined into carTv; with none, the car row is hidden.
            if(userBean.car_flg.equals("1")){
                v.setVisibility(View.VISIBLE);
                if(userBean.cars!=null&&userBean.cars.size()>0) {
                    carTv.setText(userBean.cars.get(0).brand_name + userBean.cars.get(0).type_name);
                }else {
                    car_ll.setVisibility(View.GONE);
                }
            }else{
                v.setVisibility(View.GONE);
                car_ll.setVisibility(View.GONE);
            }

            v.setVisibility(userBean.car_flg.equals("1")?View.VISIBLE:View.GONE);

            if(userBean.cars!=null&&userBean.cars.size()>0) {
                carTv.setText(userBean.cars.get(0).brand_name + userBean.cars.get(0).type_name);
            }

            areaTv.setText(userBean.area);
            nickTv.setText(userBean.nick_name);
            // Concatenating with an empty string turns the birthday value into text, whatever its
            // type.
            ageTv.setText("" + userBean.birthday);
            concernTv.setText(userBean.follow_cnt);
            fansTv.setText(userBean.fans_cnt);
                    // The avatar url is passed through DisplayUtil.pic2Small before it is loaded.
                    headIv.setImageURI(Uri.parse(DisplayUtil.pic2Small(userBean.snap)));
                    // A sex value of "1" shows the male icon; any other value shows the female
                    // icon.
                    genderIv.setImageResource(user.sex.equals("1") ? R.drawable.ic_male : R.drawable.ic_female);
            carTv.setVisibility(userBean.car_flg.equals("1")?View.VISIBLE:View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The returned image is shown at once from its local uri, and its file path is uploaded.
        // The first url the upload returns is then saved as the user's avatar through updateSnap.
        // When that succeeds, the server url replaces the local image and is stored both in the
        // global bean and in shared preferences under "snap".
        if (resultCode== Activity.RESULT_OK&&requestCode==SWITCH_HEAD) {
            headIv.setImageURI(data.getData());
            ArrayList<String> files = new ArrayList<>();
            files.add(data.getData().getPath());
            new UploadPicsControl().commit(UserActivity.this,files,1,new UploadPicsControl.UploadPicCallBack() {
                @Override
                public void isSuccess(ArrayList<String> urls,ArrayList<String> uris) {
                    new UploadPicsControl().updateSnap(UserActivity.this, MyApplication.bean.user_id, urls.get(0), new UploadPicsControl.UploadSnap() {
                        @Override
                        public void uploadsnap(String snap) {
                            headIv.setImageURI(Uri.parse(snap));
                            MyApplication.bean.snap = snap;
                            MyApplication.sf.edit().putString("snap", snap).commit();
                        }
                    });
                }
            });
        }
    }

    /**
     * Called by EventBus for each posted UserEvent, including the ones this screen posts after a
     * follow change. Events are ignored until a profile has loaded. The follow state and fan count
     * are copied from the event, and the icon and count are redrawn.
     */
    public void onEvent(UserEvent event) {
        switch (event.exe) {
            case UPDATE_FAVORITE:
                if (userBean == null) {
                    break;
                }
                userBean.is_favorite=event.user.is_favorite;
                userBean.fans_cnt=event.user.fans_cnt;
                if(userBean.is_favorite.equals("1")){
                    add.setImageResource(R.drawable.ic_concerned1);
                }else{
                    add.setImageResource(R.drawable.add_concern);
                }
                fansTv.setText(userBean.fans_cnt);
                break;
            default:
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the registration in onCreate, so a destroyed screen no
        // longer receives events.
        EventBus.getDefault().unregister(this);
    }

/**
 * Public entry point that reloads the first page, the same as refreshData.
 */
public void call2Refresh(){
    refreshDataFromNet();
}
}
